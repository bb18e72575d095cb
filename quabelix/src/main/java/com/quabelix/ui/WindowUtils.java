package com.quabelix.ui;

import com.quabelix.actions.DefaultAction;
import com.quabelix.model.Model;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * Shows a panel in a dialog over the main window. The panel's client properties set the dialog:
 * "Window.OKCancelButtons" (default true), "Window.ExtraActions" (a list of actions shown as more
 * buttons), "Window.Modal" (default true), "Window.AlwaysOnTop" and "Window.Pack". OK, or the panel
 * itself, marks the panel accepted through "Window.Accepted".
 */
public final class WindowUtils {

	private static final String[] PROPERTIES = {"Window.OKCancelButtons", "Window.ExtraActions", "Window.Modal",
			"Window.AlwaysOnTop", "Window.Pack", "Window.Transparency", "StartUpMessageId"};

	private WindowUtils() {
	}

	/** The dialog is titled after the action */
	public static boolean showDialog(DefaultAction action, JComponent panel) {
		return showDialog(action.getModel(), panel, (String) action.getValue(Action.NAME));
	}

	/** The dialog is titled with the text "&lt;panel name&gt;.title" */
	public static boolean showDialog(Model model, JComponent panel) {
		return showDialog(model, panel, panel.getName() + ".title");
	}

	private static boolean showDialog(Model model, JComponent panel, String title) {
		String namedTitle = model.getRscString(panel.getName() + ".title");
		JDialog dialog = new JDialog(model.getApp().getMainFrame(), namedTitle.equals(panel.getName() + ".title") ? title : namedTitle);
		dialog.setName(panel.getName());
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.setModal(!Boolean.FALSE.equals(panel.getClientProperty("Window.Modal")));
		dialog.setAlwaysOnTop(Boolean.TRUE.equals(panel.getClientProperty("Window.AlwaysOnTop")));
		panel.putClientProperty("Window.Accepted", null);
		dialog.getContentPane().add(panel, BorderLayout.CENTER);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.TRAILING));
		Object extraActions = panel.getClientProperty("Window.ExtraActions");
		if (extraActions instanceof List) {
			for (Object action : (List<?>) extraActions) {
				buttons.add(new JButton((Action) action));
			}
		}
		if (!Boolean.FALSE.equals(panel.getClientProperty("Window.OKCancelButtons"))) {
			JButton okButton = new JButton(new AbstractAction(model.getRscString("OK")) {
				@Override
				public void actionPerformed(ActionEvent e) {
					panel.putClientProperty("Window.Accepted", Boolean.TRUE);
					dialog.dispose();
				}
			});
			buttons.add(okButton);
			buttons.add(new JButton(new AbstractAction(model.getRscString("Cancel")) {
				@Override
				public void actionPerformed(ActionEvent e) {
					dialog.dispose();
				}
			}));
			dialog.getRootPane().setDefaultButton(okButton);
		}
		if (buttons.getComponentCount() > 0) {
			dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
		}
		dialog.getRootPane().registerKeyboardAction(e -> dialog.dispose(), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
				JComponent.WHEN_IN_FOCUSED_WINDOW);
		dialog.pack();
		dialog.setLocationRelativeTo(dialog.getOwner());
		dialog.setVisible(true);
		return dialog.isModal() && isApproved(panel);
	}

	public static boolean isApproved(JComponent panel) {
		return Boolean.TRUE.equals(panel.getClientProperty("Window.Accepted"));
	}

	/** Copies the window client properties of one component to another */
	public static void copyProperties(JComponent from, JComponent to) {
		for (String property : PROPERTIES) {
			to.putClientProperty(property, from.getClientProperty(property));
		}
	}
}
