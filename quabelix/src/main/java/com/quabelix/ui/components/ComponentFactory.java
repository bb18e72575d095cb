package com.quabelix.ui.components;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;

public final class ComponentFactory {

	private ComponentFactory() {
	}

	/** A label showing each line of the text */
	public static JLabel createMultilineLabel(String text) {
		String html = text.replace("&", "&amp;").replace("<", "&lt;").replace("\n", "<br>");
		return new JLabel("<html>" + html + "</html>");
	}

	/** A group of the given buttons, null ones left out */
	public static ButtonGroup createButtonGroup(AbstractButton... buttons) {
		ButtonGroup group = new ButtonGroup();
		for (AbstractButton button : buttons) {
			if (button != null) {
				group.add(button);
			}
		}
		return group;
	}
}
