/*
 * Holds rows as a list of elements and computes each cell on demand by passing the element and
 * column index to the function. The column count follows the names set. Rows can only be appended,
 * with one insertion event per batch.
 */
package com.quabelix.ui.components.table;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

import javax.swing.table.AbstractTableModel;

/** A table model of elements, each cell given by a function of the element and the column */
public class AdvancedTableModel<T> extends AbstractTableModel {

	private final BiFunction<T, Integer, Object> cellFunction;
	private final List<T> elements = new ArrayList<>();
	private String[] columnNames = new String[0];

	public AdvancedTableModel(BiFunction<T, Integer, Object> cellFunction) {
		this.cellFunction = cellFunction;
	}

	public void setColumnNames(String... columnNames) {
		this.columnNames = columnNames;
		// A structure change makes JTable rebuild its columns from the new names.
		fireTableStructureChanged();
	}

	public void addElements(List<T> added) {
		// An empty batch fires nothing, since its row range would be inverted.
		if (!added.isEmpty()) {
			int first = elements.size();
			elements.addAll(added);
			fireTableRowsInserted(first, elements.size() - 1);
		}
	}

	public T getElement(int row) {
		return elements.get(row);
	}

	@Override
	public int getRowCount() {
		return elements.size();
	}

	@Override
	public int getColumnCount() {
		return columnNames.length;
	}

	@Override
	public String getColumnName(int column) {
		return columnNames[column];
	}

	@Override
	public Class<?> getColumnClass(int column) {
		// The class is the runtime class of the first row's cell, so sorters and renderers by type
		// follow it; with no rows, or a null first cell, it is Object.
		Object value = elements.isEmpty() ? null : getValueAt(0, column);
		return value == null ? Object.class : value.getClass();
	}

	@Override
	public Object getValueAt(int row, int column) {
		return cellFunction.apply(elements.get(row), column);
	}
}
