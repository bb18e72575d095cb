/*
 * Runs a configured executable file and judges the run by either its exit code or its output, with
 * a Swing panel to choose the file and the criterion. check starts the process, drains its
 * combined output, waits for it to end and then tests whichever criterion key is stored. For
 * CheckExitCode only the presence of the key matters, while CheckOutput carries the text to look
 * for.
 */
package com.quabelix.controldashboard.controls;

import com.quabelix.model.Model;
import com.quabelix.ui.components.ComponentFactory;
import com.quabelix.util.NoObfuscationName;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import jiconfont.icons.font_awesome.FontAwesome5;
import jiconfont.swing.IconFontSwing;

import net.miginfocom.swing.MigLayout;

/**
 * File execution control
 */
@NoObfuscationName
public class FileExecutionControl extends DashboardControl {

    private JPanel panel;

    @Override
    public final boolean check() throws Exception {
        File file = new File(getSetting("File"));
        ProcessBuilder builder = new ProcessBuilder();
        // The process runs in the file's own folder. For a bare name with no parent, getParentFile
        // is null and ProcessBuilder uses the JVM's working directory.
        var fileFolder = file.getParentFile();
        builder.directory(fileFolder);

        builder.command(file.getAbsolutePath());

        // Merging stderr into stdout lets one reader consume everything. Reading all output before
        // waitFor keeps the child from stalling on a full pipe.
        builder.redirectErrorStream(true);
        Process process = builder.start();

        // Read output
        List<String> lines = readOutput(process);

        int exitStatus = process.waitFor();
        // CheckExitCode decides when both keys exist: exit status 0 is success and any other
        // status is failure.
        if (getSettings().containsKey("CheckExitCode")) {
            if (exitStatus == 0) {
                return true;
            } else {
                return false;
            }
        }
        if (getSettings().containsKey("CheckOutput")) {
            String value = getSetting("CheckOutput");
            // Matches a substring within a single line, never across lines. Example: lines OK and
            // Done with CheckOutput one gives true via Done. An empty value matches whenever at
            // least one line was printed.
            return lines.stream().anyMatch(line -> line.contains(value));
        }
        return false;
    }

    /**
     * Decodes as UTF-8, strips line terminators and closes the stream once the process output
     * ends.
     */
    private static List<String> readOutput(Process process) throws IOException {
        List<String> lines = new ArrayList<>();
        try (BufferedReader input = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
            String line;

            while ((line = input.readLine()) != null) {
                lines.add(line);
            }
        }
        return lines;
    }

    @Override
    public final JPanel createPanel(Model model) {
        if (panel != null) {
            return panel;
        }
        panel = new JPanel(new MigLayout("nogrid"));
        panel.add(new JLabel("Settings"), "wrap");
        JTextField fileField = new JTextField(40);
        JButton browseButton = IconFontSwing.buildButton(FontAwesome5.FOLDER_OPEN);
        browseButton.addActionListener(e -> {
            JFileChooser fileChooser = new JFileChooser();
            int returnVal = fileChooser.showOpenDialog(panel);
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                fileField.setText(fileChooser.getSelectedFile().getAbsolutePath());
            }
        });
        JRadioButton executionRadio = new JRadioButton("Execution succeeds");
        JRadioButton outputRadio = new JRadioButton("Output contains");
        JTextField outputField = new JTextField(20);
        // bindToggle with a text field does not fill the field itself, so the stored filter is
        // copied in here first.
        String outputFilter = getSetting("CheckOutput");
        if (outputFilter != null) {
            outputField.setText(outputFilter);
        }
        ButtonGroup group = ComponentFactory.createButtonGroup(executionRadio, outputRadio);

        bindText(fileField,"File");
        bindToggle(executionRadio, "CheckExitCode");
        bindToggle(outputRadio, outputField, "CheckOutput");
        if (group.getSelection() == null) {
            executionRadio.setSelected(true);
        }
        
        panel.add(new JLabel("File:"));
        panel.add(fileField);
        panel.add(browseButton, "wrap");
        panel.add(executionRadio, "wrap");
        panel.add(outputRadio);
        panel.add(outputField);
        return panel;
    }    
    
}
