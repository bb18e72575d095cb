package com.quabelix.ui;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

/** Keeps a hidden menu bar reachable: its shortcuts and a pop-up copy of it */
public final class MenuUtils {

	private MenuUtils() {
	}

	/** Registers (or removes) the shortcuts of the menu items on the component */
	public static void registerShortcuts(JComponent component, JMenuBar menuBar, boolean register) {
		InputMap inputMap = component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		for (int i = 0; i < menuBar.getMenuCount(); i++) {
			JMenu menu = menuBar.getMenu(i);
			for (int j = 0; menu != null && j < menu.getItemCount(); j++) {
				JMenuItem item = menu.getItem(j);
				Action action = item == null ? null : item.getAction();
				KeyStroke keyStroke = action == null ? null : (KeyStroke) action.getValue(Action.ACCELERATOR_KEY);
				if (keyStroke != null) {
					if (register) {
						inputMap.put(keyStroke, action);
						component.getActionMap().put(action, action);
					} else {
						inputMap.remove(keyStroke);
						component.getActionMap().remove(action);
					}
				}
			}
		}
	}

	/** The release of Alt or F10 asks for the menu */
	public static boolean isShowMenuEvent(AWTEvent event) {
		return event.getID() == KeyEvent.KEY_RELEASED
				&& (((KeyEvent) event).getKeyCode() == KeyEvent.VK_ALT || ((KeyEvent) event).getKeyCode() == KeyEvent.VK_F10);
	}

	/** Shows the menus of the application's menu bar in a pop-up over its window */
	public static void showPopupMenu(AWTEvent event, Application app) {
		JMenuBar menuBar = app.getMenuBar();
		JPopupMenu popup = new JPopupMenu();
		for (int i = 0; i < menuBar.getMenuCount(); i++) {
			JMenu original = menuBar.getMenu(i);
			JMenu copy = new JMenu(original.getText());
			for (int j = 0; j < original.getItemCount(); j++) {
				JMenuItem item = original.getItem(j);
				if (item == null) {
					copy.addSeparator();
				} else {
					copy.add(item.getAction());
				}
			}
			popup.add(copy);
		}
		Component invoker = app.getMainFrame().getContentPane();
		popup.show(invoker, 0, 0);
	}
}
