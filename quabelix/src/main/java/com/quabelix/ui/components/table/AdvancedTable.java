package com.quabelix.ui.components.table;

import java.util.function.BiPredicate;

import javax.swing.JTable;
import javax.swing.RowFilter;
import javax.swing.table.TableRowSorter;

/** A table of the elements of an AdvancedTableModel, sorted and filtered by element */
public class AdvancedTable<T> extends JTable {

	private final AdvancedTableModel<T> tableModel;
	private TableRowSorter<AdvancedTableModel<T>> sorter;
	private BiPredicate<T, String> filter = (element, text) -> true;
	private String filterText = "";

	public AdvancedTable(AdvancedTableModel<T> tableModel) {
		super(tableModel);
		this.tableModel = tableModel;
	}

	/** Sorts the rows by the clicked column header; with filtering, rows pass the filter */
	public void enableSortAndFilter(boolean filtering) {
		sorter = new TableRowSorter<>(tableModel);
		setRowSorter(sorter);
		if (filtering) {
			sorter.setRowFilter(new RowFilter<AdvancedTableModel<T>, Integer>() {
				@Override
				public boolean include(Entry<? extends AdvancedTableModel<T>, ? extends Integer> entry) {
					return filter.test(tableModel.getElement(entry.getIdentifier()), filterText);
				}
			});
		}
	}

	/** The test a row's element and the filter text must pass */
	public void setFilter(BiPredicate<T, String> filter) {
		this.filter = filter;
	}

	/** Filters with the text; at once when asked, else at the next sort */
	public void filter(String text, boolean now) {
		filterText = text == null ? "" : text;
		if (now && sorter != null) {
			sorter.sort();
		}
	}
}
