package com.quabelix.model;

import com.quabelix.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Properties;

/**
 * Settings read from and written to a properties file. A missing parameter reads as "".
 */
public class VectorProperties extends Properties {

	public void load(File file) throws IOException {
		try (InputStream in = Files.newInputStream(file.toPath())) {
			load(in);
		}
	}

	public void save(File file) throws IOException {
		File parent = file.getAbsoluteFile().getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		try (OutputStream out = Files.newOutputStream(file.toPath())) {
			store(out, null);
		}
	}

	public String getParam(String name) {
		return getProperty(name, "");
	}

	/** The node stored under name; with create false an absent node gives null */
	public Node getParamNode(String name, boolean create) {
		if (!create && !containsKey(name)) {
			return null;
		}
		return new Node(name, StringUtils.split(getParam(name), Node.SEPARATOR));
	}
}
