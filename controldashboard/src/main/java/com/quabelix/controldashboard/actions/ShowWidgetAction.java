/*
 * Opens a non-modal, always-on-top window with one status button per active control row, each
 * using the control's name as its tooltip. Each button starts with the status of its row's last
 * result. It is redecorated whenever a <name>.ResponseStatus property change arrives for that
 * control.
 */
package com.quabelix.controldashboard.actions;

import com.quabelix.controldashboard.ControlRow;
import com.quabelix.controldashboard.controls.ControlResult;
import com.quabelix.controldashboard.controls.ControlResult.ResultStatus;
import com.quabelix.model.Model;
import com.quabelix.ui.WindowUtils;

import java.awt.event.ActionEvent;
import java.awt.event.HierarchyEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * Action to show a widget with a status button for each control
 */
public final class ShowWidgetAction extends AbstractControlAction {

	public ShowWidgetAction(Model model) {
		super(model, "ShowWidget");
	}

	@Override
	protected final boolean perform(ActionEvent ae) throws Exception {
		List<ControlRow> rows = getSelectedRows();
		JPanel checkPanel = new JPanel(new MigLayout());
		checkPanel.setName("ControlsWidget");
		checkPanel.putClientProperty("Window.Modal", false);
		checkPanel.putClientProperty("Window.AlwaysOnTop", true);
		checkPanel.putClientProperty("Window.Transparency", 30);
		checkPanel.putClientProperty("Window.OKCancelButtons", false);
		checkPanel.putClientProperty("Window.Pack", true);
		for (ControlRow row : rows) {
			JButton button = new JButton();
			button.setToolTipText(row.getControl().getName());
			List<ControlResult> results = row.getResponses();
			// The last result in the list is taken as the current status; a row with no results
			// passes null.
			ControlRow.decorateStatusButton(button, results.isEmpty() ? null : results.get(results.size() - 1).getStatus());
			checkPanel.add(button);
			// A new listener is registered for each row every time the widget opens, and it keeps
			// a reference to its button until the widget window is disposed.
			String property = row.getControl().getName() + ".ResponseStatus";
			PropertyChangeListener listener = e -> {
				// The event's new value is cast to ResultStatus, so any other value type throws
				// ClassCastException.
				ResultStatus status = (ResultStatus) e.getNewValue();
				ControlRow.decorateStatusButton(button, status);
			};
			getModel().getChangeListener().addPropertyChangeListener(property, listener);
			checkPanel.addHierarchyListener(e -> {
				if ((e.getChangeFlags() & HierarchyEvent.DISPLAYABILITY_CHANGED) != 0 && !checkPanel.isDisplayable()) {
					getModel().getChangeListener().removePropertyChangeListener(property, listener);
				}
			});
		}
		WindowUtils.showDialog(this, checkPanel);
		return true;
	}

}
