package com.quabelix.ui;

import java.awt.Color;

public final class ColorUtils {

	private ColorUtils() {
	}

	/** The colour with the alpha value (0 transparent to 255 opaque) */
	public static Color withTransparency(Color color, int alpha) {
		return new Color(color.getRed(), color.getGreen(), color.getBlue(), alpha);
	}
}
