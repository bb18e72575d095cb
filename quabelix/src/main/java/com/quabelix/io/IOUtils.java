package com.quabelix.io;

import com.quabelix.model.Model;

import java.io.File;

public final class IOUtils {

	private IOUtils() {
	}

	/** The folder the application is installed in: that of its jar, or its class folder */
	public static File getAppDirectory() {
		try {
			File location = new File(IOUtils.class.getProtectionDomain().getCodeSource().getLocation().toURI());
			return location.isFile() ? location.getParentFile() : location;
		} catch (Exception exc) {
			return new File(System.getProperty("user.dir"));
		}
	}

	/** The folder of the user's files of the application: ~/.&lt;name&gt; */
	public static File getDataDirectory(Model model) {
		File directory = new File(System.getProperty("user.home"), "." + model.getName());
		directory.mkdirs();
		return directory;
	}
}
