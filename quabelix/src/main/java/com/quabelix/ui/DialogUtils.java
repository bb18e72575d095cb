package com.quabelix.ui;

import com.quabelix.model.Model;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

public final class DialogUtils {

	private DialogUtils() {
	}

	/** Shows the texts "&lt;key&gt;.title" and "&lt;key&gt;.message", the arguments put into the message */
	public static void showMessage(Model model, String key, String... args) {
		String message = String.format(model.getRscString(key + ".message"), (Object[]) args);
		JOptionPane.showMessageDialog(model.getApp().getMainFrame(), message, model.getRscString(key + ".title"),
				JOptionPane.INFORMATION_MESSAGE);
	}

	/** @return true when OK was pressed */
	public static boolean showOkCancelDialog(Component parent, String title, JComponent component) {
		return JOptionPane.showConfirmDialog(parent, component, title, JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION;
	}
}
