/*
 * Detects macOS from the os.name property and turns a UI scale start argument into the Java 2D
 * scale property.
 */
package com.quabelix.ui;

public final class UIUtils {

	public static final boolean IS_MAC_OS = System.getProperty("os.name", "").toLowerCase().startsWith("mac");

	private UIUtils() {
	}

	/** Applies a "-UiScale:&lt;factor&gt;" start argument as the Java 2D scale */
	public static void defineUiScale(Class<?> cls, String[] args) {
		String prefix = "-" + Application.UI_SCALE;
		for (String arg : args) {
			// One character after the prefix is skipped as a separator, and at least one more must
			// follow; a later match overrides an earlier one.
			if (arg.length() > prefix.length() + 1 && arg.startsWith(prefix)) {
				System.setProperty("sun.java2d.uiScale", arg.substring(prefix.length() + 1));
			}
		}
	}
}
