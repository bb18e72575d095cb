// Stand-in: the vendor's application check (usage statistics and update news from its server) is
// not rebuilt. It contacts no server and only logs that the application started.
package com.quabelix.io;

import com.quabelix.model.Model;

public final class ConnectionManager {

	private ConnectionManager() {
	}

	public static void initApplicationCheck(Model model) {
		LogManager.logInfo("Application check skipped for " + model.getName() + ": no server is contacted");
	}
}
