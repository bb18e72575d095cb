/*
 * Combines the results of other controls into one pass or fail, with a panel to edit the member
 * list and choose the rule. The member ids are kept in the Controls setting, and readMembers
 * rebuilds the private children list from them. check then runs those children in order and
 * applies FailIfOne or FailIfAll; with neither set, the group passes after running every child.
 */
package com.quabelix.controldashboard.controls;

import com.quabelix.model.Model;
import com.quabelix.ui.DialogUtils;
import com.quabelix.ui.components.AdvancedList;
import com.quabelix.ui.components.ComponentFactory;
import com.quabelix.util.NoObfuscationName;
import com.quabelix.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import net.miginfocom.swing.MigLayout;

/**
 * List of testers for grouping
 */
@NoObfuscationName
public class GroupControl extends DashboardControl {

    private List<Control> children = new ArrayList<>();
    private JPanel panel;

    @Override
    public final boolean check() throws Exception {
        // hasOneSuccess becomes true once any child returns true. hasOneFail becomes true once any
        // child returns false or throws.
        boolean hasOneSuccess = false;
        boolean hasOneFail = false;
        for (Control control : children) {
            try {
                boolean success = control.check();
                hasOneFail |= !success;
                hasOneSuccess |= success;
            } catch (Exception ex) {
                // A throwing child counts as failed for FailIfOne but never sets hasOneSuccess.
                hasOneFail = true;
            }
            // FailIfOne stops at the first failure, so later children are not run. Example:
            // children pass, fail, pass give false right after the second child.
            if ("true".equals(getSetting("FailIfOne")) && hasOneFail) {
                return false;
            }
        }
        // FailIfAll fails only when no child passed, which includes an empty list.
        if ("true".equals(getSetting("FailIfAll")) && !hasOneSuccess) {
            return false;
        }
        return true;
    }

    @Override
    public final JPanel createPanel(Model model) {
        if (panel != null) {
            return panel;
        }
        AdvancedList<String> advancedList = new AdvancedList<>();
        advancedList.enableEditing(
                (adding, selected) -> {
                    DefaultComboBoxModel<String> comboModel = new DefaultComboBoxModel<>();
                    // Offers every element of the model's Controls node as a choice, preselecting
                    // the current entry when editing.
                    model.getParamNode("Controls", true).forEachElement(comboModel::addElement);
                    JComboBox<String> comboControls = new JComboBox<>(comboModel);
                    if (selected != null) {
                        comboControls.setSelectedItem(selected);
                    }
                    boolean ok = DialogUtils.showOkCancelDialog(panel, adding ? "Add control": "Change control",
                            comboControls);
                    return ok ? (String) comboControls.getSelectedItem() : null;
                },
                controlRefs -> {
                    setSetting("Controls", StringUtils.toString(controlRefs.getValues(), ";"));
                    readMembers(model);
                }
        );
        advancedList.getListModel().addAll(StringUtils.split(getSetting("Controls"), ';'));
        JPanel listPanel = advancedList.createListPanel(getLocalString(model, "Controls"));
        
        JRadioButton oneFailRadio = new JRadioButton(getLocalString(model, "FailIfOne"));
        bindToggle(oneFailRadio, "FailIfOne");
        JRadioButton allFailRadio = new JRadioButton(getLocalString(model, "FailIfAll"));
        bindToggle(allFailRadio, "FailIfAll");
        ComponentFactory.createButtonGroup(oneFailRadio, allFailRadio);
        panel = new JPanel(new MigLayout("nogrid"));
        panel.add(new JLabel(getLocalString(model, "Title")), "wrap");
        panel.add(listPanel, "wrap");
        panel.add(oneFailRadio, "wrap");
        panel.add(allFailRadio, "wrap");
        return panel;
    }

    /**
     * Replaces the whole children list with fresh instances read by id from the Controls setting,
     * instead of updating the old ones. A member that is a group is read without its own members.
     */
    public final void readMembers(Model model) {
        children = new ArrayList<>();
        for (String controlId : StringUtils.split(getSetting("Controls"), ';')) {
            Control control = ControlFactory.readControl(model, controlId);
            children.add(control);
        }
    }
}
