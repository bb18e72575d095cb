package com.quabelix.actions;

import com.quabelix.model.Model;
import com.quabelix.ui.WindowUtils;
import com.quabelix.ui.settings.LicensePanel;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;

/**
 * The actions of an application by key, and the menus and tool bar built from them. A key no
 * action is registered under is left out.
 */
public final class ActionContext {

	private final Model model;
	private final ActionMap actionMap = new ActionMap();

	public ActionContext(Model model) {
		this.model = model;
	}

	public ActionMap getActionMap() {
		return actionMap;
	}

	public JMenu createFileMenu(String[] keys) {
		return createMenu("File", keys);
	}

	/** The menu titled "Menu.&lt;name&gt;.text" with the actions of the keys, "" for a separator */
	public JMenu createMenu(String name, String[] keys) {
		JMenu menu = new JMenu(model.getRscString("Menu." + name + ".text"));
		menu.setName(name);
		for (String key : keys) {
			if (key.isEmpty()) {
				menu.addSeparator();
			} else if (actionMap.get(key) != null) {
				menu.add(actionMap.get(key));
			}
		}
		return menu;
	}

	/** The Help menu: the given keys, then the licence details and the about box */
	public JMenu createHelpMenu(String[] keys) {
		JMenu menu = createMenu("Help", keys);
		new DefaultAction(model, "License") {
			@Override
			protected boolean perform(ActionEvent ae) {
				return WindowUtils.showDialog(this, new LicensePanel(getModel()));
			}
		};
		new DefaultAction(model, "About") {
			@Override
			protected boolean perform(ActionEvent ae) {
				JOptionPane.showMessageDialog(getModel().getApp().getMainFrame(), getModel().getApp().getAppletInfo(),
						(String) getValue(NAME), JOptionPane.INFORMATION_MESSAGE);
				return true;
			}
		};
		menu.add(actionMap.get("License"));
		menu.add(actionMap.get("About"));
		return menu;
	}

	/** A tool bar of text buttons for the actions of the keys */
	public JToolBar createToolBarWithText(boolean floatable, Object[] keys) {
		JToolBar toolBar = new JToolBar();
		toolBar.setFloatable(floatable);
		for (Object key : keys) {
			Action action = actionMap.get(key);
			if (action != null) {
				JButton button = toolBar.add(action);
				button.setName(key.toString());
				button.setHideActionText(false);
			}
		}
		return toolBar;
	}
}
