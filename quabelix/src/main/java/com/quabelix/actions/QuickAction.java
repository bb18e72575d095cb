package com.quabelix.actions;

import com.quabelix.model.Model;

import java.awt.event.ActionEvent;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractAction;

/** An action with a given text that runs the given code */
public class QuickAction extends AbstractAction {

	private final transient BooleanSupplier code;

	public QuickAction(Model model, String name, BooleanSupplier code) {
		super(name);
		this.code = code;
	}

	@Override
	public void actionPerformed(ActionEvent ae) {
		code.getAsBoolean();
	}
}
