package com.quabelix.ui.components;

import com.quabelix.io.LogManager;

import java.awt.Desktop;
import java.net.URI;

public final class DesktopUtils {

	private DesktopUtils() {
	}

	/** Opens the address in the browser; "https://" is added when it has no scheme */
	public static void browse(String url) {
		String address = url.contains("://") ? url : "https://" + url;
		try {
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
				Desktop.getDesktop().browse(new URI(address));
			} else {
				LogManager.logInfo("No browser to open " + address);
			}
		} catch (Exception exc) {
			LogManager.logError(exc);
		}
	}
}
