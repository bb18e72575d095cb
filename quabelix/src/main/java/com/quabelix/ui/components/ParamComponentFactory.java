package com.quabelix.ui.components;

import com.quabelix.model.Model;

import java.util.function.Consumer;

import javax.swing.JCheckBox;

/** Components bound to a parameter of the model */
public final class ParamComponentFactory {

	private ParamComponentFactory() {
	}

	/** A check box labelled with the text of the key, storing "true" or "false" in the parameter */
	public static JCheckBox getYesNoComponent(Model model, String labelKey, String param, Consumer<Boolean> onChange, boolean defaultValue) {
		String value = model.getParam(param);
		JCheckBox checkBox = new JCheckBox(model.getRscString(labelKey), value.isEmpty() ? defaultValue : "true".equalsIgnoreCase(value));
		checkBox.setName(param);
		checkBox.addItemListener(e -> {
			model.setParam(param, String.valueOf(checkBox.isSelected()));
			onChange.accept(checkBox.isSelected());
		});
		return checkBox;
	}
}
