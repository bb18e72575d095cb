/*
 * Boots a Swing program either as a desktop application, through init(String[]) then
 * showInterface(), or as a browser applet, through start(). Both paths pass their arguments to the
 * shared Model and then build the interface on the event dispatch thread. That build applies look
 * and feel and font zoom, checks the license, creates the frame, wraps the subclass panel with an
 * optional menu bar and toolbar, and calls initData. Model property-change listeners keep the
 * menu, the toolbar and the action icons in step with later setting changes. exit() adds usage
 * counters to the settings and saves them before the window closes or the page is left.
 */
package com.quabelix.ui;

import com.quabelix.actions.ZoomFontsAction;
import com.quabelix.io.ConnectionManager;
import com.quabelix.io.LicenseManager;
import com.quabelix.io.LogManager;
import com.quabelix.model.Model;
import com.quabelix.ui.components.AppSplashScreen;
import com.quabelix.ui.components.DesktopUtils;
import com.quabelix.ui.components.MessagingSystem;
import com.quabelix.ui.components.TipOfTheDayPanel;
import com.quabelix.util.StringUtils;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;
import java.util.stream.Stream;

import javax.imageio.ImageIO;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

public abstract class Application extends JApplet {
	// from RB
	public static final String APPLICATION_NAME = "Application.Name", APPLICATION_FULL_NAME = "Application.FullName", APPLICATION_ICON = "Application.Icons",
			APPLICATION_VERSION = "Application.Version", APPLICATION_YEARS = "Application.Years", APPLICATION_WEBSITE = "Application.Website", APPLICATION_DESCRIPTION = "Application.Description",
			APPLICATION_ALLOWED_DOCUMENT_BASE = "Application.AllowedDocumentBases", APPLICATION_EXTENDS = "Application.Extends",
			APPLICATION_UI_SCALE_ALLOWED = "Application.UiScaleAllowed", APPLICATION_SKIP_SSL_CHECK_REVOCATION = "Application.SkipCheckSSLRevocation",
			APPLICATION_ALLOW_FOR_RUSSIA = "Application.AllowForRussia", APPLICATION_SPLASH_SCREEN = "Application.SplashScreen";
	// Parameters
	public static final String LOOK_AND_FEEL = "LookAndFeel", FLAT_INTELLIJ_THEME_JSON = "FlatIntelliJ.Theme.json", HIDE_MENU = "HideMenu", HIDE_TOOL_BAR = "HideToolBar",
			HIDE_TITLE_BAR = "HideAtTitleBar", HIDE_AT_START_UP = "HideAtStartUp", SHOW_SETTING_IN_TITLE = "ShowSettingInTitle", UI_SCALE = "UiScale",
			ZOOM_FONTS = "ZoomFonts";
	// Settings
	public static final String APPLICATION_OPENED_TIME = "Application.OpenedTime", APPLICATION_OPENED_COUNT = "Application.OpenedCount",
			APPLICATION_VISIBLE_TIME = "Application.VisibleTime", APPLICATION_ACTION_COUNT = "Application.ActionCount";
	/**
	 * Set to true only by start(). It decides between AppletFrame and MainFrame, whether
	 * System.exit may run, and whether the settings file is archived after a start-up error.
	 */
	private boolean applet = false;
	/**
	 * Set when reading the user.home system property throws inside start().
	 */
	private boolean inSandbox = false;
	/**
	 * Subclasses may set this before createInterface runs. It is cleared there when the license
	 * key is invalid and the install is not free on its installation date. It also widens
	 * getParameterNames.
	 */
	protected boolean isPro = false;
	private final Model model;
	/**
	 * Set at the start of showInterface. exit() uses it to compute seconds opened, so it is still
	 * zero if exit() runs before showInterface.
	 */
	private long startUpTime;
	private JFrame mainFrame;
	private JPanel userInterface;
	/** The listeners of the last setupUserInterface, removed when refreshUI sets the interface up again */
	private PropertyChangeListener hideMenuListener, hideToolBarListener;
	private AWTEventListener showMenuListener;
	private AppSplashScreen splashScreen;
	protected JMenuBar menuBar;
	protected JToolBar toolBar;

	/**
	 * createModel is overridable and runs during construction, so an override executes before the
	 * subclass's own field initializers. The process exits when the concrete class name is outside
	 * the com.quabelix package.
	 */
	public Application() {
		setName(getClass().getSimpleName());
		model = createModel();
		if (!getClass().getName().startsWith("com.quabelix.")) {
			LogManager.logError(new IllegalArgumentException("Invalid application"));
			System.exit(0);
		}
	}

	/** Can be overridden to create a specific model */
	protected Model createModel() {
		return new Model(this);
	}

	/**
	 * A lone help flag prints the parameter list and ends the process. Otherwise the model is
	 * initialized and the splash screen is created. That splash is disposed later in
	 * createInterface on the desktop path, so init must come before showInterface.
	 */
	public void init(String[] args) {
		if (args.length == 1 && Stream.of("-help", "-h", "--help", "/help", "/?").anyMatch(args[0]::equals)) {
			// Print existing parameters
			String[][] parameterInfo = getParameterInfo();
			System.out.println("Possible parameters (-<param name>:<value>) :");
			System.out.println();
			for (String[] parameter : parameterInfo) {
				// An entry prints as "-LookAndFeel" then a tab and "The LookAndFeel parameter.".
				// Before any pro or applet flag is set, getParameterNames is empty, so only the
				// header appears.
				System.out.println("-" + parameter[0] + " \t" + parameter[2]);
			}
			System.exit(0);
		}
		model.init(args);
		splashScreen = new AppSplashScreen(model);
		LogManager.logInfo("started;" + LogManager.getAppInfos(model));
	}

	/** Overwrite to give an application a menu bar */
	public JMenuBar getMenuBar() {
		return menuBar;
	}

	/** Overwrite to give an application a toolbar */
	public JToolBar getToolBar() {
		return toolBar;
	}

	/** Called by a browser when the applet page is first accessed or refreshed */
	@Override
	public void start() {
		applet = true;
		try {
			// Only probes access. If the lookup throws, the applet is treated as sandboxed.
			System.getProperty("user.home");
		} catch (Exception exc) {
			inSandbox = true;// We are in a sandbox
		}
		// Check document location to allow or not
		boolean allowed = true;
		List<String> allowedDocumentBases = new ArrayList<>();
		String allowedDocumentBase = model.getRscString(APPLICATION_ALLOWED_DOCUMENT_BASE);
		// The resource value is split on ";", so "a.org;b.org" yields two allowed entries. The
		// website key is appended after them.
		allowedDocumentBases.addAll(Arrays.asList(allowedDocumentBase.split(";")));
		allowedDocumentBases.add(model.getRscString(APPLICATION_WEBSITE)); // Website
		allowedDocumentBases.add("www.vendor.example");
		String documentBase = getDocumentBase().toString();
		String codeBase = getCodeBase().toString();

		allowed = allowedDocumentBases.stream().anyMatch((location) -> documentBase.startsWith(location) || documentBase.startsWith("https://" + location + "/"));
		boolean siteOnly = !allowedDocumentBases.contains("siteonly");
		// Local runs are accepted when both the document base and the code base are file: URLs and
		// no allowed entry equals "siteonly".
		if (documentBase.startsWith("file:/") && codeBase.startsWith("file:/") && siteOnly) {
			allowed = true;
		}
		if (!allowed) { // Not for distribution
			System.err.println("Document base: " + documentBase);
			System.err.println("Code base: " + codeBase);
			String errorText = "Please contact Example Software at info@vendor.example to receive a license to deploy the applet on your website.";
			System.err.println(errorText);
			getContentPane().add(new JLabel(errorText));
		}

		// A rejected page keeps only the error label, because returning here skips model init and
		// the interface build.
		if (!allowed) {
			return;
		}

		// Applet parameters are rewritten to the "-name:value" form, so model.init receives the
		// same shape as command-line arguments.
		String[] args = getStartUpParameters();
		model.init(args);
		getAccessibleContext().setAccessibleName(model.getRscString(APPLICATION_FULL_NAME));
		getAccessibleContext().setAccessibleDescription(model.getRscString(APPLICATION_DESCRIPTION));
		showInterface();
	}

	/**
	 * Called by a browser when the applet page is leaved or refreshed (use start afterward). A page
	 * rejected by start never showed the interface, so it has no opened time or settings to save.
	 */
	@Override
	public void stop() {
		if (startUpTime != 0) {
			exit();
		}
	}

	/** Must be overwritten to add your own user interface */
	protected abstract JPanel createUserInterface();

	/** Can be overridden to add your own data */
	protected void initData() throws Exception {
		// Nothing to do here
	}

	/**
	 * invokeAndWait blocks until the interface is built, so the logged start time covers the whole
	 * build. A failure exits with code -1 only outside an applet.
	 */
	protected void showInterface() {
		try {
			startUpTime = System.currentTimeMillis();
			// Initialize the application on the AWT event dispatching thread.
			if (SwingUtilities.isEventDispatchThread()) {
				initInterfaceOnEdt();
			} else {
				SwingUtilities.invokeAndWait(this::initInterfaceOnEdt);
			}
			ConnectionManager.initApplicationCheck(model);
			LogManager.logInfo("Time to start: " + (System.currentTimeMillis() - startUpTime) + " ms");
		} catch (Exception exc) {
			LogManager.logError(exc);
			if (!applet) {
				System.exit(-1);
			}
		}
	}

	/**
	 * Errors from createInterface are caught here. On the desktop, the default settings file is
	 * renamed to "<name>_error.ini" so the next start does not reload the same settings. If the
	 * rename fails, the settings are saved to that file and the original is deleted.
	 */
	private void initInterfaceOnEdt() {
		Exception error = null;
		try {
			createInterface();
		} catch (Exception exc) {
			error = exc;
			LogManager.logError(exc);
			System.err.println("Please report this problem to info@vendor.example");
			System.err.println("with a description of what you did when you got this error.");
			// Archive settings file
			File file = model.getDefaultSettingFile();
			if (!applet && file.exists()) {
				File archiveFile = new File(file.getParentFile().getAbsoluteFile(), getName() + "_error.ini");
				boolean archived = file.renameTo(archiveFile);
				if (!archived) {
					try {
						model.getSettings().save(archiveFile);
					} catch (IOException ioe) {
						LogManager.logError(ioe);
					}
					file.delete();
				}
			}
			JComponent errorComponent = LogManager.showStartUpError(error, "An error has been detected, please report and restart.");
			JFrame frame = (JFrame) SwingUtilities.getWindowAncestor(errorComponent);
			// Closing the error window ends a desktop process but only disposes the window in an
			// applet.
			frame.setDefaultCloseOperation(applet ? JFrame.DISPOSE_ON_CLOSE : JFrame.EXIT_ON_CLOSE);
		}
	}

	/**
	 * The LookAndFeel parameter falls back to the resource bundle value when it is empty. Only
	 * desktop runs set platform and network system properties and install the look and feel. A
	 * failed install resets the parameter to null.
	 */
	protected void createInterface() throws Exception {
		// Apply look and feel
		String laf = model.getParam(LOOK_AND_FEEL);
		if (laf.isEmpty()) {
			laf = model.getRscString(LOOK_AND_FEEL);
		}
		if (!applet) {
			System.setProperty("apple.laf.useScreenMenuBar", "true");
			System.setProperty("apple.awt.application.name", model.getRscString(APPLICATION_FULL_NAME));
			System.setProperty("com.apple.mrj.application.apple.menu.about.name", model.getRscString(APPLICATION_FULL_NAME));
			System.setProperty("sun.net.http.allowRestrictedHeaders", "true");
			System.setProperty("com.sun.security.enableAIAcaIssuers", "true");
			if (!model.getBoolParam(APPLICATION_SKIP_SSL_CHECK_REVOCATION)) {
				System.setProperty("com.sun.net.ssl.checkRevocation", "false");
			}

			String themeJson = model.getParam(FLAT_INTELLIJ_THEME_JSON);
			if (StringUtils.isNotBlank(themeJson)) {
				System.setProperty("FlatIntelliJ.Theme.json", themeJson);
			}

			if (!LookAndFeelManager.setLookAndFeel(laf)) {
				model.setParam(LOOK_AND_FEEL, null);
			}
		}
		// Optional rendering switches, each read as a boolean parameter.
		if (model.getBoolParam("NoDoubleBuffer")) {
			RepaintManager.currentManager(this).setDoubleBufferingEnabled(false);
		}
		if (model.getBoolParam("AntiAliasing")) {
			System.setProperty("swing.aatext", "true");
		}
		if (model.getBoolParam("ForceDynamicLayout")) {
			Toolkit.getDefaultToolkit().setDynamicLayout(true);
		}
		// A zoom of 0 means no change. Any other value is passed to ZoomFontsAction before the
		// panels are created.
		int zoomFonts = model.getIntParam(ZOOM_FONTS, 0);
		if (zoomFonts != 0) {
			ZoomFontsAction.zoomFonts(zoomFonts);
		}

		// To make sure the value is set in "FlatIntelliJ.Theme.json"
		String themeJson = model.getParam(FLAT_INTELLIJ_THEME_JSON);
		if (StringUtils.isNotBlank(themeJson)) {
			System.setProperty("FlatIntelliJ.Theme.json", themeJson);
		}

		// When ZoomFonts or LookAndFeel changes, each action's small icon is reloaded at 16 plus
		// the zoom. For example, zoom 4 requests "Action.<key>.icon" at size 20. Actions with no
		// such resource keep their current icon.
		model.getChangeListener().addPropertyChangeListener(event -> {
			String propertyName = event.getPropertyName();
			if (propertyName.equals(ZOOM_FONTS) || propertyName.equals(LOOK_AND_FEEL)) {
				int newZoomFonts = model.getIntParam(ZOOM_FONTS, 0);
				// Change action icon size as well if available
				ActionMap am = model.getActionContext().getActionMap();
				for (Object key : am.allKeys()) {
					ImageIcon newIcon = model.getRscIcon("Action." + key + ".icon", 16 + newZoomFonts);
					if (newIcon != null) {
						am.get(key).putValue(Action.SMALL_ICON, newIcon);
					}
				}
			}
		});

		LicenseManager licenseManager = LicenseManager.getLicenseManager(model);
		if (!isApplet() && LicenseManager.isRussia() && !model.getBoolParam(APPLICATION_ALLOW_FOR_RUSSIA)) {
			JOptionPane.showMessageDialog(null, "Due to the invasion of Ukraine by the Russian army, this software is not available in Russia.", "Support peace!", JOptionPane.WARNING_MESSAGE);
			DesktopUtils.browse("https://www.change.org/p/%D0%BE%D1%81%D1%82%D0%B0%D0%BD%D0%BE%D0%B2%D0%B8%D1%82%D1%8C-%D0%B2%D0%BE%D0%B9%D0%BD%D1%83-%D1%81-%D1%83%D0%BA%D1%80%D0%B0%D0%B8%D0%BD%D0%BE%D0%B9-2ce0a2d7-b957-4e23-981a-c67a26e2b0b7");
			exit();
		}

		// A refused license calls exit(). A pro build whose key is invalid and not free on its
		// installation date continues as a non-pro build.
		if (!licenseManager.showLicense(isPro)) { // License failed
			exit();
		} else if (isPro && (!licenseManager.isLicenseKeyValid() && !licenseManager.isFreeOnInstallationDate())) {
			isPro = false;
		}

		// The panel must exist before setupUserInterface, which adds it to this frame's content
		// pane.
		mainFrame = applet ? new AppletFrame(this) : new MainFrame(model);
		userInterface = createUserInterface();
		setupUserInterface();
		mainFrame.getContentPane().setName(userInterface.getName());
		initData();
		// The desktop window is shown and the splash removed unless HideAtStartUp is set. Applet
		// frames are not shown here.
		if (!applet && !model.getBoolParam(HIDE_AT_START_UP)) {
			((MainFrame) mainFrame).showApplication();
			splashScreen.dispose();
		}
		if (TipOfTheDayPanel.shouldShowTipOfTheDay(model)) {
			WindowUtils.showDialog(model, new TipOfTheDayPanel(model));
		}
	}

	/** Static method to call in the main of the application to define start up properties */
	protected static void defineStartUpProperties(Class cls, String...args) {
		// Reads the bundle "<package>.resources.<SimpleName>". A missing key leaves the default:
		// the class's simple name as the title, or no UI scaling.
		ResourceBundle rb = ResourceBundle.getBundle(cls.getPackageName() + ".resources." + cls.getSimpleName());
		String name = cls.getSimpleName();
		try {
			name = rb.getString(APPLICATION_FULL_NAME);
		} catch (Exception exc) {
		}
		boolean uiScaleAllowed = false;
		try {
			uiScaleAllowed = "true".equalsIgnoreCase(rb.getString(APPLICATION_UI_SCALE_ALLOWED));
		} catch (Exception exc) {
		}

		System.setProperty("apple.laf.useScreenMenuBar", "true");
		System.setProperty("apple.awt.application.name", name);
		System.setProperty("apple.awt.application.appearance", "system");

		if (uiScaleAllowed) {
			UIUtils.defineUiScale(cls, args);
		}
	}

	/**
	 * The menu bar is attached unless HideMenu is set. The HideMenu listener toggles its
	 * visibility and registers its shortcuts on the content pane according to the hide flag.
	 * Outside macOS, a global key and mouse listener pops the menu up on request while it is
	 * hidden.
	 */
	private void setupUserInterface() {
		JComponent contentPane = (JComponent) mainFrame.getContentPane();
		menuBar = getMenuBar();
		if (menuBar != null) {
			if (!model.getBoolParam(HIDE_MENU)) {
				mainFrame.setJMenuBar(menuBar);
			}
			model.getChangeListener().removePropertyChangeListener(HIDE_MENU, hideMenuListener);
			hideMenuListener = event -> {
				// Attaches the menu bar when the frame reports none, for example when HideMenu was
				// set at start, so that unhiding has a bar to show.
				if (mainFrame.getMenuBar() == null) {
					mainFrame.setJMenuBar(menuBar);
					menuBar.revalidate();
				}
				boolean hide = model.getBoolParam(HIDE_MENU);
				if (hide) {
					DialogUtils.showMessage(model, "HideMenuMessage");
				}
				menuBar.setVisible(!hide);
				MenuUtils.registerShortcuts(contentPane, menuBar, hide);
			};
			model.getChangeListener().addPropertyChangeListener(HIDE_MENU, hideMenuListener);

			if (!UIUtils.IS_MAC_OS) {
				Toolkit.getDefaultToolkit().removeAWTEventListener(showMenuListener);
				showMenuListener = event -> {
					if (model.getBoolParam(HIDE_MENU) && MenuUtils.isShowMenuEvent(event)) {
						MenuUtils.showPopupMenu(event, this);
					}
				};
				Toolkit.getDefaultToolkit().addAWTEventListener(showMenuListener, AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK);
			}
		}

		// Without a toolbar the panel is added directly. With one, BorderLayout places the toolbar
		// north and the panel in the center, and HideToolBar toggles the toolbar's visibility.
		toolBar = getToolBar();
		if (toolBar == null) {
			contentPane.add(userInterface);
		} else {
			contentPane.setLayout(new BorderLayout());
			contentPane.add(toolBar, BorderLayout.NORTH);
			contentPane.add(userInterface, BorderLayout.CENTER);
			toolBar.setVisible(!model.getBoolParam(HIDE_TOOL_BAR));
			model.getChangeListener().removePropertyChangeListener(HIDE_TOOL_BAR, hideToolBarListener);
			hideToolBarListener = event -> {
				toolBar.setVisible(!model.getBoolParam(HIDE_TOOL_BAR));
			};
			model.getChangeListener().addPropertyChangeListener(HIDE_TOOL_BAR, hideToolBarListener);
		}
		WindowUtils.copyProperties(userInterface, contentPane);
		// A panel can request a start-up message through its "StartUpMessageId" client property.
		if (userInterface.getClientProperty("StartUpMessageId") != null) {
			MessagingSystem.showMessage(model, (String) userInterface.getClientProperty("StartUpMessageId"));
		}
	}

	/** Change the interface after the UI properties have changed */
	public void refreshUI() throws Exception {
		model.saveSettings();
		Container contentPane = mainFrame.getContentPane();
		contentPane.removeAll();
		userInterface = createUserInterface();
		setupUserInterface();
		contentPane.setName(userInterface.getName());
		initData();
		contentPane.revalidate();
		contentPane.repaint();
	}

	/** Take screenshot of each look and feel */
	protected static void takeLookAndFeelScreenshots(String mainClass, String folderPath) throws Exception { // Can be called in main method to take screenshots
		// For each installed look and feel, a fresh instance is built on the event thread, given
		// 2.5 seconds to paint, captured from its frame bounds, and then disposed.
		Thread.sleep(2500); // Wait a bit before starting
		List<String> installedNames = LookAndFeelManager.getInstalledNames();
		for (String laf : installedNames) {
			Class cls = Class.forName(mainClass);
			Application[] apps = new Application[1];
			SwingUtilities.invokeAndWait(() -> {
				try {
					Application app = (Application) cls.newInstance();
					app.init(new String[]{"-LookAndFeel=" + laf});
					app.showInterface();
					apps[0] = app;
				} catch (Exception exception) {
					exception.printStackTrace();
				}
			});
			Thread.sleep(2500); // Wait a bit in order to see the applications
			JFrame frame = apps[0].getMainFrame();
			Robot robot = new Robot();
			BufferedImage image = robot.createScreenCapture(frame.getBounds());
			// The capture is trimmed by 6 px on the left, right and bottom, so an 800x600 frame
			// yields a 788x594 image. The characters / ? * \ in the name become "-" in the file
			// name.
			ImageIO.write(image.getSubimage(6, 0, image.getWidth() - 12, image.getHeight() - 6), "png", new File(folderPath, laf.replaceAll("[/\\?\\*\\\\]", "-") + ".png"));
			frame.dispose();
		}
	}

	public boolean isApplet() {
		return applet;
	}

	public boolean isInSandbox() {
		return inSandbox;
	}

	public JFrame getMainFrame() {
		return mainFrame;
	}

	public JPanel getUserInterface() {
		return userInterface;
	}

	public final boolean isPro() {
		return isPro;
	}

	/** Return when the application started */
	public final long getStartUpTime() {
		return startUpTime;
	}

	/**
	 * Seconds since start-up are added to the stored total. For example, a start at 1,000,000 ms
	 * and an exit at 1,125,500 ms adds 125. The open count is also incremented and the current
	 * version stored before saving. An applet then navigates to the website unless an applet
	 * runner marked the root pane. The desktop exits the process when no frame exists, otherwise
	 * it disposes the frame. Always returns true.
	 */
	public boolean exit() {
		LogManager.logInfo(getName() + " exited.");
		LogManager.flushToFile();
		long timeOpened = (System.currentTimeMillis() - startUpTime) / 1000; // Seconds
		long totalTime = model.getIntParam(APPLICATION_OPENED_TIME, 0) + timeOpened;
		model.setParam(APPLICATION_OPENED_TIME, "" + totalTime);
		int opened = model.getIntParam(APPLICATION_OPENED_COUNT, 0);
		model.setParam(APPLICATION_OPENED_COUNT, String.valueOf(opened + 1));
		model.setParam(APPLICATION_VERSION, model.getRscString(APPLICATION_VERSION));

		model.saveSettings();
		if (applet) {
			if (getRootPane().getClientProperty("AppletRunnerVersion") == null) {// App is not run by applet runner
				try {
					getAppletContext().showDocument(new URL("https://" + model.getRscString(APPLICATION_WEBSITE)), "_self");
				} catch (Exception exc) {
					// Nothing to do here
				}
			}
		} else if (mainFrame == null) {
			System.exit(0);
		} else {
			mainFrame.dispose();
		}
		return true;
	}

	public Model getModel() {
		return model;
	}

	/** Get parameters to apply to the application */
	private String[] getStartUpParameters() {
		// Parameters the page does not supply return null and are skipped.
		List<String> paramsList = new ArrayList<>();
		String[] paramNames = getParameterNames();
		for (String param : paramNames) {
			String value = getParameter(param);
			if (value != null) {
				paramsList.add("-" + param + ":" + value);
			}
		}
		return paramsList.toArray(String[]::new);
	}

	/** Override of JApplet method */
	@Override
	public String[][] getParameterInfo() {
		String[] paramsArray = getParameterNames();
		String[][] paramsInfo = new String[paramsArray.length][3];
		for (int i = 0; i < paramsInfo.length; i++) {
			// Each row is the triple {name, "text", "The <name> parameter."}. The help output in
			// init prints the first and third entries.
			paramsInfo[i] = new String[]{paramsArray[i], "text", "The " + paramsArray[i] + " parameter."};
		}
		return paramsInfo;
	}

	/** Get the parameter names, can be overwritten to provide more parameters */
	public String[] getParameterNames() {
		// Parameter names are exposed only for pro builds or applet runs. Otherwise the array is
		// empty.
		if (isPro || isApplet()) {
			return new String[]{LOOK_AND_FEEL, HIDE_MENU, HIDE_TOOL_BAR, HIDE_AT_START_UP, SHOW_SETTING_IN_TITLE, "ForceDynamicLayout"};
		}
		return new String[0];
	}

	@Override
	public String getAppletInfo() {
		String name = model.getRscString(APPLICATION_FULL_NAME);
		String version = model.getRscString(APPLICATION_VERSION);
		String description = model.getRscString(APPLICATION_DESCRIPTION);
		String copyright = "Copyright © " + model.getRscString(APPLICATION_YEARS);
		String company = "Example Software";
		String contactEmail = "info@vendor.example";
		String contactWebsite = model.getRscString(APPLICATION_WEBSITE);
		return name + " " + version + "\n" + description + "\n" + copyright + " " + company + "\n" + contactEmail + " \n" + "https://" + contactWebsite;
	}

}
