package com.quabelix.ui;

import com.quabelix.model.Model;

import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

/** The window of a desktop application; closing it exits the application */
public class MainFrame extends JFrame {

	private final Model model;

	public MainFrame(Model model) {
		super(model.getRscString(Application.APPLICATION_FULL_NAME));
		this.model = model;
		setName(model.getName());
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent event) {
				// Saves the settings before EXIT_ON_CLOSE ends the process
				model.getApp().exit();
			}
		});
	}

	/** Lays the window out and shows it in the middle of the screen */
	public void showApplication() {
		pack();
		Dimension size = getSize();
		setSize(Math.max(size.width, 640), Math.max(size.height, 420));
		setLocationRelativeTo(null);
		setVisible(true);
	}

	public Model getModel() {
		return model;
	}
}
