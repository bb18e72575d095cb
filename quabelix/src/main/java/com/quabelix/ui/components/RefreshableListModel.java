/*
 * Keeps the values in its own list and fires the matching added, changed or removed event after
 * each change, so a JList showing it updates only the touched rows; readers get copies.
 */
package com.quabelix.ui.components;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.AbstractListModel;

/** A list model over a plain list of values, telling its list of every change */
public class RefreshableListModel<T> extends AbstractListModel<T> {

	private final List<T> values = new ArrayList<>();

	@Override
	public int getSize() {
		return values.size();
	}

	@Override
	public T getElementAt(int index) {
		return values.get(index);
	}

	public void add(T value) {
		values.add(value);
		// The new value is always last, so the interval is one index: after adding to two values
		// the size is 3 and the interval is 2..2.
		fireIntervalAdded(this, values.size() - 1, values.size() - 1);
	}

	public void addAll(Collection<? extends T> added) {
		// An empty collection is skipped, since its interval from size to size-1 would be
		// inverted.
		if (!added.isEmpty()) {
			int first = values.size();
			values.addAll(added);
			fireIntervalAdded(this, first, values.size() - 1);
		}
	}

	public void set(int index, T value) {
		values.set(index, value);
		fireContentsChanged(this, index, index);
	}

	public void remove(int index) {
		values.remove(index);
		fireIntervalRemoved(this, index, index);
	}

	/** A copy of the values */
	public List<T> getValues() {
		return new ArrayList<>(values);
	}
}
