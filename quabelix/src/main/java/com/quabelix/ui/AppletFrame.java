package com.quabelix.ui;

import javax.swing.JFrame;

/** The frame an applet builds its interface in; it is not shown on its own */
public class AppletFrame extends JFrame {

	public AppletFrame(Application applet) {
		super(applet.getName());
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}
}
