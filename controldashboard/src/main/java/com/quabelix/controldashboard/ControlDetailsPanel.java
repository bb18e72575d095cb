/*
 * Wizard panel, shown in a dialog, that creates a new control or edits an existing one by stepping
 * through cards with Previous and Next. A new control gets three cards (type, details, schedule);
 * an edited one gets two (details, schedule). step is tracked against lastStep. The name field and
 * every schedule widget write straight into the control as the user changes them. On the last step
 * Next checks the name, marks the window as accepted through a client property and disposes it.
 * Cancel only disposes it, and the caller reads the result through getControl.
 */
package com.quabelix.controldashboard;

import com.quabelix.actions.QuickAction;
import com.quabelix.model.Model;
import com.quabelix.ui.EventUtils;
import com.quabelix.ui.components.AdvancedTextField;
import com.quabelix.ui.components.ComponentFactory;
import com.quabelix.ui.components.DesktopUtils;
import com.quabelix.ui.components.TextComponentUtils;
import com.quabelix.util.StringUtils;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.time.LocalDate;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

import com.quabelix.controldashboard.controls.Control;
import com.quabelix.controldashboard.controls.ControlFactory;

import net.miginfocom.swing.MigLayout;

/**
 * Dialog box to create/edit control
 */
public final class ControlDetailsPanel extends JPanel {

    private Model model;
    /**
     * Decides whether the Type card exists and whether the final button reads Create or Update.
     */
    private boolean isNew;
    private int step = 0; // First panel is 0
    /**
     * Index of the last card: 2 for a new control (Type, Details, Schedule), lowered to 1 when
     * editing because no Type card is added.
     */
    private int lastStep = 2;
    private Control control;
    /**
     * Name when the dialog opened, so keeping an unchanged name is not treated as a clash with
     * itself; null for a new control.
     */
    private String originalName;
    private AdvancedTextField nameField;
    private JButton previousButton;
    private JButton nextButton;
    private JButton cancelButton;
    private CardLayout cardLayout = new CardLayout();
    private JPanel cards;
    private JPanel detailsPanel;
    
    /**
     * Edit an existing control
     * @param model the application model
     * @param control to edit
     */
    public ControlDetailsPanel(Model model, Control control) {
        this.model = model;
        this.control = control;
        this.originalName = control.getName();
        this.isNew = false;
        // Editing skips the Type card, so there is one step fewer.
        lastStep--;
        buildUi();
    }

    /**
     * Create a new control
     * @param model the application model
     */
    public ControlDetailsPanel(Model model) {
        this.model = model;
        this.isNew = true;
        buildUi();
    }

    private void buildUi() {
        setName("ControlDetailsPanel");
        setLayout(new MigLayout("fill"));
        // This panel supplies its own Previous, Next and Cancel buttons alongside these window
        // hints.
        putClientProperty("Window.OKCancelButtons", Boolean.FALSE);
        putClientProperty("Window.Pack", Boolean.TRUE);
        nameField = new AdvancedTextField(model, "ControlName");
        if (control != null) {
            nameField.setText(this.control.getName());
        }
        JPanel headerPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
        headerPanel.add(new JLabel(model.getRscString("ControlDetailsPanel.Name.text")));
        headerPanel.add(nameField);
        // The lambda reads the control field at call time, so for a new control it renames
        // whichever control selectType created last.
        TextComponentUtils.link(nameField, t -> control.setName(t));
        QuickAction a = new QuickAction(model, model.getRscString("Action.Previous.text"), this::previous);
        // Previous starts disabled because step 0 is the first card.
        a.setEnabled(false);
        previousButton = new JButton(a);
        a = new QuickAction(model, model.getRscString("Action.Next.text"), this::next);
        nextButton = new JButton(a);
        a = new QuickAction(model, model.getRscString("Cancel"), this::cancel);
        // Also stored in the action map under the name cancel, so input-map bindings to that name
        // reach the same action.
        getActionMap().put("cancel", a);
        cancelButton = new JButton(a);
        JPanel buttonPanel = new JPanel(new MigLayout());
        buttonPanel.add(previousButton, "tag back");
        buttonPanel.add(nextButton, "tag next");
        buttonPanel.add(cancelButton, "tag cancel");
        cards = new JPanel(cardLayout);
        cards.setBorder(BorderFactory.createRaisedBevelBorder());
        // createTypePanel must run before createDetailsPanel: it calls selectType, which assigns
        // the control that the details and schedule cards read. Card order then matches step
        // numbers.
        if (control == null) {
            cards.add(createTypePanel(), "Type");
        }
        cards.add(createDetailsPanel(), "Details");
        cards.add(createSchedulePanel(), "Schedule");
        add(cards, "grow");
        add(headerPanel, "dock north");
        add(buttonPanel, "dock south");
    }
    
    /**
     * Select the previous card
     * @return always true
     */
    private boolean previous() {
        // step and the CardLayout move together; this runs only with step above 0 because the
        // button is disabled at 0.
        step--;
        cardLayout.previous(cards);
        if (step == 0) {
            previousButton.getAction().setEnabled(false);
        }
        // Stepping back from the last card restores the Next label that was replaced by Create or
        // Update.
        if (step < lastStep) {
            nextButton.setText(model.getRscString("Action.Next.text"));
        }
        return true;
    }

    /**
     * Select the next card
     * @return if the control can be created/updated
     */
    private boolean next() {
        // On the last card, Next accepts instead of advancing.
        if (step == lastStep) {
            String name = control.getName();
            // The name must not be blank and must not be used by another control
            if (name.isBlank()
                    || (!name.equals(originalName)
                    && !model.getParamNode("Controls", true).findElement(name::equals).isEmpty())) {
                // A blank name uses the resources NameIsBlank.title and NameIsBlank.message. A
                // name held by another control uses NameAlreadyExists.title and
                // NameAlreadyExists.message.
                String id = name.isBlank() ? "IsBlank" : "AlreadyExists";
                String title = model.getRscString("Name" + id + ".title");
                String text = model.getRscString("Name" + id + ".message");
                JOptionPane.showMessageDialog(nameField, text, title, JOptionPane.ERROR_MESSAGE);
                // Returning false keeps the dialog open on the same step.
                return false;
            }
            // Accepted is set before disposing, which is what tells this close apart from Cancel.
            putClientProperty("Window.Accepted", Boolean.TRUE);
            cancel();
            return true;
        }
        cardLayout.next(cards);
        step++;
        previousButton.getAction().setEnabled(true);
        // For a new control step goes 0, 1, 2 and the button reads Create at 2; when editing it
        // reads Update at step 1.
        if (step == lastStep) {
            nextButton.setText(isNew ? "Create" : "Update");
        }
        return true;
    }

    /**
     * Close the window
     * @return always true
     */
    private boolean cancel() {
        Window window = SwingUtilities.windowForComponent(this);
        window.dispose();
        return true;
    }

    /**
     * Create the panel to select the type of control
     * @return the panel
     */
    private JPanel createTypePanel() {
        JPanel panel = new JPanel(new MigLayout());
        panel.add(new JLabel("Control Type"), "wrap");
        // The type list depends on pro mode. Display names come from resources keyed by type plus
        // "Control.Name", kept in the same order so the combo index maps back to the type.
        List<String> controlTypes = ControlFactory.getControlTypes(model.getApp().isPro());
        String[] controls = controlTypes.stream()
                .map(t -> model.getRscString(t + "Control.Name"))
                .toArray(String[]::new);
        JComboBox<String> controlBox = new JComboBox<>(controls);
        panel.add(controlBox, "wrap");
        EventUtils.onSelect(controlBox, v -> selectType(controlTypes.get(controlBox.getSelectedIndex())));
        // Select first control type:
        selectType(controlTypes.get(0));
        // The upsell text and button appear only in free mode, and only on days 1 to 5 of the
        // month.
        if (!model.getApp().isPro() && LocalDate.now().getDayOfMonth() < 6) {
            JLabel seeMoreLabel = ComponentFactory.createMultilineLabel(model.getRscString("ControlDetailsPanel.MoreControl.text"));
            panel.add(seeMoreLabel, "wrap");
            JButton buyProButton = new JButton(model.getRscString("ControlDetailsPanel.MoreControl.button"));
            panel.add(buyProButton, "wrap");
            buyProButton.addActionListener(e -> DesktopUtils.browse(model.getRscString("Application.Website")));
        }
        return panel;
    }

    /**
     * Create the control of the given type 
     * @param type a new type of control
     */
    private void selectType(String type) {
        // Each type change replaces the control object. The name is copied from the field, and
        // the run intervals and flags already chosen are taken over from the replaced control.
        Control previousControl = control;
        control = ControlFactory.createControl(type);
        control.setName(nameField.getText());
        if (previousControl != null) {
            control.setIndexes(previousControl.getIndexes());
            previousControl.getFlags().forEach(control::addFlag);
        }
        // detailsPanel is still null on the first call from createTypePanel because the Details
        // card is built afterwards; createDetailsPanel then adds the panel itself.
        if (detailsPanel != null) {
            detailsPanel.removeAll();
            detailsPanel.add(control.createPanel(model), BorderLayout.CENTER);
        }
    }

    private JPanel createDetailsPanel() {
        // A new control's panel is wrapped in a holder so selectType can swap its contents; an
        // edited control uses its own panel directly.
        if (isNew) {
            detailsPanel = new JPanel(new BorderLayout());
            detailsPanel.add(control.createPanel(model), BorderLayout.CENTER);
            return detailsPanel;
        }
        return control.createPanel(model);
    }

    private JPanel createSchedulePanel() {
        JPanel panel = new JPanel(new MigLayout("nogrid"));
        panel.add(new JLabel(scheduleText("Title")), "wrap");
        JRadioButton onceButton = new JRadioButton(scheduleText("RunOnce"));
        JRadioButton intervalButton = new JRadioButton(scheduleText("RunInterval"));
        int[] indexes = control.getIndexes();
        // The spinner starts at the first index when it is non-zero, else 10: {30} gives 30, while
        // {0} or {} gives 10. The spinner range is 1 to 3600.
        int intervals = indexes.length != 0 && indexes[0] != 0 ? indexes[0] : 10;
        JSpinner intervalsSpinner = new JSpinner(new SpinnerNumberModel(intervals, 1, 3600, 1));
        // A single positive index means run every N seconds. {0}, an empty array or several values
        // select Run once here, and several values are then handled by the pro intervals option.
        if (indexes.length == 1 && indexes[0] > 0) {
            intervalButton.setSelected(true);
        } else {
            onceButton.setSelected(true);
        }
        // Selecting Run once stores {0}; selecting the interval stores the spinner value, for
        // example {10}.
        EventUtils.onSelect(onceButton, () -> control.setIndexes(new int[]{0}));
        EventUtils.onSelect(intervalButton, () -> control.setIndexes(new int[]{(int) intervalsSpinner.getModel().getValue()}));
        // Changing the spinner also selects the interval option, since the value only applies as
        // an interval.
        intervalsSpinner.addChangeListener(e -> {
            control.setIndexes(new int[]{(int) intervalsSpinner.getModel().getValue()});
            intervalButton.setSelected(true);
        });
        panel.add(onceButton, "wrap");
        panel.add(intervalButton);
        panel.add(intervalsSpinner);
        panel.add(new JLabel(scheduleText("RunIntervalSeconds")), "wrap");
        // The multi-value option exists only in pro mode, and it is grouped with the other two
        // radio buttons.
        if (model.getApp().isPro()) {
            JRadioButton intervalsButton = createIntervalsOption(panel);
            ComponentFactory.createButtonGroup(onceButton, intervalButton, intervalsButton);
        } else {
            ComponentFactory.createButtonGroup(onceButton, intervalButton);
        }
        return panel;
    }

    private JRadioButton createIntervalsOption(JPanel panel) {
        int[] indexes = control.getIndexes();
        JRadioButton intervalsButton = new JRadioButton(scheduleText("RunIntervals"));
        AdvancedTextField intervals = new AdvancedTextField(model, "RunIntervals");
        // Several stored values mean the multi-value option was in use, so it is preselected with
        // those values as text.
        if (indexes.length > 1) {
            intervalsButton.setSelected(true);
            intervals.setText(StringUtils.toString(indexes));
        }
        EventUtils.onSelect(intervalsButton, () -> {
            // The text is split on commas, so "6,18" would become the indexes {6,18}.
            control.setIndexes(StringUtils.toArray(intervals.getText(), ","));
        });
        TextComponentUtils.link(intervals, t -> control.setIndexes(StringUtils.toArray(t, ",")));
        panel.add(intervalsButton);
        panel.add(intervals, "wrap");
        // The Beep and ToFront flag checkboxes exist only in pro mode, because they are added
        // here.
        addOptionCheckBox(panel, "Beep", Control.ControlFlag.BEEP);
        addOptionCheckBox(panel, "ToFront", Control.ControlFlag.TO_FRONT);
        return intervalsButton;
    }
    
    private void addOptionCheckBox(JPanel panel, String optionName, Control.ControlFlag controlFlag) {
        JCheckBox optionCheckBox = new JCheckBox(scheduleText(optionName));
        optionCheckBox.setSelected(control.getFlags().contains(controlFlag));
        // Checking adds the flag to the current control and unchecking removes it.
        EventUtils.onSelect(optionCheckBox, s -> {
            if (s) {
                control.addFlag(controlFlag);
            } else {
                control.removeFlag(controlFlag);
            }
        });
        panel.add(optionCheckBox, "wrap");
    }

    /**
     * For example, the key Beep reads the resource Schedule.Beep.text.
     */
    private String scheduleText(String key) {
        return model.getRscString("Schedule." + key + ".text");
    }

    /**
     * After acceptance this is the control with every edit applied; for a new control it is an
     * instance of the last type chosen.
     */
    public final Control getControl() {
        return control;
    }
}
