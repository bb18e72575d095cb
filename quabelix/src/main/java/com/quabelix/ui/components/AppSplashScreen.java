/*
 * Builds an undecorated window that holds the application name and version from the resources, and
 * shows it centred on the screen as soon as it is constructed.
 */
package com.quabelix.ui.components;

import com.quabelix.model.Model;
import com.quabelix.ui.Application;

import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;

/** A small window with the application's name, shown while it starts */
public class AppSplashScreen extends JWindow {

	public AppSplashScreen(Model model) {
		JLabel label = new JLabel(model.getRscString(Application.APPLICATION_FULL_NAME) + " "
				+ model.getRscString(Application.APPLICATION_VERSION), SwingConstants.CENTER);
		label.setFont(label.getFont().deriveFont(Font.BOLD, 18f));
		label.setBorder(BorderFactory.createEmptyBorder(30, 40, 30, 40));
		getContentPane().add(label);
		// pack sizes the window to the bordered label first, because setLocationRelativeTo(null)
		// centres the window by its current size.
		pack();
		setLocationRelativeTo(null);
		setVisible(true);
	}
}
