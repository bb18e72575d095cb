/*
 * Checks the licence manager's trial keys, its key validation, its licence text and its monthly
 * free counter against the running program's model. The manager is taken once from the model after
 * the program starts. After each test the free limit, the stored key and the counter are reset, so
 * no test sees another test's limit or key.
 */
package com.quabelix.controldashboard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import com.quabelix.io.LicenseManager;
import com.quabelix.model.Model;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The licence rules on the running program's model; no key is kept and no key reaches the vendor's check */
class LicenseTest {

    private static ControlDashboard app;
    private static LicenseManager manager;

    @BeforeAll
    static void start() throws Exception {
        new File(System.getProperty("user.home"), ".ControlDashboard/ControlDashboard.ini").delete();
        app = StartTest.startProgram();
        manager = LicenseManager.getLicenseManager(app.getModel());
    }

    @AfterEach
    void noKeyNoLimit() {
        // Resets to a limit of 0, an empty key and a counter of 0.
        LicenseManager.setFreeProcessedLimit(0);
        app.getModel().setParam(LicenseManager.APPLICATION_LICENSE_KEY, "");
        app.getModel().setParam("Application.ProcessedFiles", "0");
    }

    /** The trial ends on the 7th, of this month before it and of the next one from it */
    private static String trialEnd() {
        LocalDate today = LocalDate.now();
        // On the 3rd, the end is the 7th of this month; from the 7th onward, it is the 7th of the
        // next month.
        LocalDate end = today.plusMonths(today.getDayOfMonth() >= 7 ? 1 : 0).withDayOfMonth(7);
        return DateTimeFormatter.ofLocalizedDate(FormatStyle.LONG).format(end);
    }

    @Test
    void trialIsMadeOnlyWhenAskedAndAcceptedInTheFirstDaysUntilItsDate() {
        // With true the call returns an empty string; with false it returns a key of letter groups
        // four, four, four and three long.
        assertEquals("", manager.createTrialLicense(true));
        String trial = manager.createTrialLicense(false);
        assertTrue(trial.matches("[A-Z]{4}-[A-Z]{4}-[A-Z]{4}-[A-Z]{3}"), trial);
        // A new trial key is valid only on days 1 to 7 of the month.
        assertEquals(LocalDate.now().getDayOfMonth() <= 7, manager.isLicenseKeyValid(trial));
        app.getModel().setParam(LicenseManager.APPLICATION_LICENSE_KEY, trial);
        assertEquals("Trial license valid until " + trialEnd() + ".", manager.getLicenseDetails());
        // A trial key still counts as a free licence.
        assertTrue(manager.isFreeLicense());
    }

    @Test
    void malformedKeysAreRefused() {
        String trial = manager.createTrialLicense(false);
        char changed = trial.charAt(5) == 'A' ? 'B' : 'A';
        // Changing the letter right after the first dash keeps the key's shape, yet the key is
        // refused.
        assertFalse(manager.isLicenseKeyValid(trial.substring(0, 5) + changed + trial.substring(6)));
        assertFalse(manager.isLicenseKeyValid("ABCD-EFGH-IJKL-MNOP"));
        assertFalse(manager.isLicenseKeyValid("ABCD-EFGH"));
        // With no free limit set, an empty key is refused; processedCounterReachesTheFreeLimit
        // shows it accepted while under a limit.
        assertFalse(manager.isLicenseKeyValid(""));
    }

    /** As typed in the licence dialog of a pro start: refused, asked again, and not kept */
    @Test
    void typedMalformedKeyIsNotKept() throws Exception {
        // checkInputLicense shows modal dialogs, so it runs on another thread while this one
        // presses their buttons; the result is read with a 20 second timeout.
        CompletableFuture<Boolean> accepted = CompletableFuture.supplyAsync(() -> manager.checkInputLicense("Terms", "ABCD-EFGH-IJKL-MNOP"));
        StartTest.pressInDialog("Invalid license key", "OK");
        StartTest.pressInDialog("License Agreement", "Decline");
        StartTest.pressInDialog("License Agreement", "OK");
        assertFalse(accepted.get(20, TimeUnit.SECONDS));
        assertEquals("", app.getModel().getParam(LicenseManager.APPLICATION_LICENSE_KEY));
    }

    /** Shown by Help, License */
    @Test
    void detailsTextWithoutKeyAndWithAFreeLimit() throws Exception {
        assertEquals("You are using the free version with a limited set of controls.", licenseDialogText());
        LicenseManager.setFreeProcessedLimit(10);
        app.getModel().setParam("Application.ProcessedFiles", "3");
        // The count left is the limit minus the counter, 10 minus 3 giving 7, and it does not go
        // below zero, so a counter of 12 gives 0.
        assertEquals("Free use for 10 checks a month, 7 left.", manager.getLicenseDetails());
        app.getModel().setParam("Application.ProcessedFiles", "12");
        assertEquals("Free use for 10 checks a month, 0 left.", manager.getLicenseDetails());
    }

    private static String licenseDialogText() throws Exception {
        JMenu help = app.getMainFrame().getJMenuBar().getMenu(1);
        // The Help menu's first item opens the dialog; invokeLater keeps the modal dialog from
        // blocking this thread.
        SwingUtilities.invokeLater(help.getItem(0)::doClick);
        JDialog dialog = StartTest.dialog("License");
        String text = StartTest.find(dialog, JLabel.class).get(0).getText();
        SwingUtilities.invokeAndWait(dialog::dispose);
        // The html tags are removed so that only the text is compared.
        return text.replaceAll("</?html>", "");
    }

    @Test
    void processedCounterReachesTheFreeLimit() {
        Model model = app.getModel();
        LicenseManager.setFreeProcessedLimit(2);
        // With a limit of 2, the first two counts return false and the empty key is still
        // accepted; the third returns true, the counter reads 3, and the empty key is refused.
        assertFalse(manager.increaseProcessed());
        assertFalse(manager.increaseProcessed());
        assertTrue(manager.isLicenseKeyValid(""));
        assertTrue(manager.increaseProcessed());
        assertEquals(3, model.getIntParam("Application.ProcessedFiles", 0));
        assertFalse(manager.isLicenseKeyValid(""));
    }
}
