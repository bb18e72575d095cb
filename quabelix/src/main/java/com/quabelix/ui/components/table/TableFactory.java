/*
 * Wraps the given cell function in a new, empty AdvancedTableModel, letting the compiler infer the
 * element type.
 */
package com.quabelix.ui.components.table;

import java.util.function.BiFunction;

public final class TableFactory {

	private TableFactory() {
	}

	public static <T> AdvancedTableModel<T> createAdvancedTableModel(BiFunction<T, Integer, Object> cellFunction) {
		return new AdvancedTableModel<>(cellFunction);
	}
}
