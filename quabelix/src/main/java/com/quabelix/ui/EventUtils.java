package com.quabelix.ui;

import java.awt.event.ItemEvent;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;

public final class EventUtils {

	private EventUtils() {
	}

	/** Calls the consumer with the newly selected item of the combo box */
	public static void onSelect(JComboBox<?> comboBox, Consumer<Object> consumer) {
		comboBox.addItemListener(e -> {
			if (e.getStateChange() == ItemEvent.SELECTED) {
				consumer.accept(e.getItem());
			}
		});
	}

	/** Runs the code when the button becomes selected */
	public static void onSelect(AbstractButton button, Runnable code) {
		onSelect(button, selected -> {
			if (selected) {
				code.run();
			}
		});
	}

	/** Calls the consumer with the new selected state of the button on every change */
	public static void onSelect(AbstractButton button, Consumer<Boolean> consumer) {
		button.addItemListener(e -> consumer.accept(e.getStateChange() == ItemEvent.SELECTED));
	}
}
