package com.quabelix.model;

import com.quabelix.actions.ActionContext;
import com.quabelix.io.IOUtils;
import com.quabelix.io.LogManager;
import com.quabelix.ui.Application;

import java.awt.Image;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

/**
 * The state of an application: its settings (loaded from and saved to the default setting file),
 * the texts of its resource bundle, its actions and the listeners told of setting changes.
 */
public class Model {

	private final Application app;
	private final VectorProperties settings = new VectorProperties();
	private final PropertyChangeSupport changeListener;
	private final ActionContext actionContext;
	private ResourceBundle bundle;

	public Model(Application app) {
		this.app = app;
		this.changeListener = new PropertyChangeSupport(this);
		this.actionContext = new ActionContext(this);
	}

	/** Loads the setting file, then applies the "-name:value" or "-name=value" arguments */
	public void init(String[] args) {
		File file = getDefaultSettingFile();
		if (file.exists()) {
			try {
				settings.load(file);
			} catch (IOException exc) {
				LogManager.logError(exc);
			}
		}
		for (String arg : args) {
			int colon = arg.indexOf(':');
			int equal = arg.indexOf('=');
			int split = colon < 0 ? equal : equal < 0 ? colon : Math.min(colon, equal);
			if (arg.startsWith("-") && split > 1) {
				settings.setProperty(arg.substring(1, split), arg.substring(split + 1));
			}
		}
	}

	public String getName() {
		return app.getName();
	}

	public Application getApp() {
		return app;
	}

	public VectorProperties getSettings() {
		return settings;
	}

	public File getDefaultSettingFile() {
		return new File(IOUtils.getDataDirectory(this), getName() + ".ini");
	}

	public void saveSettings() {
		try {
			settings.save(getDefaultSettingFile());
		} catch (IOException exc) {
			LogManager.logError(exc);
		}
	}

	/** The parameter value, "" when it is not set */
	public String getParam(String name) {
		return settings.getParam(name);
	}

	public String getParamOrDefault(String name, String defaultValue) {
		return settings.getProperty(name, defaultValue);
	}

	public boolean getBoolParam(String name) {
		return "true".equalsIgnoreCase(getParam(name).trim());
	}

	public int getIntParam(String name, int defaultValue) {
		try {
			return Integer.parseInt(getParam(name).trim());
		} catch (NumberFormatException exc) {
			return defaultValue;
		}
	}

	/** Sets (or with null removes) a parameter and fires a change named after it */
	public void setParam(String name, String value) {
		String oldValue = settings.getProperty(name);
		if (value == null) {
			settings.remove(name);
		} else {
			settings.setProperty(name, value);
		}
		changeListener.firePropertyChange(name, oldValue, value);
	}

	public Node getParamNode(String name, boolean create) {
		return settings.getParamNode(name, create);
	}

	/** Stores the node's elements and, when asked, fires a change named after the node */
	public void setParamNode(Node node, boolean fire) {
		settings.setProperty(node.getName(), node.toString());
		if (fire) {
			changeListener.firePropertyChange(node.getName(), null, node.toString());
		}
	}

	public PropertyChangeSupport getChangeListener() {
		return changeListener;
	}

	public ActionContext getActionContext() {
		return actionContext;
	}

	private ResourceBundle getBundle() {
		if (bundle == null) {
			Class<?> cls = app.getClass();
			bundle = ResourceBundle.getBundle(cls.getPackageName() + ".resources." + cls.getSimpleName());
		}
		return bundle;
	}

	/** The text of the key in the application's bundle, the key itself when missing */
	public String getRscString(String key) {
		try {
			return getBundle().getString(key);
		} catch (MissingResourceException exc) {
			return key;
		}
	}

	public boolean getRscBoolean(String key, boolean defaultValue) {
		String value = getRscString(key);
		return value.equals(key) ? defaultValue : "true".equalsIgnoreCase(value.trim());
	}

	/** The image named by the key's resource path at the given size, null when there is none */
	public ImageIcon getRscIcon(String key, int size) {
		String path = getRscString(key);
		URL url = path.equals(key) ? null : app.getClass().getResource(path);
		if (url == null) {
			return null;
		}
		Image image = new ImageIcon(url).getImage();
		return new ImageIcon(image.getScaledInstance(size, size, Image.SCALE_SMOOTH));
	}
}
