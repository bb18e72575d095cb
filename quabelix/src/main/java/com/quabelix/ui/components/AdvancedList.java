package com.quabelix.ui.components;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/** A list whose values the user adds, changes and removes through an editor */
public class AdvancedList<T> extends JList<T> {

	/** Gives the value to add (selected is null) or the new value of the selected one; null to cancel */
	public interface Editor<T> {
		T edit(boolean adding, T selected);
	}

	/** Told after each change of the values */
	public interface Listener<T> {
		void changed(AdvancedList<T> list);
	}

	private final RefreshableListModel<T> listModel = new RefreshableListModel<>();
	private Editor<T> editor;
	private Listener<T> listener;

	public AdvancedList() {
		setModel(listModel);
		setVisibleRowCount(6);
	}

	public RefreshableListModel<T> getListModel() {
		return listModel;
	}

	public List<T> getValues() {
		return listModel.getValues();
	}

	public void enableEditing(Editor<T> editor) {
		enableEditing(editor, null);
	}

	public void enableEditing(Editor<T> editor, Listener<T> listener) {
		this.editor = editor;
		this.listener = listener;
	}

	/** Adds a value from the editor */
	public void addValue() {
		T value = editor.edit(true, null);
		if (value != null) {
			listModel.add(value);
			changed();
		}
	}

	/** Changes the selected value through the editor */
	public void editSelectedValue() {
		int index = getSelectedIndex();
		T value = index < 0 ? null : editor.edit(false, listModel.getElementAt(index));
		if (value != null) {
			listModel.set(index, value);
			changed();
		}
	}

	public void removeSelectedValue() {
		int index = getSelectedIndex();
		if (index >= 0) {
			listModel.remove(index);
			changed();
		}
	}

	private void changed() {
		if (listener != null) {
			listener.changed(this);
		}
	}

	/** The list under the title, with Add, Edit and Remove buttons when editing is enabled */
	public JPanel createListPanel(String title) {
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createTitledBorder(title));
		panel.add(new JScrollPane(this), BorderLayout.CENTER);
		if (editor != null) {
			JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEADING));
			addButton(buttons, "Add", this::addValue);
			addButton(buttons, "Edit", this::editSelectedValue);
			addButton(buttons, "Remove", this::removeSelectedValue);
			panel.add(buttons, BorderLayout.SOUTH);
		}
		return panel;
	}

	private static void addButton(JPanel buttons, String text, Runnable code) {
		JButton button = new JButton(text);
		button.setName(text);
		button.addActionListener(e -> code.run());
		buttons.add(button);
	}
}
