/*
 * Turns the active controls into key=value text, one pair per line, and shows it in a read-only
 * text area. From that dialog the text can be saved as a UTF-8 file or copied to the clipboard.
 * With no active control, a message is shown instead and nothing is exported.
 */
package com.quabelix.controldashboard.actions;

import com.quabelix.controldashboard.controls.Control;
import com.quabelix.controldashboard.controls.ControlFactory;
import com.quabelix.io.JFileChooserUtils;
import com.quabelix.io.LogManager;
import com.quabelix.io.TransferableUtils;
import com.quabelix.model.Model;
import com.quabelix.ui.DialogUtils;
import com.quabelix.ui.WindowUtils;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Action to export controls
 */
public final class ExportControlsAction extends AbstractControlAction {

	public ExportControlsAction(Model model) {
		super(model, "Export");
	}

	@Override
	protected final boolean perform(ActionEvent ae) throws Exception {
		List<Control> selectedControls = getControls();
		if (selectedControls.isEmpty()) {
			DialogUtils.showMessage(getModel(), "SelectControls");
			return false;
		}
		StringBuilder builder = new StringBuilder();
		for (Control control : selectedControls) {
			Map<String, String> map = ControlFactory.controlToMap(control);
			// Entries are written in the iteration order of the map returned by controlToMap, and
			// the controls follow one another with no separator line.
			map.forEach((key, value) -> {
				builder.append(key).append("=").append(value).append("\n");
			});
		}
		// Text area height is at least 17 rows, or 5 per control plus one; for example 2 controls
		// give max(17, 11) = 17 rows and 4 controls give max(17, 21) = 21.
		int lines = Math.max(17, 5 * selectedControls.size() + 1);
		String contents = builder.toString();
		JLabel exportLabel = new JLabel(getModel().getRscString("ExportLabel"));
		JTextArea text = new JTextArea(lines, 40);
		text.setEditable(false);
		text.setText(contents);
		JButton exportButton = new JButton(getModel().getRscString("ExportToFile"));
		exportButton.addActionListener(l -> {
			// A null file means the save dialog was cancelled, so nothing is written; a failed
			// write is only logged.
			File file = JFileChooserUtils.showSaveDialog(getModel(), new String[] { "txt" }, getModel().getRscString("ControlFileType"), null);
			if (file != null) {
				try {
					// Writes the area's current text, which stays equal to contents because the
					// area is not editable.
					Files.writeString(file.toPath(), text.getText(), StandardCharsets.UTF_8);
				} catch (IOException e) {
					LogManager.logError(e);
				}
			}
		});
		JButton copyButton = new JButton(getModel().getRscString("ExportCopyButton"));
		copyButton.addActionListener(l -> {
			TransferableUtils.copyToClipboard(text.getText());
		});
		JPanel exportPanel = new JPanel(new BorderLayout(5, 5));
		exportPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		exportPanel.add(exportLabel, BorderLayout.NORTH);
		exportPanel.add(new JScrollPane(text), BorderLayout.CENTER);
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING));
		buttonPanel.add(exportButton);
		buttonPanel.add(copyButton);
		exportPanel.add(buttonPanel, BorderLayout.SOUTH);
		// Returns true once the dialog has been shown, whether or not anything was saved or
		// copied.
		WindowUtils.showDialog(this, exportPanel);
		return true;
	}

}
