package com.quabelix.actions;

import java.awt.Font;
import java.util.Collections;

import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

/** Zooms the fonts of the look and feel */
public final class ZoomFontsAction {

	private ZoomFontsAction() {
	}

	/** Adds zoom points to the size of every font of the look and feel */
	public static void zoomFonts(int zoom) {
		for (Object key : Collections.list(UIManager.getDefaults().keys())) {
			Object value = UIManager.get(key);
			if (value instanceof Font) {
				Font font = (Font) value;
				UIManager.put(key, new FontUIResource(font.deriveFont(Math.max(6f, font.getSize2D() + zoom))));
			}
		}
	}
}
