/*
 * Puts text on the system clipboard; the same StringSelection serves as both the contents and
 * their owner.
 */
package com.quabelix.io;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;

public final class TransferableUtils {

	private TransferableUtils() {
	}

	public static void copyToClipboard(String text) {
		StringSelection selection = new StringSelection(text);
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
	}
}
