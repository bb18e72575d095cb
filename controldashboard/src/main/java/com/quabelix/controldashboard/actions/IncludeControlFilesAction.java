/*
 * Edits the semicolon-separated list of control file paths kept in the IncludeControlFiles
 * parameter. Existing entries are shown in an editable list, and new entries are chosen with a
 * file chooser. After the dialog closes, the list is joined back as absolute paths and stored.
 */
package com.quabelix.controldashboard.actions;

import com.quabelix.actions.DefaultAction;
import com.quabelix.io.JFileChooserUtils;
import com.quabelix.model.Model;
import com.quabelix.ui.WindowUtils;
import com.quabelix.ui.components.AdvancedList;
import com.quabelix.ui.components.RefreshableListModel;
import com.quabelix.util.StringUtils;

import java.awt.event.ActionEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JFileChooser;

/**
 * Action to add files to the list of files scanned for controls
 */
public final class IncludeControlFilesAction extends DefaultAction {

	public IncludeControlFilesAction(Model model) {
		super(model, "IncludeControlsFiles");
	}

	@Override
	protected final boolean perform(ActionEvent ae) throws Exception {
		AdvancedList<Path> list = new AdvancedList<>();
		RefreshableListModel<Path> listModel = list.getListModel();
		// Paths that no longer exist are dropped here, so they leave the parameter when it is
		// written back below.
		listModel.addAll(StringUtils.split(
				getModel().getParam("IncludeControlFiles"), ';').stream()
				.map(s -> Paths.get(s))
				.filter(p -> Files.exists(p))
				.collect(Collectors.toList()));
		// The editor callback returns the chosen file's path, or null when the chooser is
		// cancelled.
		list.enableEditing((e, p) -> {
			JFileChooser fileChooser = JFileChooserUtils.showFileChooser(getModel(), true, false,
					null, "Files containing controls", null);
			if (fileChooser != null) {
				return fileChooser.getSelectedFile().toPath();
			}
			return null;
		});
		// The list is read back and stored after the dialog closes, however it was closed.
		WindowUtils.showDialog(this, list.createListPanel("Include control from files"));
		List<Path> fileList = list.getValues();
		String files = fileList.stream()
				.map(p -> p.toAbsolutePath().toString())
				.collect(Collectors.joining(";"));
		getModel().setParam("IncludeControlFiles", files);
		return true;
	}

}
