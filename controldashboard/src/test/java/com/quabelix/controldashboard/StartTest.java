/*
 * Starts the program on a thread of its own, as its users do, and then drives it from the test
 * thread by polling the open windows every 100 ms. The dialog and button lookups retry up to 200
 * times, about 20 seconds, before failing with an AssertionError. On a first run the licence
 * dialog's Accept button is pressed, and the application is then reached through the showing
 * MainFrame's model. The test removes the settings file first so that the licence, menu and tool
 * bar checks see a first start.
 */
package com.quabelix.controldashboard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import com.quabelix.ui.MainFrame;

import org.junit.jupiter.api.Test;

class StartTest {

    /** Presses the button with the text in the first visible dialog titled title */
    static void pressInDialog(String title, String text) throws Exception {
        // Each pass calls dialog, which can itself wait its full 20 seconds, so the total wait can
        // be longer than 200 × 100 ms.
        for (int i = 0; i < 200; i++) {
            for (AbstractButton button : buttons(dialog(title))) {
                // Only a button that is on screen is pressed, so hidden buttons with the same text
                // are skipped.
                if (text.equals(button.getText()) && button.isShowing()) {
                    // The click runs on the event dispatch thread; invokeLater returns at once, so
                    // the test thread never waits for the click's handler.
                    SwingUtilities.invokeLater(button::doClick);
                    return;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("No button " + text + " in " + title);
    }

    /** The first visible dialog titled title, once it shows */
    static JDialog dialog(String title) throws Exception {
        for (int i = 0; i < 200; i++) {
            for (Window window : Window.getWindows()) {
                // The title must match exactly, and only a dialog that is showing counts.
                if (window instanceof JDialog && window.isShowing() && title.equals(((JDialog) window).getTitle())) {
                    return (JDialog) window;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("No dialog " + title);
    }

    static List<AbstractButton> buttons(Container container) {
        return find(container, AbstractButton.class);
    }

    /**
     * Searches depth first: each component comes before its children, in container order. A match
     * that is itself a Container is searched as well, so nested matches are also returned.
     */
    static <T> List<T> find(Container container, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component c : container.getComponents()) {
            if (type.isInstance(c)) {
                found.add(type.cast(c));
            }
            if (c instanceof Container) {
                found.addAll(find((Container) c, type));
            }
        }
        return found;
    }

    /** Starts the program as its users do, accepting the licence on a first run */
    static ControlDashboard startProgram() throws Exception {
        Thread start = new Thread(() -> ControlDashboard.main(new String[0]));
        start.start();
        // Whether the settings file exists decides whether a licence dialog is waited for. On a
        // later run no dialog is expected.
        if (!new File(System.getProperty("user.home"), ".ControlDashboard/ControlDashboard.ini").exists()) {
            pressInDialog("License Agreement", "Accept");
        }
        // Waits up to 20 seconds for main to return before looking for the main window.
        start.join(20000);
        for (Window window : Window.getWindows()) {
            if (window instanceof MainFrame && window.isShowing()) {
                // The application is taken from the first showing MainFrame found.
                return (ControlDashboard) ((MainFrame) window).getModel().getApp();
            }
        }
        throw new AssertionError("No main window");
    }

    @Test
    void startShowsLicenceThenWindowWithMenusAndToolBar() throws Exception {
        // A first run: no settings left by an earlier build
        new File(System.getProperty("user.home"), ".ControlDashboard/ControlDashboard.ini").delete();
        ControlDashboard app = startProgram();
        assertTrue(app.getMainFrame().isShowing());
        JMenuBar menuBar = app.getMainFrame().getJMenuBar();
        assertEquals("Controls", menuBar.getMenu(0).getText());
        assertEquals("Help", menuBar.getMenu(1).getText());
        List<String> texts = new ArrayList<>();
        buttons(app.getToolBar()).forEach(b -> texts.add(b.getText()));
        // The list order is the order of the tool bar's buttons.
        assertEquals(List.of("Create", "Delete", "Move Up", "Move Down"), texts);
        assertTrue(app.getModel().getBoolParam("Application.LicenseAccepted"));
        // invokeAndWait runs exit on the event thread and waits for it, so the checks below see
        // its effects.
        SwingUtilities.invokeAndWait(app::exit);
        assertTrue(app.getModel().getDefaultSettingFile().exists());
        // The count is expected to be 1 because the settings file was deleted before this start.
        assertEquals(1, app.getModel().getIntParam("Application.OpenedCount", 0));
        assertTrue(app.getToolBar().getComponent(0) instanceof JButton);
    }
}
