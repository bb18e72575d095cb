/*
 * Attaches behaviour to text components: a document listener that hands the whole text to a
 * consumer on every insert, remove or attribute change, and an undo manager driven by key bindings
 * and action map entries.
 */
package com.quabelix.ui.components;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.function.Consumer;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;
import javax.swing.undo.UndoManager;

public final class TextComponentUtils {

	private TextComponentUtils() {
	}

	/** Calls the consumer with the whole text after each change */
	public static void link(JTextComponent component, Consumer<String> consumer) {
		// The listener sits on the document the component has now; a document set on the component
		// later is not watched.
		component.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent e) {
				consumer.accept(component.getText());
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				consumer.accept(component.getText());
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				consumer.accept(component.getText());
			}
		});
	}

	/** Ctrl+Z undoes and Ctrl+Y redoes the edits of the text; added once per component */
	public static void addUndoRedoCapability(JTextComponent component) {
		// The manager is stored as a client property keyed by the UndoManager class, which marks
		// the component so a second call adds no second listener or bindings.
		if (component.getClientProperty(UndoManager.class) != null) {
			return;
		}
		UndoManager undoManager = new UndoManager();
		component.putClientProperty(UndoManager.class, undoManager);
		component.getDocument().addUndoableEditListener(undoManager);
		// The bindings go into the WHEN_FOCUSED map, so the keys act only while this component has
		// focus.
		component.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK), "undo");
		component.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_DOWN_MASK), "redo");
		component.getActionMap().put("undo", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// canUndo is checked first because UndoManager.undo throws CannotUndoException
				// when nothing is left to undo.
				if (undoManager.canUndo()) {
					undoManager.undo();
				}
			}
		});
		component.getActionMap().put("redo", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Guarded the same way, since redo throws CannotRedoException with nothing to
				// redo.
				if (undoManager.canRedo()) {
					undoManager.redo();
				}
			}
		});
	}
}
