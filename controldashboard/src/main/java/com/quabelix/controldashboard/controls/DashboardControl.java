/*
 * Base for dashboard controls, holding the name, active flag, state, indexes, flags and a string
 * settings map. It also provides helpers that tie Swing components to that map. Subclasses
 * implement check by reading settings and build panels with the bind helpers, which load stored
 * values into components and write edits back. Values go through setSetting so overrides such as
 * HttpGetControl's can react, but a toggle turning off removes its key directly.
 */
package com.quabelix.controldashboard.controls;

import com.quabelix.model.Model;
import com.quabelix.ui.EventUtils;
import com.quabelix.ui.components.TextComponentUtils;

import java.awt.Color;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.text.JTextComponent;

public abstract class DashboardControl implements Control {

    private String name;
    private boolean active;
    /**
     * Insertion-ordered map, shared live through getSettings, so callers may edit it directly.
     */
    private Map<String, String> settings = new LinkedHashMap<>();
    private ControlState state = ControlState.ACTIVE;
    private int[] indexes = { 0 };
    private EnumSet<ControlFlag> flags = EnumSet.noneOf(ControlFlag.class);

    @Override
    public String getName() {
        return name;
    }

    @Override
    public final void setName(String name) {
        this.name = name;
    }

    @Override
    public final Map<String, String> getSettings() {
        return settings;
    }
    
    public final String getSetting(String name) {
        return settings.get(name);
    }
    
    /**
     * Null or empty text yields the default, and other non-numeric text throws
     * NumberFormatException. Example: 60 gives 60, and empty gives the default.
     */
    public final int getIntSetting(String name, int defaultValue) {
        String value = getSetting(name);
        if (value == null || value.isEmpty()) {
            return defaultValue;
        }
        return Integer.parseInt(value);
    }

    @Override
    public void setSetting(String name, String value) {
        settings.put(name, value);
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public final void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public final ControlState getState() {
        return state;
    }

    @Override
    public final void setState(ControlState state) {
        this.state = state;
    }

    @Override
    public final JPanel createBlankPanel() {
        return new JPanel();
    }

    @Override
    public JPanel createPanel(Model model) {
        return new JPanel();
    }

    @Override
    public final int[] getIndexes() {
        return indexes;
    }

    @Override
    public final void setIndexes(int... indexes) {
        // Keeps the given array itself, and getIndexes returns that same array.
        this.indexes = indexes;
    }
    
    @Override
    public String toString() {
        return name;
    }

    /**
     * Binds a text field to a model setting
     */
    protected final void bindText(JTextComponent textField, String settingName) {
        bindText(textField, settingName, text -> "");
    }

    /**
     * Binds a text field to a model setting with a validator
     */
    protected final void bindText(JTextComponent textField, String settingName, Function<String, String> validator) {
        // Loads any stored value into the component before linking, so a panel opens showing the
        // saved setting.
        if (getSetting(settingName) != null) {
            textField.setText(getSetting(settingName));
        }
        TextComponentUtils.link(textField, text -> {
            String validationError = validator.apply(text);
            // An empty message means valid: the colour resets to a plain text field's default and
            // the value is stored. Otherwise the text turns red, the message becomes the tooltip
            // and the setting keeps its last valid value.
            if (validationError.isEmpty()) {
                textField.setForeground(new JTextField().getForeground());
                setSetting(settingName, text);
                textField.setToolTipText(null);
            } else {
                textField.setForeground(Color.RED);
                textField.setToolTipText(validationError);
            }
        });

    }

    /**
     * Binds a radio button to a model setting
     */
    protected final void bindToggle(JToggleButton button, String settingName) {
        // Any stored value, not only true, preselects the button.
        if (getSetting(settingName) != null) {
            button.setSelected(true);
        }
        EventUtils.onSelect(button, selected -> {
            if (selected) {
                setSetting(settingName, "true");
            } else {
                // Removes the key directly instead of calling setSetting, so setSetting overrides
                // are not told of the removal.
                settings.remove(settingName);
            }
        });
    }

    /**
     * Binds a radio button to a model setting with a spinner
     */
    protected final void bindToggle(JToggleButton button, JSpinner spinner, String settingName) {
        if (getSetting(settingName) != null) {
            // The stored value, such as 120, is shown before the listeners exist, so it is kept.
            spinner.setValue(getIntSetting(settingName, (int) spinner.getValue()));
            button.setSelected(true);
        }
        EventUtils.onSelect(button, selected -> {
            if (selected) {
                // Stores the spinner value as text, such as 60, which getIntSetting later parses.
                setSetting(settingName, spinner.getModel().getValue().toString());
            } else {
                settings.remove(settingName);
            }
        });
        spinner.addChangeListener(e -> {
            // Spinner changes are only saved while the button is selected.
            if (button.isSelected()) {
                setSetting(settingName, spinner.getModel().getValue().toString());
            }
        });    
    }

    /**
     * Binds a radio button to a model setting with a text field
     */
    protected final void bindToggle(JToggleButton button, JTextField field, String settingName) {
        if (getSetting(settingName) != null) {
            button.setSelected(true);
        }
        EventUtils.onSelect(button, selected -> {
            if (selected) {
                setSetting(settingName, field.getText());
            } else {
                settings.remove(settingName);
            }
        });
        TextComponentUtils.link(field, text -> {
            if (button.isSelected()) {
                setSetting(settingName, text);
            }
        });    
    }
    
    protected final String getLocalString(Model model, String key) {
        // Keys are prefixed with the runtime class name. The same call resolves
        // HttpGetControl.Settings.URI in HttpGetControl and HttpPostControl.Settings.URI in
        // HttpPostControl.
        return model.getRscString(getClass().getSimpleName() + ".Settings." + key);
    }

    @Override
    public final EnumSet<ControlFlag> getFlags() {
        return flags;
    }

    @Override
    public final void addFlag(ControlFlag flag) {
        flags.add(flag);
    }

    @Override
    public final void removeFlag(ControlFlag flag) {
        flags.remove(flag);
    }
    
}
