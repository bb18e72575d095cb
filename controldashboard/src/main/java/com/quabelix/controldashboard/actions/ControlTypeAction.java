/*
 * Sets every active control to one fixed state and writes each control whose state differs;
 * ControlsChanged is fired only if at least one control was changed.
 */
package com.quabelix.controldashboard.actions;

import com.quabelix.controldashboard.controls.Control;
import com.quabelix.controldashboard.controls.Control.ControlState;
import com.quabelix.controldashboard.controls.ControlFactory;
import com.quabelix.model.Model;
import com.quabelix.util.StringUtils;

import java.awt.event.ActionEvent;

/**
 * Action to set the state of the selected controls
 */
public final class ControlTypeAction extends AbstractControlAction {

	private ControlState state;

	/**
	 * The action key is the state's enum name passed through toCamelCase.
	 */
	public ControlTypeAction(Model model, ControlState state) {
		super(model, StringUtils.toCamelCase(state.name(), true));
		this.state = state;
	}

	@Override
	protected final boolean perform(ActionEvent ae) throws Exception {
		boolean changed = false;
		for (Control c : getControls()) {
			if (c.getState() != state) {
				changed = true;
				c.setState(state);
				ControlFactory.writeControl(getModel(), c);
			}
		}
		// Fires the event only when some state actually changed, so repeating the action causes no
		// refresh; the return value reports the same thing.
		if (changed) {
			getModel().getChangeListener().firePropertyChange("ControlsChanged", false, true);
		}
		return changed;
	}

}
