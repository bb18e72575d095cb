/*
 * Decides whether a file on disk meets one chosen condition, and builds the Swing panel that picks
 * the file and the condition. The panel writes the path and the selected radio's key into the
 * settings map through the inherited bind helpers. Each call to check reads those same keys, so
 * the key names must match in both methods.
 */
package com.quabelix.controldashboard.controls;

import com.quabelix.model.Model;
import com.quabelix.ui.components.ComponentFactory;
import com.quabelix.util.NoObfuscationName;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import jiconfont.icons.font_awesome.FontAwesome5;
import jiconfont.swing.IconFontSwing;

import net.miginfocom.swing.MigLayout;

/**
 * File check control
 */
@NoObfuscationName
public class FileCheckControl extends DashboardControl {

    private JPanel panel;

    @Override
    public final boolean check() throws Exception {
        // With no File setting, Path.of receives null and throws, and the Control contract counts
        // that as a failed check.
        Path file = Path.of(getSetting("File"));
        // Conditions are tried in order and the first that holds returns true. CheckExist and
        // CheckDeleted only count when they are stored as the text true.
        if ("true".equals(getSetting("CheckExist")) && Files.exists(file)) {
            return true;
        }
        if ("true".equals(getSetting("CheckDeleted")) && Files.notExists(file)) {
            return true;
        }
        // CheckModified holds the spinner value in seconds, and -1 means it is absent. Example:
        // with 60 and the file last written 45 s ago, 45,000 ms falls inside the 60,000 ms window,
        // so the check passes. The spinner's 1–3600 range keeps seconds * 1000 at most 3,600,000,
        // within int.
        int seconds = getIntSetting("CheckModified", -1);
        // A missing file skips the age test and falls through to false.
        if (seconds >= 0 && Files.exists(file)) {
            long lastModified = Files.getLastModifiedTime(file).toMillis();
            return lastModified >= System.currentTimeMillis() - seconds * 1000;
        }
        return false;
    }
    
    @Override
    public final JPanel createPanel(Model model) {
        // The panel is built once and cached, so later calls return it unchanged and ignore the
        // model passed in.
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
        JRadioButton existRadio = new JRadioButton("File exists");
        JRadioButton deletedRadio = new JRadioButton("File does not exists");
        JRadioButton modifiedRadio = new JRadioButton("File modified less than");
        JSpinner modifiedSecondSpinner = new JSpinner(new SpinnerNumberModel(60, 1,3600, 60));
        ButtonGroup group = ComponentFactory.createButtonGroup(existRadio, deletedRadio, modifiedRadio);

        // Binding comes before the default so that a stored setting preselects its radio. The
        // exist radio is only forced on when no stored key selected any radio.
        bindText(fileField,"File");
        bindToggle(existRadio, "CheckExist");
        bindToggle(deletedRadio, "CheckDeleted");
        bindToggle(modifiedRadio, modifiedSecondSpinner, "CheckModified");
        if (group.getSelection() == null) {
            existRadio.setSelected(true);
        }
        
        panel.add(new JLabel("File:"));
        panel.add(fileField);
        panel.add(browseButton, "wrap");
        panel.add(existRadio, "wrap");
        panel.add(deletedRadio, "wrap");
        panel.add(modifiedRadio);
        panel.add(modifiedSecondSpinner);
        panel.add(new JLabel("seconds ago"));
        return panel;
    }    
    
}
