/*
 * Replace a component's font with a derived one. makeBold sets the style to bold alone, so an
 * italic font loses its italics.
 */
package com.quabelix.ui;

import java.awt.Font;

import javax.swing.JComponent;

public final class FontUtils {

	private FontUtils() {
	}

	public static void makeSize(JComponent component, float size) {
		component.setFont(component.getFont().deriveFont(size));
	}

	public static void makeBold(JComponent component) {
		component.setFont(component.getFont().deriveFont(Font.BOLD));
	}
}
