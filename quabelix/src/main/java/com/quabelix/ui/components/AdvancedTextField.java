package com.quabelix.ui.components;

import com.quabelix.model.Model;

import javax.swing.JTextField;

/** A named text field with undo and redo */
public class AdvancedTextField extends JTextField {

	public AdvancedTextField(Model model, String name) {
		super(20);
		setName(name);
		TextComponentUtils.addUndoRedoCapability(this);
	}
}
