/*
 * Gathers the results of every control row in the panel, sorts them newest first and shows them in
 * an ExecutionHistoryPanel dialog.
 */
package com.quabelix.controldashboard.actions;

import com.quabelix.actions.DefaultAction;
import com.quabelix.controldashboard.ControlPanel;
import com.quabelix.controldashboard.ControlRow;
import com.quabelix.controldashboard.ExecutionHistoryPanel;
import com.quabelix.controldashboard.controls.ControlResult;
import com.quabelix.model.Model;
import com.quabelix.ui.WindowUtils;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Action to show the control execution history
 */
public final class ShowExecutionHistoryAction extends DefaultAction {

	public ShowExecutionHistoryAction(Model model) {
		super(model, "ShowExecutionHistory");
	}

	@Override
	protected final boolean perform(ActionEvent ae) throws Exception {
		List<ControlRow> controlRows = ((ControlPanel) getModel().getApp().getUserInterface()).getControlPanels();
		List<ControlResult> controlResults = new ArrayList<>();
		for (ControlRow controlRow : controlRows) {
			controlResults.addAll(controlRow.getResponses());
		}
		// The reversed comparator puts the latest time first, and the panel's table then applies
		// its own descending sort on the time column.
		Collections.sort(controlResults, Comparator.comparing(ControlResult::getTime).reversed());
		WindowUtils.showDialog(this, new ExecutionHistoryPanel(getModel(), controlResults));
		return true;
	}
	
}
