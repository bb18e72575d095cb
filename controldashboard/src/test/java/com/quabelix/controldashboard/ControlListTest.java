/*
 * Drives the running program's control list through the same menus, tool bar, row buttons and
 * dialogs a user would use, then checks the stored settings and the shown rows. Before each test
 * the model is reset to controls A, B and C, with B hidden. Clicks that may open a modal dialog
 * are queued with invokeLater, and the helpers from StartTest then find that dialog and press its
 * buttons. waitFor polls for results that the event thread produces later. The nested class builds
 * the pro actions directly, because the program itself keeps them off.
 */
package com.quabelix.controldashboard;

import static com.quabelix.controldashboard.StartTest.buttons;
import static com.quabelix.controldashboard.StartTest.dialog;
import static com.quabelix.controldashboard.StartTest.find;
import static com.quabelix.controldashboard.StartTest.pressInDialog;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import com.quabelix.controldashboard.actions.DuplicateControlAction;
import com.quabelix.controldashboard.actions.ExportControlsAction;
import com.quabelix.controldashboard.actions.ImportControlsAction;
import com.quabelix.controldashboard.actions.IncludeControlFilesAction;
import com.quabelix.controldashboard.actions.ShowExecutionHistoryAction;
import com.quabelix.controldashboard.controls.Control;
import com.quabelix.controldashboard.controls.Control.ControlState;
import com.quabelix.controldashboard.controls.ControlFactory;
import com.quabelix.controldashboard.controls.ControlResult;
import com.quabelix.controldashboard.controls.ControlResult.ResultStatus;
import com.quabelix.model.Model;
import com.quabelix.model.Node;
import com.quabelix.model.VectorProperties;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The list jobs, from the menus, tool bar and row buttons of the running program */
class ControlListTest {

    /**
     * The running program, shared by all tests; jobsAreKeptAfterExitAndRestart replaces it with a
     * new start, so the helpers read it each time rather than keeping their own copy.
     */
    private static ControlDashboard app;

    @BeforeAll
    static void start() throws Exception {
        // Deleting the stored settings file before the start makes the program begin from its
        // defaults instead of from what an earlier run saved.
        new File(System.getProperty("user.home"), ".ControlDashboard/ControlDashboard.ini").delete();
        app = StartTest.startProgram();
    }

    /** Leaves the controls A, B and C, of which B is hidden */
    @BeforeEach
    void threeControls() throws Exception {
        // The model and the rows are Swing state, so the reset runs on the event thread, and the
        // test thread waits until it has finished.
        SwingUtilities.invokeAndWait(() -> {
            Model model = app.getModel();
            model.setParam("ShowAllControls", "false");
            // Every control named in the Controls list is first removed through the factory, and
            // then the list is replaced by an empty node, so no test sees controls or settings
            // left by another.
            model.getParamNode("Controls", true).forEachElement(name -> ControlFactory.removeControl(model, name));
            model.setParamNode(new Node("Controls", new ArrayList<>()), true);
            for (String name : new String[]{"A", "B", "C"}) {
                Control control = ControlFactory.createControl("Test");
                control.setName(name);
                // Only B is hidden, so with ShowAllControls off the rows are A and C while the
                // Controls setting is "A;B;C".
                control.setState(name.equals("B") ? ControlState.HIDE : ControlState.ACTIVE);
                ControlFactory.addControl(model, control);
            }
        });
    }

    private static ControlPanel panel() {
        return (ControlPanel) app.getUserInterface();
    }

    /**
     * Names of the rows now shown, in display order; a hidden control has no row unless all
     * controls are shown.
     */
    private static List<String> rows() {
        return panel().getControlPanels().stream().map(r -> r.getControl().getName()).collect(Collectors.toList());
    }

    private static String setting(String name) {
        return app.getModel().getParam(name);
    }

    /**
     * Clicks the row's first component, its selection check box; a click toggles, so calling this
     * twice for the same name deselects it again.
     */
    private static void select(String name) throws Exception {
        for (ControlRow row : panel().getControlPanels()) {
            if (row.getControl().getName().equals(name)) {
                SwingUtilities.invokeAndWait(((JCheckBox) row.getComponent(0))::doClick);
            }
        }
    }

    /** Clicks a Controls menu entry; later, so that a dialog it opens does not block the test */
    private static void menu(String text) throws Exception {
        JMenu menu = app.getMainFrame().getJMenuBar().getMenu(0);
        for (Component item : menu.getMenuComponents()) {
            if (item instanceof AbstractButton && text.equals(((AbstractButton) item).getText())) {
                SwingUtilities.invokeLater(((AbstractButton) item)::doClick);
                // The empty invokeAndWait returns only after the queued click has been handled; if
                // the click opens a modal dialog, Swing keeps dispatching events under it, so the
                // wait still ends and the test can go on to press the dialog's buttons.
                SwingUtilities.invokeAndWait(() -> { });
                return;
            }
        }
        // Fails at once when no entry of the first menu has the text, instead of letting a later
        // assertion fail for a less clear reason.
        throw new AssertionError("No menu entry " + text);
    }

    private static void waitFor(Object expected, Supplier<Object> actual) throws Exception {
        // Polls up to 100 times with 100 ms pauses, about ten seconds, because work started with
        // invokeLater finishes on the event thread at an unknown time.
        for (int i = 0; i < 100 && !expected.equals(actual.get()); i++) {
            Thread.sleep(100);
        }
        // The final assertEquals runs even after a timeout, so a failure reports the last value
        // seen.
        assertEquals(expected, actual.get());
    }

    /** Types the name into the showing control wizard */
    private static void typeName(String name) throws Exception {
        waitFor(true, () -> wizard() != null);
        SwingUtilities.invokeAndWait(() -> {
            // Sets the text of each component in the wizard named "ControlName", cast to a text
            // field.
            for (Component c : find(wizard(), Component.class)) {
                if ("ControlName".equals(c.getName())) {
                    ((JTextField) c).setText(name);
                }
            }
        });
    }

    private static JDialog wizard() {
        for (Window window : Window.getWindows()) {
            // The wizard is found by its window name, not its title; a wizard that is no longer
            // showing counts as gone, which lets tests wait for it to close.
            if (window.isShowing() && "ControlDetailsPanel".equals(window.getName())) {
                return (JDialog) window;
            }
        }
        return null;
    }

    /** The settings button of the row: its last button */
    private static AbstractButton cog(int row) {
        // reduce keeps the last element, so this relies on the settings button being added after
        // every other button of the row.
        return buttons(panel().getControlPanels().get(row)).stream().reduce((a, b) -> b).get();
    }

    @Test
    void createRunsTheWizardAndAddsTheControl() throws Exception {
        // The first tool bar component creates a control; invokeLater keeps the modal wizard from
        // blocking the test thread.
        SwingUtilities.invokeLater(((AbstractButton) app.getToolBar().getComponent(0))::doClick);
        typeName("Disk");
        // Two Next presses walk the wizard to the card that has Create, with every other field
        // left at its default.
        pressInDialog("Control", "Next");
        pressInDialog("Control", "Next");
        pressInDialog("Control", "Create");
        // The new control goes after the hidden B, so the rows read A, C, Disk.
        waitFor(List.of("A", "C", "Disk"), ControlListTest::rows);
        // No type was chosen, so the wizard's default type, HttpGet, is stored.
        assertEquals("HttpGet", setting("Control.Disk.Type"));
        VectorProperties saved = new VectorProperties();
        // Reading the default settings file shows that the addition was written to disk, with the
        // hidden B kept in the list.
        saved.load(app.getModel().getDefaultSettingFile());
        assertEquals("A;B;C;Disk", saved.getParam("Controls"));
    }

    @Test
    void createRefusesBlankAndUsedNames() throws Exception {
        menu("Create");
        // A name that is only a space counts as missing, as the "Missing name" message that
        // follows shows.
        typeName(" ");
        pressInDialog("Control", "Next");
        pressInDialog("Control", "Next");
        pressInDialog("Control", "Create");
        pressInDialog("Missing name", "OK");
        // B has no row because it is hidden, yet its name still counts as used.
        typeName("B");
        pressInDialog("Control", "Create");
        pressInDialog("Name already used", "OK");
        pressInDialog("Control", "Cancel");
        waitFor(false, () -> wizard() != null);
        // After Cancel the list is as it was set up, so neither refused name was added.
        assertEquals("A;B;C", setting("Controls"));
    }

    @Test
    void editFromTheRowRenamesInPlace() throws Exception {
        // Row 0 is A; its settings button opens the wizard on the existing control.
        SwingUtilities.invokeLater(cog(0)::doClick);
        typeName("A2");
        pressInDialog("Control", "Next");
        pressInDialog("Control", "Update");
        // The renamed control keeps A's place in the list.
        waitFor("A2;B;C", () -> setting("Controls"));
        assertEquals(List.of("A2", "C"), rows());
        // Settings under the old name read back as empty, so the rename moves them rather than
        // copying them.
        assertEquals("", setting("Control.A.Type"));
    }

    @Test
    void cancelledEditLeavesNoTraceInLaterWrites() throws Exception {
        // Row 1 is C, because hidden B has no row; typing A's name and then cancelling must leave
        // both controls untouched.
        SwingUtilities.invokeLater(cog(1)::doClick);
        typeName("A");
        pressInDialog("Control", "Cancel");
        waitFor(List.of("A", "C"), ControlListTest::rows);
        select("C");
        menu("Disable");
        assertEquals("DISABLED", setting("Control.C.Status"));
        // Writing C's state after the cancel must not touch A, so no part of the cancelled edit
        // survives in the model.
        assertEquals("ACTIVE", setting("Control.A.Status"));
    }

    @Test
    void acceptedScheduleChangeRebuildsTheRow() throws Exception {
        ControlRow before = panel().getControlPanels().get(0);
        SwingUtilities.invokeLater(cog(0)::doClick);
        pressInDialog("Control", "Next");
        // After one Next the wizard shows the schedule card, whose first spinner is the run
        // interval.
        JSpinner spinner = find(dialog("Control"), JSpinner.class).get(0);
        SwingUtilities.invokeAndWait(() -> spinner.setValue(1));
        pressInDialog("Control", "Update");
        waitFor("1", () -> setting("Control.A.RunInterval"));
        // An accepted change replaces the row object instead of updating it, so the test waits
        // until the first row is no longer the one saved at the start.
        waitFor(false, () -> panel().getControlPanels().get(0) == before);
        // The interval from the spinner becomes the control's only index.
        assertArrayEquals(new int[]{1}, panel().getControlPanels().get(0).getControl().getIndexes());
    }

    @Test
    void deleteRemovesTheSelectedControls() throws Exception {
        select("C");
        menu("Delete");
        waitFor(List.of("A"), ControlListTest::rows);
        assertEquals("A;B", setting("Controls"));
        // Deleting also removes the control's settings, not just its name in the list.
        assertEquals("", setting("Control.C.Status"));
    }

    @Test
    void moveUpAndDownChangeTheOrder() throws Exception {
        select("C");
        // C moves one place up, past the hidden B, so the stored order changes although the rows
        // still read A, C.
        menu("Move Up");
        assertEquals("A;C;B", setting("Controls"));
        select("A");
        menu("Move Down");
        // A moves one place down, past C, giving C;A;B, and the rows follow the stored order.
        assertEquals("C;A;B", setting("Controls"));
        assertEquals(List.of("C", "A"), rows());
    }

    @Test
    void moveDownOfNeighboursKeepsTheirOrder() throws Exception {
        // With all controls shown, B has a row and can be selected.
        menu("Show All");
        select("A");
        select("B");
        // Both neighbours move down one place together and keep A before B, so C ends up first.
        menu("Move Down");
        // Hiding again restores the view that this test changed.
        menu("Hide Hidden");
        assertEquals("C;A;B", setting("Controls"));
    }

    @Test
    void stateActionsHideDisableAndActivate() throws Exception {
        select("A");
        // Hide stores the new state and takes the row away.
        menu("Hide");
        assertEquals("HIDE", setting("Control.A.Status"));
        assertEquals(List.of("C"), rows());
        select("C");
        // A stays selected while it is hidden, so Disable acts on it as well as on C.
        menu("Disable");
        assertEquals("DISABLED", setting("Control.A.Status"));
        assertEquals("DISABLED", setting("Control.C.Status"));
        // Activate applies to both selected controls and brings A's row back.
        menu("Activate");
        assertEquals(List.of("A", "C"), rows());
        assertEquals("ACTIVE", setting("Control.A.Status"));
    }

    @Test
    void showAllTogglesHiddenRows() throws Exception {
        // Show All gives the hidden B a row and stores the choice; Hide Hidden undoes both.
        menu("Show All");
        assertEquals(List.of("A", "B", "C"), rows());
        assertEquals("true", setting("ShowAllControls"));
        menu("Hide Hidden");
        assertEquals(List.of("A", "C"), rows());
        assertEquals("false", setting("ShowAllControls"));
    }

    @Test
    void jobsAreKeptAfterExitAndRestart() throws Exception {
        select("A");
        menu("Move Down");
        select("C");
        menu("Hide");
        // exit runs on the event thread, and then a fresh program is started, which reads the
        // settings the first one saved.
        SwingUtilities.invokeAndWait(app::exit);
        app = StartTest.startProgram();
        // Moving A down from A;B;C passes the hidden B, giving B;A;C.
        assertEquals("B;A;C", setting("Controls"));
        assertEquals(List.of("A"), rows());
        // getControls holds hidden controls too, so index 2 is C, still hidden after the restart.
        assertTrue(panel().getControls().get(2).getState() == ControlState.HIDE);
    }

    /** The pro actions, made here as the program makes them in pro mode, which stays off */
    @Nested
    class ProActions {

        /**
         * JUnit gives each test a new temporary directory for the files it saves, imports and
         * includes.
         */
        @TempDir
        Path dir;

        private void perform(Action action) throws Exception {
            // The action runs later on the event thread with a null event, because it may open a
            // modal dialog; this method returns at once.
            SwingUtilities.invokeLater(() -> action.actionPerformed(null));
        }

        /** Approves the showing file chooser with the file */
        private void choose(File file) throws Exception {
            waitFor(true, () -> chooser() != null);
            JFileChooser chooser = chooser();
            SwingUtilities.invokeAndWait(() -> {
                // Setting both the file array and the single file covers a chooser in single or in
                // multiple selection mode before it is approved.
                chooser.setSelectedFiles(new File[] {file});
                chooser.setSelectedFile(file);
                chooser.approveSelection();
            });
        }

        private JFileChooser chooser() {
            for (Window window : Window.getWindows()) {
                // Returns the first file chooser found in a showing window; windows that are not
                // showing are skipped, even if they hold a chooser.
                List<JFileChooser> choosers = find(window, JFileChooser.class);
                if (window.isShowing() && !choosers.isEmpty()) {
                    return choosers.get(0);
                }
            }
            return null;
        }

        @Test
        void duplicateCopiesTheOnlySelectedControl() throws Exception {
            DuplicateControlAction duplicate = new DuplicateControlAction(app.getModel());
            select("A");
            select("C");
            // With two controls selected, duplication is off; deselecting C leaves only A and
            // turns it on.
            assertFalse(duplicate.isEnabled());
            select("C");
            assertTrue(duplicate.isEnabled());
            perform(duplicate);
            pressInDialog("Control", "Next");
            pressInDialog("Control", "Update");
            // The copy is added at the end of the list, named after its source with " (1)"
            // appended, and it keeps the source's type.
            waitFor("A;B;C;A (1)", () -> setting("Controls"));
            assertEquals("Test", setting("Control.A (1).Type"));
        }

        @Test
        void duplicateTwiceGivesEachCopyItsOwnName() throws Exception {
            DuplicateControlAction duplicate = new DuplicateControlAction(app.getModel());
            // Each pass expects the next free number: A (1) on the first pass, then A (2).
            for (String controls : new String[]{"A;B;C;A (1)", "A;B;C;A (1);A (2)"}) {
                select("A");
                perform(duplicate);
                pressInDialog("Control", "Next");
                pressInDialog("Control", "Update");
                waitFor(controls, () -> setting("Controls"));
            }
        }

        @Test
        void exportShowsTheSelectedControlsToSaveAndCopy() throws Exception {
            ExportControlsAction export = new ExportControlsAction(app.getModel());
            perform(export);
            // With nothing selected, the action only shows a message.
            pressInDialog("No control selected", "OK");
            select("C");
            perform(export);
            String text = find(dialog("Export"), JTextArea.class).get(0).getText();
            // The export text holds the selected control's settings as key=value lines, one per
            // line, including Selected=true.
            assertEquals("Control.C.Type=Test\nControl.C.Selected=true\nControl.C.Status=ACTIVE\nControl.C.RunInterval=0\n", text);
            pressInDialog("Export", "Copy");
            // The supplier returns an exception instead of throwing it, so waitFor keeps polling
            // until the clipboard holds the text.
            waitFor(text, () -> {
                try {
                    return Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
                } catch (Exception e) {
                    return e;
                }
            });
            pressInDialog("Export", "Save to File");
            // The chosen name has no extension, yet the file is found as exported.txt, so the
            // action adds .txt to it.
            choose(dir.resolve("exported").toFile());
            waitFor(text, () -> {
                try {
                    return Files.readString(dir.resolve("exported.txt"));
                } catch (Exception e) {
                    return e;
                }
            });
            pressInDialog("Export", "OK");
        }

        @Test
        void importAddsThePastedAndTheFileControls() throws Exception {
            Path file = dir.resolve("more.txt");
            // The file defines a control E of type FileCheck, to be imported alongside the pasted
            // one.
            Files.writeString(file, "Control.E.Type=FileCheck\nControl.E.Attributes=File=/tmp|CheckExist=true");
            perform(new ImportControlsAction(app.getModel()));
            JTextArea text = find(dialog("Import"), JTextArea.class).get(0);
            // The pasted text defines D; the file's content is then added to the text area, so
            // both D and E are imported.
            SwingUtilities.invokeAndWait(() -> text.setText("Control.D.Type=Test\nControl.D.RunInterval=5\n"));
            pressInDialog("Import", "Import From File");
            choose(file.toFile());
            waitFor(true, () -> text.getText().contains("Control.E"));
            pressInDialog("Import", "OK");
            // Imported controls go at the end of the list, in the order they appear, together with
            // their settings.
            waitFor("A;B;C;D;E", () -> setting("Controls"));
            assertEquals("5", setting("Control.D.RunInterval"));
            assertEquals("FileCheck", setting("Control.E.Type"));
        }

        @Test
        void includedControlFilesAddTheirControlsToTheRows() throws Exception {
            Path file = dir.resolve("included.txt");
            Files.writeString(file, "Controls=F\nControl.F.Type=Test\n");
            // A path to a file that does not exist is stored first, so the test shows that it does
            // not remain after the dialog's OK.
            app.getModel().setParam("IncludeControlFiles", dir.resolve("gone.txt").toString());
            perform(new IncludeControlFilesAction(app.getModel()));
            pressInDialog("Include Control Files", "Add");
            choose(file.toFile());
            pressInDialog("Include Control Files", "OK");
            // The setting ends up holding only the added file's path.
            waitFor(file.toString(), () -> setting("IncludeControlFiles"));
            waitFor(List.of("A", "C", "F"), ControlListTest::rows);
            // F gets a row, yet the main Controls list keeps only A;B;C, so included controls are
            // not written into it.
            assertEquals("A;B;C", setting("Controls"));
            // Clearing the setting stops F from appearing in later tests.
            app.getModel().setParam("IncludeControlFiles", "");
        }

        /** The rows keep their results in pro mode only, so the test keeps them as a row does */
        @Test
        void executionHistoryFiltersByStatusAndSearch() throws Exception {
            // This gives one OK result for A and one FAILED result for C, the two shown rows, with
            // messages "disk A" and "disk C".
            for (ControlRow row : panel().getControlPanels()) {
                ControlResult result = new ControlResult(row.getControl());
                result.setStatus(row.getControl().getName().equals("A") ? ResultStatus.OK : ResultStatus.FAILED);
                result.setMessage("disk " + row.getControl().getName());
                row.getResponses().add(result);
            }
            perform(new ShowExecutionHistoryAction(app.getModel()));
            JDialog history = dialog("Execution History");
            JTable table = find(history, JTable.class).get(0);
            assertEquals(2, table.getRowCount());
            // The check box at FAILED's ordinal is taken to be FAILED's filter; clicking it hides
            // the failed result and leaves A, whose name is in column 1.
            JCheckBox failed = find(history, JCheckBox.class).get(ResultStatus.FAILED.ordinal());
            SwingUtilities.invokeAndWait(failed::doClick);
            assertEquals("A", table.getValueAt(0, 1));
            assertEquals(1, table.getRowCount());
            SwingUtilities.invokeAndWait(failed::doClick);
            // The search "DISK C" matches the message "disk C" even though the case differs, and
            // it matches only that one result.
            SwingUtilities.invokeAndWait(() -> find(history, JTextField.class).get(0).setText("DISK C"));
            assertEquals(1, table.getRowCount());
            assertEquals("C", table.getValueAt(0, 1));
            SwingUtilities.invokeAndWait(history::dispose);
        }

        @Test
        void widgetShowsTheStatusOfEachSelectedRow() throws Exception {
            select("C");
            perform(app.getModel().getActionContext().getActionMap().get("ShowWidget"));
            JDialog widget = dialog("Controls");
            // The widget has one status button for each selected row, so selecting only C gives
            // one.
            List<JButton> statuses = find(widget, JButton.class);
            assertEquals(1, statuses.size());
            assertEquals("C", statuses.get(0).getToolTipText());
            // The icon's toString gives its name here; a row with no result yet shows
            // QUESTION_CIRCLE.
            assertEquals("QUESTION_CIRCLE", statuses.get(0).getIcon().toString());
            // Firing "C.ResponseStatus" with ERROR on the model's change listener switches C's
            // icon without running the control.
            SwingUtilities.invokeAndWait(() -> app.getModel().getChangeListener().firePropertyChange("C.ResponseStatus", null, ResultStatus.ERROR));
            assertEquals("DANGEROUS", statuses.get(0).getIcon().toString());
            SwingUtilities.invokeAndWait(widget::dispose);
        }
    }
}
