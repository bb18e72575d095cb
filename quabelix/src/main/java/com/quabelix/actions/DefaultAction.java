package com.quabelix.actions;

import com.quabelix.io.LogManager;
import com.quabelix.model.Model;
import com.quabelix.ui.Application;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

/**
 * An action registered in the model's action context under its key. Its text and icon come from
 * the resources "Action.&lt;key&gt;.text" and "Action.&lt;key&gt;.icon".
 */
public abstract class DefaultAction extends AbstractAction {

	private final Model model;

	protected DefaultAction(Model model, String key) {
		super(model.getRscString("Action." + key + ".text"));
		this.model = model;
		putValue(ACTION_COMMAND_KEY, key);
		ImageIcon icon = model.getRscIcon("Action." + key + ".icon", 16 + model.getIntParam(Application.ZOOM_FONTS, 0));
		if (icon != null) {
			putValue(SMALL_ICON, icon);
		}
		model.getActionContext().getActionMap().put(key, this);
	}

	/** Does the work of the action; errors are logged */
	protected abstract boolean perform(ActionEvent ae) throws Exception;

	@Override
	public void actionPerformed(ActionEvent ae) {
		try {
			perform(ae);
		} catch (Exception exc) {
			LogManager.logError(exc);
		}
	}

	public Model getModel() {
		return model;
	}
}
