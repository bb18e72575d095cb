/*
 * Base for actions that work on the controls currently marked active in the ControlPanel, which it
 * treats as the selection. Each instance listens for selectionChanged and enables itself according
 * to hasSelection, which subclasses may narrow. Controls are read from the panel on every call
 * rather than kept.
 */
package com.quabelix.controldashboard.actions;

import com.quabelix.actions.DefaultAction;
import com.quabelix.controldashboard.ControlPanel;
import com.quabelix.controldashboard.ControlRow;
import com.quabelix.controldashboard.controls.Control;
import com.quabelix.model.Model;

import java.awt.event.ActionEvent;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Abstract Action to know if a control is selection to enable the action or not
 */
public abstract class AbstractControlAction extends DefaultAction {

	public AbstractControlAction(Model model, String key) {
		super(model, key);
		// The enabled state follows hasSelection only once a selectionChanged event has arrived.
		model.getChangeListener().addPropertyChangeListener("selectionChanged", (p) -> setEnabled(hasSelection()));
	}

	@Override
	protected boolean perform(ActionEvent ae) throws Exception {
		return false;
	}

	protected final List<Control> getControls() {
		return getSelectedControls(getModel());
	}

	static List<Control> getSelectedControls(Model model) {
		return getAllControls(model).stream().filter(c -> c.isActive()).collect(Collectors.toList());
	}

	static List<Control> getAllControls(Model model) {
		// Expects the application's user interface to be a ControlPanel; any other type makes this
		// cast throw ClassCastException.
		return ((ControlPanel) model.getApp().getUserInterface()).getControls();
	}

	protected boolean hasSelection() {
		return !getSelectedControls(getModel()).isEmpty();
	}

	protected final List<ControlRow> getSelectedRows() {
		return ((ControlPanel) getModel().getApp().getUserInterface()).getControlPanels().stream().filter(g -> g.getControl().isActive()).collect(Collectors.toList());
	}

}
