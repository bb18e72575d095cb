/*
 * Toggles the ShowAllControls parameter, stored as the text true or false, and swaps the action's
 * label between show-all and hide-hidden. Turning it off first deactivates every active control;
 * ControlsChanged is fired in both directions.
 */
package com.quabelix.controldashboard.actions;

import com.quabelix.actions.DefaultAction;
import com.quabelix.model.Model;

import java.awt.event.ActionEvent;

/**
 * Action to enable/disable the show all controls.
 */
public final class ShowAllAction extends DefaultAction {

	private boolean showAll;

	public ShowAllAction(Model model) {
		super(model, "ShowAll");
		// Starts from the saved parameter so that the label and the toggle agree from the start.
		showAll = getModel().getBoolParam("ShowAllControls");
		updateName();
	}

	@Override
	protected final boolean perform(ActionEvent ae) throws Exception {
		showAll = !showAll;
		updateName();
		if (!showAll) {
			AbstractControlAction.getSelectedControls(getModel()).forEach(c -> c.setActive(false));
		}
		getModel().setParam("ShowAllControls", "" + showAll);
		getModel().getChangeListener().firePropertyChange("ControlsChanged", false, true);
		return true;
	}

	private void updateName() {
		putValue(NAME, getModel().getRscString(showAll ? "Action.HideHidden.text" : "Action.ShowAll.text"));
	}

}
