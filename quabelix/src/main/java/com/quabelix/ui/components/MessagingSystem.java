package com.quabelix.ui.components;

import com.quabelix.model.Model;
import com.quabelix.ui.DialogUtils;

/** Shows the application's messages by their id */
public final class MessagingSystem {

	private MessagingSystem() {
	}

	public static void showMessage(Model model, String messageId) {
		DialogUtils.showMessage(model, messageId);
	}
}
