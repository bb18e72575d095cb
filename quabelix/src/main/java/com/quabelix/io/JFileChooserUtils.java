/*
 * Shows open and save file choosers centred over the application's main window. A cancelled or
 * closed chooser yields null. showSaveDialog builds on showFileChooser and can add a missing
 * extension to the chosen name.
 */
package com.quabelix.io;

import com.quabelix.model.Model;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/** File choosers over the main window; null is returned when the user cancels */
public final class JFileChooserUtils {

	private JFileChooserUtils() {
	}

	public static JFileChooser showFileChooser(Model model, boolean open, boolean multiSelection, String[] extensions,
			String description, File directory) {
		JFileChooser chooser = new JFileChooser(directory);
		chooser.setMultiSelectionEnabled(multiSelection);
		// With extensions, the description labels the filter. Without extensions, it becomes the
		// dialog title instead.
		if (extensions != null && extensions.length > 0) {
			chooser.setFileFilter(new FileNameExtensionFilter(description, extensions));
		} else if (description != null) {
			chooser.setDialogTitle(description);
		}
		int choice = open ? chooser.showOpenDialog(model.getApp().getMainFrame()) : chooser.showSaveDialog(model.getApp().getMainFrame());
		// Any result other than approval, such as cancel or an error, gives null.
		return choice == JFileChooser.APPROVE_OPTION ? chooser : null;
	}

	/** The file to save to; the first extension is added when the name has none */
	public static File showSaveDialog(Model model, String[] extensions, String description, File directory) {
		JFileChooser chooser = showFileChooser(model, false, false, extensions, description, directory);
		if (chooser == null) {
			return null;
		}
		File file = chooser.getSelectedFile();
		// For example, "report" with extensions {"csv","txt"} becomes "report.csv". Any name that
		// already has a dot, such as "report.v2", is kept as it is.
		if (extensions != null && extensions.length > 0 && !file.getName().contains(".")) {
			file = new File(file.getParentFile(), file.getName() + "." + extensions[0]);
		}
		return file;
	}
}
