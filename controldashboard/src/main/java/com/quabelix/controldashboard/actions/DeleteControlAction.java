/*
 * Deletes every active control: each one is removed through ControlFactory and its name is dropped
 * from the Controls settings node. The node is then stored and the settings saved once.
 */
package com.quabelix.controldashboard.actions;

import com.quabelix.model.Model;
import com.quabelix.model.Node;
import com.quabelix.controldashboard.controls.Control;
import com.quabelix.controldashboard.controls.ControlFactory;

import java.awt.event.ActionEvent;
import java.util.List;

/**
 * Action to delete a control
 */
public final class DeleteControlAction extends AbstractControlAction {

	public DeleteControlAction(Model model) {
		super(model, "Delete");
	}

	@Override
	protected final boolean perform(ActionEvent ae) throws Exception {
		List<Control> selectedControls = getControls();
		// The node is fetched once before the loop and written back after it, so all removals are
		// saved together.
		Node controlsNode = getModel().getParamNode("Controls", true);
		for (Control control : selectedControls) {
			ControlFactory.removeControl(getModel(), control.getName());
			controlsNode.removeElement(control.getName());
		}
		getModel().setParamNode(controlsNode, true);
		getModel().saveSettings();
		return true;
	}

}
