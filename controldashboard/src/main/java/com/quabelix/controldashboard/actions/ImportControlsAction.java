/*
 * Reads control definitions as key=value lines, either pasted or loaded from files, and adds each
 * control it finds. The dialog offers a text area and an ImportFromFile extra action that appends
 * the chosen files' text to it. After approval the text is parsed into one map. Every key of the
 * form Control.<name>.Type marks a control, which ControlFactory rebuilds from that same map.
 */
package com.quabelix.controldashboard.actions;

import com.quabelix.actions.DefaultAction;
import com.quabelix.actions.QuickAction;
import com.quabelix.controldashboard.controls.ControlFactory;
import com.quabelix.io.JFileChooserUtils;
import com.quabelix.io.LogManager;
import com.quabelix.model.Model;
import com.quabelix.ui.WindowUtils;
import com.quabelix.util.StringUtils;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import com.quabelix.controldashboard.controls.Control;

/**
 * Action to import controls
 */
public final class ImportControlsAction extends DefaultAction {

	/**
	 * Captures the text between "Control." and ".Type", and matches() requires the whole key to
	 * fit; for example Control.Ping.Type gives Ping. The greedy group keeps a dotted name whole,
	 * so Control.a.b.Type gives a.b.
	 */
	private Pattern typeKeyPattern = Pattern.compile("^Control\\.(.*)\\.Type");

	public ImportControlsAction(Model model) {
		super(model, "Import");
	}

	@Override
	protected final boolean perform(ActionEvent ae) throws Exception {
		JLabel importLabel = new JLabel(getModel().getRscString("ImportLabel"));
		JTextArea text = new JTextArea(15, 40);
		JPanel importPanel = new JPanel(new BorderLayout(5, 5));
		importPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		importPanel.add(importLabel, BorderLayout.NORTH);
		importPanel.add(new JScrollPane(text), BorderLayout.CENTER);
		// Extra dialog action; it returns whether the file chooser was approved.
		QuickAction importFromFile = new QuickAction(getModel(), getModel().getRscString("Action.ImportFromFile.text"), () -> appendFileContents(text));
		importPanel.putClientProperty("Window.ExtraActions", Arrays.asList(importFromFile));

		boolean approved = WindowUtils.showDialog(this, importPanel);
		// A cancelled dialog is treated like empty text, so both cases return false without adding
		// anything.
		String contents = approved ? text.getText() : "";
		if (contents.isEmpty()) {
			return false;
		}
		// Lines are split on newlines; each Type key then pulls the rest of its control's
		// properties from the same map.
		Map<String, String> map = StringUtils.toMap(contents, '\n');
		for (String key : map.keySet()) {
			Matcher m = typeKeyPattern.matcher(key);
			if (m.matches()) {
				String controlName = m.group(1);
				Control currentControl = ControlFactory.readControlFromMap(controlName, map);
				ControlFactory.addControl(getModel(), currentControl);
			}
		}
		return true;
	}

	private boolean appendFileContents(JTextArea text) {
		JFileChooser fileChooser = JFileChooserUtils.showFileChooser(getModel(), true, true,
				new String[] { "txt" }, getModel().getRscString("ControlFileType"), null);
		if (fileChooser != null) {
			for (File file : fileChooser.getSelectedFiles()) {
				try {
					String contents = Files.readString(file.toPath(), StandardCharsets.UTF_8);
					text.append(contents);
					// Ends each file with a newline so the next file's first line does not join
					// this file's last line.
					if (!contents.endsWith("\n")) {
						text.append("\n");
					}
				} catch (IOException e) {
					LogManager.logError(e);
				}
			}
		}
		// True when the chooser was approved, even if some files failed to read and were only
		// logged.
		return fileChooser != null;
	}

}
