/*
 * Shows one control as a dashboard row: an active checkbox, the name, the control's own blank
 * panel, a status button and a settings button. Each row owns a ControlRunner. For an ACTIVE
 * control the runner is scheduled at construction and can also be run on demand from the status
 * button. Results come back through showResponse, which redraws the status icon; in pro mode it
 * also records the result and fires a per-control ResponseStatus change. The settings button opens
 * ControlDetailsPanel, writes an accepted edit back to the model and has ControlPanel rebuild the
 * rows from the settings, whether the edit was accepted or cancelled. ControlPanel calls
 * stopMonitoring before discarding rows.
 */
package com.quabelix.controldashboard;

import com.quabelix.controldashboard.controls.Control;
import com.quabelix.controldashboard.controls.ControlFactory;
import com.quabelix.controldashboard.controls.ControlResult;
import com.quabelix.controldashboard.controls.ControlRunner;
import com.quabelix.model.Model;
import com.quabelix.model.Node;
import com.quabelix.ui.WindowUtils;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

import jiconfont.icons.font_awesome.FontAwesome5;
import jiconfont.icons.font_awesome.FontAwesomeSolid5;
import jiconfont.icons.google_material_design_icons.GoogleMaterialDesignIcons;
import jiconfont.swing.IconFontSwing;
import jiconfont.swing.Theme;

import net.miginfocom.swing.MigLayout;

/**
 * Display of a control in the dashboard
 */
public final class ControlRow extends JPanel {

    /**
     * Colour of the OK status icon.
     */
    private static final Color GREEN = new Color(0, 128, 0);
    private Model model;
    private Control control;
    private JCheckBox enabledBox;
    private JLabel nameLabel;
    private JButton statusButton;
    private ControlRunner monitor;
    /**
     * Filled only in pro mode, oldest first; the last entry supplies the old value for the next
     * status event.
     */
    private List<ControlResult> responses = new ArrayList<>();
    
    public ControlRow(Model model, Control control) {
        this.model = model;
        this.control = control;
        monitor = new ControlRunner(model);
        setLayout(new MigLayout("fillx"));
        // The border shows the state: raised for ACTIVE, a line in the label colour for DISABLED,
        // and lowered otherwise.
        if (this.control.getState() == Control.ControlState.ACTIVE) {
            setBorder(BorderFactory.createRaisedBevelBorder());
        } else if (this.control.getState() == Control.ControlState.DISABLED) {
            Color foreground = UIManager.getColor("Label.foreground");
            setBorder(BorderFactory.createLineBorder(foreground));
        } else {
            setBorder(BorderFactory.createLoweredBevelBorder());
        }
        enabledBox = new JCheckBox();
        // The checkbox follows isActive, not getState, which decides the border and monitoring.
        enabledBox.setSelected(this.control.isActive());
        enabledBox.addActionListener(this::onEnabledChanged);
        nameLabel = new JLabel(this.control.getName());
        JPanel customPanel = this.control.createBlankPanel();
        statusButton = new JButton();
        // The OK icon is shown before any result arrives.
        decorateStatusButton(statusButton, ControlResult.ResultStatus.OK);
        // A control that is not ACTIVE gets a disabled button and no schedule, so this row never
        // runs it.
        if (this.control.getState() != Control.ControlState.ACTIVE) {
            statusButton.setEnabled(false);
        } else {
            // run control and show result
            statusButton.addActionListener(e -> monitor.runInBackground(control, this::showResponse));
        }
        JButton settingsButton = IconFontSwing.buildButton(FontAwesomeSolid5.COG);
        settingsButton.addActionListener(this::onSettings);
        add(enabledBox);
        add(nameLabel);
        add(customPanel,"pushx, growx");
        add(statusButton);
        add(settingsButton);
        // Scheduling starts as soon as the row is built; showResponse handles both scheduled and
        // manual runs.
        if (control.getState() == Control.ControlState.ACTIVE) {
            monitor.schedule(control, this::showResponse);
        }
    }

    final void onEnabledChanged(ActionEvent evt) {
        // The control is updated and selectionChanged fired only when the checkbox really differs
        // from the control.
        if (control.isActive() != enabledBox.isSelected()) {
            control.setActive(enabledBox.isSelected());
            model.getChangeListener().firePropertyChange("selectionChanged", false, true);
        }
    }

    final void onSettings(ActionEvent evt) {
        String controlName = control.getName();
        ControlDetailsPanel controlDetails = new ControlDetailsPanel(model, control);
        // Nothing is written unless the dialog reports acceptance; the dialog edits the control
        // object in place, so the rows are rebuilt from the settings afterwards either way.
        if (WindowUtils.showDialog(model, controlDetails)) {
            String newName = control.getName();
            if (!controlName.equals(newName)) {
                nameLabel.setText(newName);
                // Keep the renamed control at the position of the old one
                int index = ControlFactory.removeControl(model, controlName);
                ControlFactory.writeControl(model, control);
                Node controlsNode = model.getParamNode("Controls", true);
                controlsNode.replaceElement(newName, index);
                model.setParamNode(controlsNode, false);
            } else {
                ControlFactory.writeControl(model, control);
            }
            // Settings are saved once, after either branch.
            model.saveSettings();
        }
        model.getChangeListener().firePropertyChange("ControlsChanged", false, true);
    }

    final void stopMonitoring() {
        monitor.stopScheduler();
    }

    /**
     * Decorate the status button
     * @param result the result
     */
    private void showResponse(ControlResult result) {
        decorateStatusButton(statusButton, result.getStatus());
        statusButton.setToolTipText(result.getMessage());
        if (model.getApp().isPro()) {
            // lastStatus is null before the first recorded result, so for a control named Disk the
            // first event on Disk.ResponseStatus goes from null to the new status.
            ControlResult.ResultStatus lastStatus = responses.isEmpty() ? null : responses.get(responses.size() - 1).getStatus();
            model.getChangeListener().firePropertyChange(control.getName() + ".ResponseStatus", lastStatus, result.getStatus());
            // Added after firing, so while listeners run the last list entry is still the previous
            // result.
            responses.add(result);
        }
    }

    /**
     * Static so other code can draw status icons; the icon size follows the button's font size.
     * WARNING and FAILED share an icon but differ in colour, and null or unlisted statuses get a
     * grey question mark.
     */
    public static JButton decorateStatusButton(JButton button, ControlResult.ResultStatus status) {
        float size = button.getFont().getSize2D();
        if (status == null) {
            return (JButton) IconFontSwing.decorateButton(button, FontAwesome5.QUESTION_CIRCLE, Theme.buildTheme(size, Color.GRAY));
        }
        switch (status) {
            case OK:
                return (JButton) IconFontSwing.decorateButton(button, GoogleMaterialDesignIcons.CHECK_CIRCLE, Theme.buildTheme(size, GREEN));
            case WARNING:
                return (JButton) IconFontSwing.decorateButton(button, GoogleMaterialDesignIcons.REMOVE_CIRCLE, Theme.buildTheme(size, Color.ORANGE));
            case FAILED:
                return (JButton) IconFontSwing.decorateButton(button, GoogleMaterialDesignIcons.REMOVE_CIRCLE, Theme.buildTheme(size, Color.RED));
            case ERROR:
                return (JButton) IconFontSwing.decorateButton(button, GoogleMaterialDesignIcons.DANGEROUS, Theme.buildTheme(size, Color.RED));
            default:
                return (JButton) IconFontSwing.decorateButton(button, FontAwesome5.QUESTION_CIRCLE, Theme.buildTheme(size, Color.GRAY));
        }
    }
    
    public final List<ControlResult> getResponses() {
        return responses;
    }

    public final Control getControl() {
        return control;
    }
}
