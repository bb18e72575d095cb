package com.quabelix.controldashboard;

import static com.quabelix.controldashboard.StartTest.buttons;
import static com.quabelix.controldashboard.StartTest.pressInDialog;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import com.quabelix.controldashboard.controls.Control;
import com.quabelix.controldashboard.controls.Control.ControlState;
import com.quabelix.controldashboard.controls.ControlFactory;
import com.quabelix.model.Model;
import com.quabelix.model.Node;
import com.quabelix.model.VectorProperties;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The list jobs, from the menus, tool bar and row buttons of the running program */
class ControlListTest {

    private static ControlDashboard app;

    @BeforeAll
    static void start() throws Exception {
        new File(System.getProperty("user.home"), ".ControlDashboard/ControlDashboard.ini").delete();
        app = StartTest.startProgram();
    }

    /** Leaves the controls A, B and C, of which B is hidden */
    @BeforeEach
    void threeControls() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            Model model = app.getModel();
            model.setParam("ShowAllControls", "false");
            model.getParamNode("Controls", true).forEachElement(name -> ControlFactory.removeControl(model, name));
            model.setParamNode(new Node("Controls", new ArrayList<>()), true);
            for (String name : new String[]{"A", "B", "C"}) {
                Control control = ControlFactory.createControl("Test");
                control.setName(name);
                control.setState(name.equals("B") ? ControlState.HIDE : ControlState.ACTIVE);
                ControlFactory.addControl(model, control);
            }
        });
    }

    private static ControlPanel panel() {
        return (ControlPanel) app.getUserInterface();
    }

    private static List<String> rows() {
        return panel().getControlPanels().stream().map(r -> r.getControl().getName()).collect(Collectors.toList());
    }

    private static String setting(String name) {
        return app.getModel().getParam(name);
    }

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
                SwingUtilities.invokeAndWait(() -> { });
                return;
            }
        }
        throw new AssertionError("No menu entry " + text);
    }

    private static void waitFor(Object expected, Supplier<Object> actual) throws Exception {
        for (int i = 0; i < 100 && !expected.equals(actual.get()); i++) {
            Thread.sleep(100);
        }
        assertEquals(expected, actual.get());
    }

    /** Types the name into the showing control wizard */
    private static void typeName(String name) throws Exception {
        waitFor(true, () -> wizard() != null);
        SwingUtilities.invokeAndWait(() -> {
            for (Component c : all(wizard())) {
                if ("ControlName".equals(c.getName())) {
                    ((JTextField) c).setText(name);
                }
            }
        });
    }

    private static JDialog wizard() {
        for (Window window : Window.getWindows()) {
            if (window.isShowing() && "ControlDetailsPanel".equals(window.getName())) {
                return (JDialog) window;
            }
        }
        return null;
    }

    private static List<Component> all(Container container) {
        List<Component> found = new ArrayList<>();
        for (Component c : container.getComponents()) {
            found.add(c);
            if (c instanceof Container) {
                found.addAll(all((Container) c));
            }
        }
        return found;
    }

    @Test
    void createRunsTheWizardAndAddsTheControl() throws Exception {
        SwingUtilities.invokeLater(((AbstractButton) app.getToolBar().getComponent(0))::doClick);
        typeName("Disk");
        pressInDialog("Control", "Next");
        pressInDialog("Control", "Next");
        pressInDialog("Control", "Create");
        waitFor(List.of("A", "C", "Disk"), ControlListTest::rows);
        assertEquals("HttpGet", setting("Control.Disk.Type"));
        VectorProperties saved = new VectorProperties();
        saved.load(app.getModel().getDefaultSettingFile());
        assertEquals("A;B;C;Disk", saved.getParam("Controls"));
    }

    @Test
    void createRefusesBlankAndUsedNames() throws Exception {
        menu("Create");
        typeName(" ");
        pressInDialog("Control", "Next");
        pressInDialog("Control", "Next");
        pressInDialog("Control", "Create");
        pressInDialog("Missing name", "OK");
        typeName("B");
        pressInDialog("Control", "Create");
        pressInDialog("Name already used", "OK");
        pressInDialog("Control", "Cancel");
        waitFor(false, () -> wizard() != null);
        assertEquals("A;B;C", setting("Controls"));
    }

    @Test
    void editFromTheRowRenamesInPlace() throws Exception {
        AbstractButton cog = buttons(panel().getControlPanels().get(0)).stream().reduce((a, b) -> b).get();
        SwingUtilities.invokeLater(cog::doClick);
        typeName("A2");
        pressInDialog("Control", "Next");
        pressInDialog("Control", "Update");
        waitFor("A2;B;C", () -> setting("Controls"));
        assertEquals(List.of("A2", "C"), rows());
        assertEquals("", setting("Control.A.Type"));
    }

    @Test
    void deleteRemovesTheSelectedControls() throws Exception {
        select("C");
        menu("Delete");
        waitFor(List.of("A"), ControlListTest::rows);
        assertEquals("A;B", setting("Controls"));
        assertEquals("", setting("Control.C.Status"));
    }

    @Test
    void moveUpAndDownChangeTheOrder() throws Exception {
        select("C");
        menu("Move Up");
        assertEquals("A;C;B", setting("Controls"));
        select("A");
        menu("Move Down");
        assertEquals("C;A;B", setting("Controls"));
        assertEquals(List.of("C", "A"), rows());
    }

    @Test
    void stateActionsHideDisableAndActivate() throws Exception {
        select("A");
        menu("Hide");
        assertEquals("HIDE", setting("Control.A.Status"));
        assertEquals(List.of("C"), rows());
        select("C");
        menu("Disable");
        assertEquals("DISABLED", setting("Control.A.Status"));
        assertEquals("DISABLED", setting("Control.C.Status"));
        menu("Activate");
        assertEquals(List.of("A", "C"), rows());
        assertEquals("ACTIVE", setting("Control.A.Status"));
    }

    @Test
    void showAllTogglesHiddenRows() throws Exception {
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
        SwingUtilities.invokeAndWait(app::exit);
        app = StartTest.startProgram();
        assertEquals("B;A;C", setting("Controls"));
        assertEquals(List.of("A"), rows());
        assertTrue(panel().getControls().get(2).getState() == ControlState.HIDE);
    }
}
