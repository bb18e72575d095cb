/*
 * Runs each control type through a ControlRunner on real input: a local HTTP server, files and a
 * shell script in a temporary directory. Each check compares the returned status: OK for a pass,
 * FAILED for a check that does not hold, and ERROR when the target cannot be reached or run. Other
 * tests build the wizard and settings panels on the event thread and check what they show and
 * keep. All tests share one program start and one server, both made before the first test.
 */
package com.quabelix.controldashboard;

import static com.quabelix.controldashboard.StartTest.buttons;
import static com.quabelix.controldashboard.StartTest.find;
import static com.quabelix.controldashboard.controls.ControlResult.ResultStatus.ERROR;
import static com.quabelix.controldashboard.controls.ControlResult.ResultStatus.FAILED;
import static com.quabelix.controldashboard.controls.ControlResult.ResultStatus.OK;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import com.quabelix.controldashboard.controls.Control;
import com.quabelix.controldashboard.controls.ControlFactory;
import com.quabelix.controldashboard.controls.ControlResult;
import com.quabelix.controldashboard.controls.ControlResult.ResultStatus;
import com.quabelix.controldashboard.controls.ControlRunner;
import com.sun.net.httpserver.HttpServer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each control type run by the program's ControlRunner on real input on this machine */
class ControlsTest {

    private static ControlDashboard app;
    private static HttpServer server;
    /**
     * Base address of the local server, which ends with a slash so that queries can be appended.
     */
    private static String url;
    @TempDir
    static Path dir;

    /** Answers with the status asked in the query (200 by default) and the method, X-Test header and body */
    @BeforeAll
    static void start() throws Exception {
        // Removing the stored settings file makes the program start from defaults, so the controls
        // added later are the only ones the panel holds.
        new File(System.getProperty("user.home"), ".ControlDashboard/ControlDashboard.ini").delete();
        app = StartTest.startProgram();
        // Binding to the loopback address on port 0 lets the system pick a free port, which is
        // read back when building url.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            // The reply body is the method, the X-Test header and the request body, joined by
            // spaces; a missing header prints as null, so a plain GET echoes "GET null ".
            byte[] body = (exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("X-Test") + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            // substring(7) drops "status=", so "?status=500" answers with 500; any other query
            // form makes parseInt throw.
            exchange.sendResponseHeaders(query == null ? 200 : Integer.parseInt(query.substring(7)), body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        url = "http://localhost:" + server.getAddress().getPort() + "/";
    }

    @AfterAll
    static void stop() {
        server.stop(0);
    }

    /** A control of the type, with settings given as name, value pairs */
    private static Control control(String type, String... settings) {
        // The control is named after its type, and the varargs are read in pairs, so an odd count
        // would run past the array's end.
        Control control = ControlFactory.createControl(type);
        control.setName(type);
        for (int i = 0; i < settings.length; i += 2) {
            control.setSetting(settings[i], settings[i + 1]);
        }
        return control;
    }

    private static ResultStatus run(Control control) throws Exception {
        BlockingQueue<ControlResult> results = new LinkedBlockingQueue<>();
        // A new runner is made for each call, and runInBackground hands its result to the queue's
        // add method.
        new ControlRunner(app.getModel()).runInBackground(control, results::add);
        // poll waits at most 20 seconds; if no result arrives, it returns null and the getStatus
        // call fails the test.
        return results.poll(20, TimeUnit.SECONDS).getStatus();
    }

    @Test
    void httpGetChecksStatusAndContent() throws Exception {
        assertEquals(OK, run(control("HttpGet", "URI", url, "CheckStatus", "200")));
        assertEquals(FAILED, run(control("HttpGet", "URI", url + "?status=500", "CheckStatus", "200")));
        assertEquals(OK, run(control("HttpGet", "URI", url, "CheckBody", "GET")));
        assertEquals(FAILED, run(control("HttpGet", "URI", url, "CheckBody", "POST")));
        // With the header set to 1 and no body, the echo is exactly "GET 1 ", trailing space
        // included.
        assertEquals(OK, run(control("HttpGet", "URI", url, "Headers", "X-Test=1", "CheckBody", "GET 1 ")));
        int closedPort;
        // The socket is closed when the try block ends, so the port is free but nothing listens on
        // it, and the refused connection gives ERROR rather than FAILED.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        assertEquals(ERROR, run(control("HttpGet", "URI", "http://localhost:" + closedPort + "/")));
    }

    @Test
    void httpGetUrlMustBeHttpsInFreeMode() throws Exception {
        Control control = control("HttpGet");
        SwingUtilities.invokeAndWait(() -> {
            // The panel's first text field is the URI; text typed into it is written to the
            // settings, as the assertions show.
            JTextField uriField = find(control.createPanel(app.getModel()), JTextField.class).get(0);
            uriField.setText(url);
            // The plain http address is not stored, and only the https one reaches the settings.
            assertNull(control.getSettings().get("URI"));
            uriField.setText("https://localhost/");
        });
        assertEquals("https://localhost/", control.getSettings().get("URI"));
    }

    @Test
    void httpPostSendsHeadersAndContent() throws Exception {
        assertEquals(OK, run(control("HttpPost", "URI", url, "Headers", "X-Test=1", "Content", "ping", "CheckBody", "POST 1 ping")));
    }

    @Test
    void fileCheckExistsDeletedAndModified() throws Exception {
        String file = dir.resolve("watched").toString();
        // Before the file exists, CheckExist fails and CheckDeleted passes; once it is written,
        // the two swap.
        assertEquals(FAILED, run(control("FileCheck", "File", file, "CheckExist", "true")));
        assertEquals(OK, run(control("FileCheck", "File", file, "CheckDeleted", "true")));
        Files.writeString(Path.of(file), "x");
        assertEquals(OK, run(control("FileCheck", "File", file, "CheckExist", "true")));
        assertEquals(FAILED, run(control("FileCheck", "File", file, "CheckDeleted", "true")));
        // With a limit of 60, a file just written passes; once its time is set 120 seconds back,
        // it fails.
        assertEquals(OK, run(control("FileCheck", "File", file, "CheckModified", "60")));
        Files.setLastModifiedTime(Path.of(file), FileTime.fromMillis(System.currentTimeMillis() - 120_000));
        assertEquals(FAILED, run(control("FileCheck", "File", file, "CheckModified", "60")));
    }

    @Test
    void fileExecutionChecksExitCodeAndOutput() throws Exception {
        Path script = dir.resolve("job.sh");
        // The script prints its working directory after "in " and exits with code 3.
        Files.writeString(script, "#!/bin/sh\necho \"in $(pwd)\"\nexit 3\n");
        script.toFile().setExecutable(true);
        String file = script.toString();
        assertEquals(FAILED, run(control("FileExecution", "File", file, "CheckExitCode", "true")));
        // The expected output uses the directory's real path, so the script has to run inside its
        // own directory.
        assertEquals(OK, run(control("FileExecution", "File", file, "CheckOutput", "in " + dir.toRealPath())));
        assertEquals(FAILED, run(control("FileExecution", "File", file, "CheckOutput", "out")));
        // Rewriting the script so it exits with 0 makes the same exit code check pass; a file that
        // does not exist cannot run and gives ERROR.
        Files.writeString(script, "#!/bin/sh\ntrue\n");
        assertEquals(OK, run(control("FileExecution", "File", file, "CheckExitCode", "true")));
        assertEquals(ERROR, run(control("FileExecution", "File", dir.resolve("missing").toString(), "CheckExitCode", "true")));
    }

    /** The group's members are kept with it and read back when the dashboard builds its rows */
    @Test
    void groupFailsIfOneOrIfAllOfItsMembersFail() throws Exception {
        String missing = dir.resolve("missing").toString();
        // Group members are named in the Controls setting by control name, here the type names
        // control() gives them: Test passes, and FileCheck fails on the missing file.
        List<Control> added = List.of(control("Test"), control("FileCheck", "File", missing, "CheckExist", "true"),
                control("Group", "Controls", "Test;FileCheck", "FailIfOne", "true"));
        // Each group gets its own name, since control() would name all three Group.
        added.get(2).setName("One");
        Control all = control("Group", "Controls", "Test;FileCheck", "FailIfAll", "true");
        all.setName("All");
        Control none = control("Group", "Controls", "FileCheck", "FailIfAll", "true");
        none.setName("None");
        SwingUtilities.invokeAndWait(() -> {
            added.forEach(c -> ControlFactory.addControl(app.getModel(), c));
            List.of(all, none).forEach(c -> ControlFactory.addControl(app.getModel(), c));
        });
        // The controls read back from the panel are run, not the objects made here, so each group
        // must find its members from stored settings.
        List<Control> read = ((ControlPanel) app.getUserInterface()).getControls();
        assertEquals(List.of("Test", "FileCheck", "One", "All", "None"), read.stream().map(Control::getName).collect(Collectors.toList()));
        // One fails because FileCheck failed; All passes because Test did not fail; None fails
        // because its only member fails.
        assertEquals(FAILED, run(read.get(2)));
        assertEquals(OK, run(read.get(3)));
        assertEquals(FAILED, run(read.get(4)));
    }

    /** Interval 0 runs the control once; a single interval repeats it */
    @Test
    void testControlRunsOnceForIntervalZeroAndRepeatsOtherwise() throws Exception {
        BlockingQueue<ControlResult> results = new LinkedBlockingQueue<>();
        ControlRunner runner = new ControlRunner(app.getModel());
        // With no index the interval is 0, so there is one result and then none within the next
        // 1.5 seconds.
        runner.schedule(control("Test"), results::add);
        assertEquals(OK, results.poll(10, TimeUnit.SECONDS).getStatus());
        assertNull(results.poll(1500, TimeUnit.MILLISECONDS));
        Control repeated = control("Test");
        // An interval of 1 repeats the run, and two results, each arriving within 10 seconds, show
        // that it repeats.
        repeated.setIndexes(1);
        runner.schedule(repeated, results::add);
        assertEquals(OK, results.poll(10, TimeUnit.SECONDS).getStatus());
        assertEquals(OK, results.poll(10, TimeUnit.SECONDS).getStatus());
        // Stopping the scheduler keeps the repeating control from running on after the test.
        runner.stopScheduler();
    }

    /** The type card offers the free types and shows each one's settings; pro types open when edited */
    @Test
    void settingsPanelsOpenInTheWizard() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            ControlDetailsPanel wizard = new ControlDetailsPanel(app.getModel());
            JComboBox<?> types = find(wizard, JComboBox.class).get(0);
            String[] radios = {"Status code is not", "File exists", "Output contains"};
            for (int i = 0; i < radios.length; i++) {
                // Combo index i selects the i-th free type, and the control made for it has the
                // class name of that type plus "Control".
                types.setSelectedIndex(i);
                assertEquals(ControlFactory.getControlTypes(false).get(i) + "Control", wizard.getControl().getClass().getSimpleName());
                // One button text stands for each type's settings panel, and the text is also the
                // failure message.
                assertTrue(texts(wizard).contains(radios[i]), radios[i]);
            }
            // Pro types are not in the combo, yet their settings show when a control of that type
            // is passed in.
            assertTrue(texts(new ControlDetailsPanel(app.getModel(), control("HttpPost"))).contains("Status code is not"));
            assertTrue(texts(new ControlDetailsPanel(app.getModel(), control("Group"))).contains("Fail if all controls fail"));
        });
    }

    /** Another type keeps the schedule and flags already chosen; a stored interval shows in its spinner */
    @Test
    void wizardKeepsTheChoicesMadeAndShowsStoredValues() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            ControlDetailsPanel wizard = new ControlDetailsPanel(app.getModel());
            List<JSpinner> spinners = find(wizard, JSpinner.class);
            // The last spinner is taken to be the schedule's interval.
            spinners.get(spinners.size() - 1).setValue(30);
            wizard.getControl().addFlag(Control.ControlFlag.BEEP);
            // Switching to type index 1 replaces the control, yet the interval 30 and the BEEP
            // flag carry over to the new one.
            find(wizard, JComboBox.class).get(0).setSelectedIndex(1);
            assertArrayEquals(new int[]{30}, wizard.getControl().getIndexes());
            assertEquals(EnumSet.of(Control.ControlFlag.BEEP), wizard.getControl().getFlags());
            Control fileCheck = control("FileCheck", "CheckModified", "120");
            // A stored CheckModified of 120 appears as the value of the panel's first spinner.
            assertEquals(120, find(fileCheck.createPanel(app.getModel()), JSpinner.class).get(0).getValue());
        });
    }

    private static List<String> texts(Container container) {
        // Collects the text of each button, radio buttons included, for the contains checks above.
        return buttons(container).stream().map(b -> b.getText()).collect(Collectors.toList());
    }
}
