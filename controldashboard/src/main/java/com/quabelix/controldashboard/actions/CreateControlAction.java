/*
 * Opens a details dialog for a new control and, if the user approves it, adds the control built by
 * that panel; cancelling changes nothing and returns false.
 */
package com.quabelix.controldashboard.actions;

import com.quabelix.actions.DefaultAction;
import com.quabelix.controldashboard.ControlDetailsPanel;
import com.quabelix.controldashboard.controls.Control;
import com.quabelix.controldashboard.controls.ControlFactory;
import com.quabelix.model.Model;
import com.quabelix.ui.WindowUtils;

import java.awt.event.ActionEvent;

/**
 * Action to create a new control
 */
public final class CreateControlAction extends DefaultAction {

	public CreateControlAction(Model model) {
		super(model, "Create");
	}

	@Override
	protected final boolean perform(ActionEvent ae) throws Exception {
		ControlDetailsPanel creationPanel = new ControlDetailsPanel(getModel());
		WindowUtils.showDialog(this, creationPanel);
		// The control is read from the panel only after approval, so a cancelled dialog never
		// creates a control.
		if (WindowUtils.isApproved(creationPanel)) {
			Control newControl = creationPanel.getControl();
			ControlFactory.addControl(getModel(), newControl);
			return true;
		}
		return false;
	}

}
