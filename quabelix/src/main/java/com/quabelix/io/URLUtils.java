package com.quabelix.io;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public final class URLUtils {

	private URLUtils() {
	}

	/** The resource at the path beside the class, or at the class path root for "/..." */
	public static URL getURLResource(String path, Class<?> cls) throws FileNotFoundException {
		URL url = cls.getResource(path);
		if (url == null) {
			throw new FileNotFoundException(path);
		}
		return url;
	}

	public static String readUrl(URL url) throws IOException {
		try (InputStream in = url.openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
