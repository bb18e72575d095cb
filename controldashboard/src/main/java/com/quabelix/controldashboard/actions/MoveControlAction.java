/*
 * Moves each active control one place up or down in the element order of the Controls settings
 * node, then stores the node and saves the settings. The action is disabled when moving up with
 * the first control active, or moving down with the last control active.
 */
package com.quabelix.controldashboard.actions;

import com.quabelix.controldashboard.ControlPanel;
import com.quabelix.controldashboard.controls.Control;
import com.quabelix.model.Model;
import com.quabelix.model.Node;
import com.quabelix.util.CollectionUtils;

import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.List;

/**
 * Action to move the selected controls up or down
 */
public final class MoveControlAction extends AbstractControlAction {

	private boolean up;

	public MoveControlAction(Model model, boolean up) {
		super(model, up ? "MoveUp" : "MoveDown");
		this.up = up;
	}

	@Override
	protected final boolean perform(ActionEvent ae) throws Exception {
		List<String> selectedNames = CollectionUtils.convert(getControls(), Control::getName);
		Node controlsNode = getModel().getParamNode("Controls", true);
		List<String> allNames = controlsNode.getElements();
		// Moving down goes bottom-up, so that each key is re-added one place over without passing
		// a ticked neighbour: B and C of A;B;C;D moving down give A;D;B;C.
		if (!up) {
			Collections.reverse(selectedNames);
		}
		for (String key : selectedNames) {
			int currentPos = allNames.indexOf(key);
			int newPos = up ? currentPos - 1 : currentPos + 1;
			controlsNode.removeElement(key);
			controlsNode.addElement(key, newPos);
		}
		getModel().setParamNode(controlsNode, true);
		getModel().saveSettings();
		return true;
	}

	@Override
	protected final boolean hasSelection() {
		if (!super.hasSelection()) {
			return false;
		}
		// Checks the full control list, not only the active controls, because the test is whether
		// the first or last control is active.
		List<Control> controls = ((ControlPanel) getModel().getApp().getUserInterface()).getControls();
		if (controls.get(0).isActive() && up) {
			return false;
		}
		if (controls.get(controls.size() - 1).isActive() && !up) {
			return false;
		}
		return true;
	}

}
