/*
 * Copies the single active control and opens the details dialog filled with the copy; if approved,
 * the edited control is added as a new one.
 */
package com.quabelix.controldashboard.actions;

import com.quabelix.controldashboard.ControlDetailsPanel;
import com.quabelix.controldashboard.controls.Control;
import com.quabelix.controldashboard.controls.ControlFactory;
import com.quabelix.model.Model;
import com.quabelix.ui.WindowUtils;

import java.awt.event.ActionEvent;

/**
 * Action to duplicate a control
 */
public final class DuplicateControlAction extends AbstractControlAction {

	public DuplicateControlAction(Model model) {
		super(model, "Duplicate");
	}

	@Override
	protected final boolean perform(ActionEvent ae) throws Exception {
		// The action is enabled only when exactly one control is active (see hasSelection), and
		// that control is the one copied.
		Control copyControl = ControlFactory.duplicateControl(getModel(), getControls().get(0));
		ControlDetailsPanel creationPanel = new ControlDetailsPanel(getModel(), copyControl);
		WindowUtils.showDialog(this, creationPanel);
		if (WindowUtils.isApproved(creationPanel)) {
			Control newControl = creationPanel.getControl();
			ControlFactory.addControl(getModel(), newControl);
			return true;
		}
		return false;
	}
	
	@Override
	protected final boolean hasSelection() {
		// Requires exactly one active control, so the action is disabled when none or several are
		// active.
		return getControls().size() == 1;
	}

}
