package com.quabelix.ui;

import com.quabelix.io.LogManager;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.UIManager;

public final class LookAndFeelManager {

	private LookAndFeelManager() {
	}

	public static List<String> getInstalledNames() {
		return Arrays.stream(UIManager.getInstalledLookAndFeels()).map(UIManager.LookAndFeelInfo::getName).collect(Collectors.toList());
	}

	/**
	 * Installs the look and feel given by its name or class name; a blank one keeps the current.
	 * @return false when it could not be installed
	 */
	public static boolean setLookAndFeel(String lookAndFeel) {
		if (lookAndFeel == null || lookAndFeel.isBlank()) {
			return true;
		}
		String className = Arrays.stream(UIManager.getInstalledLookAndFeels()).filter(info -> info.getName().equalsIgnoreCase(lookAndFeel))
				.map(UIManager.LookAndFeelInfo::getClassName).findFirst().orElse(lookAndFeel);
		try {
			UIManager.setLookAndFeel(className);
			return true;
		} catch (Exception exc) {
			LogManager.logError(exc);
			return false;
		}
	}
}
