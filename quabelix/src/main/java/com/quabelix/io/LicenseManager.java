package com.quabelix.io;

import com.quabelix.model.Model;
import com.quabelix.model.VectorProperties;
import com.quabelix.ui.ColorUtils;
import com.quabelix.ui.DialogUtils;
import com.quabelix.ui.FontUtils;
import com.quabelix.ui.UIUtils;
import com.quabelix.ui.WindowUtils;
import com.quabelix.ui.components.DesktopUtils;
import com.quabelix.ui.components.ParamComponentFactory;
import com.quabelix.ui.settings.LicensePanel;
import com.quabelix.util.CollectionUtils;
import com.quabelix.util.DateUtils;
import com.quabelix.util.StringUtils;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.attribute.BasicFileAttributes;
import java.text.NumberFormat;
import java.time.LocalDate;
import java.time.Month;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.Locale;
import java.util.Optional;
import java.util.Random;
import java.util.zip.ZipFile;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Logic on how to check the validity of the license key.
 * <ul>
 *   <li>Keys are specific for each application
 *   <li>If no key is available, a free processed limit or an external registration may apply
 *   <li>Keys can be trial, expiring, perpetual or limited in processed files, paying or free
 * </ul>
 */
public final class LicenseManager {

	public static final String EXTERNAL_REGISTRATION = "ExternalRegistration";
	public static final String APPLICATION_LICENSE_KEY = "Application.LicenseKey";
	public static final String APPLICATION_LICENSE_ACCEPTED = "Application.LicenseAccepted";
	public static final String APPLICATION_PRO_LICENSE_ACCEPTED = "Application.ProLicenseAccepted";

	private static final DateTimeFormatter KEY_DATE_FORMAT = DateTimeFormatter.ofPattern("yyMMdd");
	private static final DateTimeFormatter LONG_DATE_FORMAT = DateTimeFormatter.ofLocalizedDate(FormatStyle.LONG);

	private static boolean licenseKeyValid = false;
	private static int freeProcessedLimit = 0;
	private static boolean limitWarningShown = false;
	private static LicenseManager instance;
	private Model model;

	private LicenseManager(Model model) {
		this.model = model;
	}

	public static synchronized LicenseManager getLicenseManager(Model model) {
		if (instance == null) {
			instance = new LicenseManager(model);
		}
		return instance;
	}

	/*
	 * Decoded key layout: expiry date (yyMMdd) or processed limit, key type, 5 letters application code, licensee.
	 * Encoded key: shift char, random char, shifted and rotated decoded key, checksum char.
	 */

	/**
	 * Create a trial license valid until the 7th of the month.
	 * @param onlyPaying only create the trial license if the current key is a paying key
	 * @return the generated trial license or empty if only paying is requested and no paying key exists
	 */
	public final String createTrialLicense(boolean onlyPaying) {
		var application = model.getApp();
		String appCode = application.getName().substring(0, 5).toUpperCase();
		String licenseKey = model.getParam(APPLICATION_LICENSE_KEY);
		if (!isPayingKey(licenseKey) && onlyPaying) {
			return "";
		}

		var today = LocalDate.now();
		int year = today.getYear();
		var month = today.getMonth();
		if (today.getDayOfMonth() >= 7) {
			if (today.getMonth() == Month.DECEMBER) {
				year++;
				month = Month.JANUARY;
			} else {
				month = month.plus(1);
			}
		}
		var trialDate = LocalDate.of(year, month, 7);
		String trialDateText = trialDate.format(KEY_DATE_FORMAT);

		String plainKey = trialDateText + "F" + appCode
				+ (licenseKey.isBlank() ? "" : getLicensee(licenseKey));
		var sb = new StringBuilder();
		char start = (char) ('B' + new Random().nextInt(25));
		char end = (char) ('K' + new Random().nextInt(3)); // Generate across K, L, M
		for (char c : plainKey.toCharArray()) {
			if (c >= '0' && c <= '9') {
				sb.append(encodeChar(start, c, '0'));
			} else if (c >= 'A' && c <= 'Z') {
				sb.append(encodeChar(start, c, 'A'));
			}
		}

		String encodedKey = sb.toString();
		int rotation = (start - 'A') % encodedKey.length();
		encodedKey = encodedKey.substring(rotation) + encodedKey.substring(0, rotation);
		String key = String.valueOf(start) + String.valueOf(end) + encodedKey;
		key += String.valueOf((char) (('A' + key.chars().sum() % 26)));
		return groupKey(key, 4);
	}

	/**
	 * Validate the license key to prevent unauthorized usage.
	 * @return true if a valid license exists otherwise false.
	 */
	public final boolean isLicenseKeyValid() {
		if (licenseKeyValid) {
			return true;
		}
		licenseKeyValid = isLicenseKeyValid(model.getParam(APPLICATION_LICENSE_KEY));
		if (!licenseKeyValid) {
			licenseKeyValid = checkErrorFileLicense();
		}
		return licenseKeyValid;
	}

	/**
	 * Check if an error file exists and the license it contains
	 * @return true if the error file contains a valid license
	 */
	private boolean checkErrorFileLicense() {
		File errorFile = new File(model.getDefaultSettingFile().getParentFile(), model.getApp().getName() + "_error.ini");
		if (errorFile.exists()) {
			var errorFileSettings = new VectorProperties();
			try {
				errorFileSettings.load(errorFile);
				String licenseKey = errorFileSettings.getParam(APPLICATION_LICENSE_KEY);
				if (model.getParam(APPLICATION_LICENSE_KEY).isBlank()) {
					model.setParam(APPLICATION_LICENSE_KEY, licenseKey);
					model.setParam(APPLICATION_PRO_LICENSE_ACCEPTED, errorFileSettings.getParam(APPLICATION_PRO_LICENSE_ACCEPTED));
				}
				return isLicenseKeyValid(licenseKey);
			} catch (Exception e) {
				return false;
			}
		}
		return false;
	}

	public final boolean isLicenseKeyValid(String licenseKey) {
		if (StringUtils.isBlank(licenseKey) || licenseKey.length() < 14) {
			if (freeProcessedLimit > 0) {
				return isWithinProcessedLimit("");
			}
			return isExternalRegistration();
		}
		licenseKey = licenseKey.trim();
		try {
			boolean valid = true;
			String decodedKey = decodeKey(licenseKey);
			String keyAppCode = decodedKey.substring(7, 12);
			var application = model.getApp();
			String appCode2 = application.getName().substring(0, 5).toUpperCase();
			valid &= appCode2.equals(keyAppCode);
			char type = getKeyType(licenseKey);
			valid &= type != 'X';
			if (!valid) {
				return false;
			}
			if (type == 'F') { // Trial valid until the key date and only for the 7 first days of the month
				valid = !LocalDate.now().isAfter(getKeyDate(licenseKey)) && LocalDate.now().getDayOfMonth() <= 7;
			} else if (type == 'I' || type == 'J') { // Expiring keys, also checked online
				valid = !LocalDate.now().isAfter(getKeyDate(licenseKey)) && isRemoteCheckValid(licenseKey);
			} else if (type == 'L' || type == 'M') { // Perpetual keys
				valid = !getPerpetualReferenceDate().isAfter(getKeyDate(licenseKey)) && isRemoteCheckValid(licenseKey);
			} else if (type == 'O' || type == 'P') { // Processed files keys
				valid = isWithinProcessedLimit(licenseKey);
			}
			return valid;
		} catch (Exception e) {
			LogManager.logError(e);
		}
		return false;
	}

	private boolean isWithinProcessedLimit(String licenseKey) {
		int limit = licenseKey.isEmpty() ? freeProcessedLimit : getKeyLimit(licenseKey);
		var settingFile = model.getDefaultSettingFile();
		if (settingFile != null && settingFile.exists()) {
			var modificationDate = DateUtils.toDateTime(settingFile.lastModified()).toLocalDate();
			if (!modificationDate.withDayOfMonth(1).equals(LocalDate.now().withDayOfMonth(1))) {
				// Reset counter at beginning of new month
				model.setParam("Application.ProcessedFiles", "0");
			}
		}
		boolean valid = model.getIntParam("Application.ProcessedFiles", 0) <= limit;
		if (!licenseKey.isEmpty()) {
			valid = valid && isRemoteCheckValid(licenseKey);
		}
		return valid;
	}

	private boolean isRemoteCheckValid(String licenseKey) {
		String lastCheck = model.getParam("Application.LastLicenseCheck");
		try {
			if (lastCheck.isEmpty()) {
				return checkRemote(licenseKey, false);
			}
			var date = LocalDate.parse(lastCheck, DateTimeFormatter.ISO_DATE);
			if (date.plusDays(7).isBefore(LocalDate.now())) { // check every week
				return checkRemote(licenseKey, false);
			}
			return true;
		} catch (Exception e) {
			LogManager.logError(e);
		}
		return true;
	}

	private boolean checkRemote(String licenseKey, boolean checkInputLicense) throws Exception {
		var client = HttpClient.newHttpClient();
		var action = "check";
		String url = "https://www.vendor.example/license.php?action=" + action + "&key="
				+ URLEncoder.encode(licenseKey, StandardCharsets.UTF_8) + "&start="
				+ model.getApp().getStartUpTime();
		var request = HttpRequest.newBuilder(new URI(url)).GET().version(HttpClient.Version.HTTP_1_1).build();
		var response = client.send(request, HttpResponse.BodyHandlers.ofString());
		String result = response.body().trim();
		boolean valid = decodeKey(result).endsWith("VALID");
		valid = valid && result.charAt(0) == licenseKey.charAt(0);
		if (valid) {
			model.setParam("Application.LastLicenseCheck", LocalDate.now().format(DateTimeFormatter.ISO_DATE));
		}
		return valid;
	}

	private LocalDate getKeyDate(String key) {
		String decodedKey = decodeKey(key);
		return KEY_DATE_FORMAT.parse(decodedKey.substring(0, 6), LocalDate::from);
	}

	private int getKeyLimit(String key) {
		String decodedKey = decodeKey(key);
		if (decodedKey.charAt(0) == '9') {
			return Integer.MAX_VALUE;
		}
		return Integer.parseInt(decodedKey.substring(1, 6));
	}

	/**
	 * Return the type of the key:
	 * <ul>
	 * <li>'F': Trial
	 * <li>'I': Paying expiring
	 * <li>'J' or 'K': Free expiring
	 * <li>'L': Paying perpetual
	 * <li>'M': Free perpetual
	 * <li>'O': Paying processed
	 * <li>'P': Free processed
	 * </ul>
	 * Without a key, the type depends on the free processed limit and the application version.
	 * @param key the encoded key
	 * @return the char of the type
	 */
	private char getKeyType(String key) {
		if (key.isEmpty()) { // No key
			if (freeProcessedLimit > 0) {
				return 'P'; // Free processed
			}
			if (model.getApp().isPro()) {
				return 'J'; // Free expiring
			}
			return 'M'; // Free perpetual
		}
		String decodedKey = decodeKey(key);
		char keyType = decodedKey.charAt(6);
		if (keyType == 'K') {
			keyType = 'J'; // Same as 'J'
		}
		return keyType;
	}

	private boolean isExternalRegistration() {
		return Boolean.TRUE.equals(model.getApp().getRootPane().getClientProperty(EXTERNAL_REGISTRATION));
	}

	private static char encodeChar(char start, char c, char shift) {
		if (c == '-') {
			return '1';
		} else if (c == ' ') {
			return '2';
		} else if (c == '.') {
			return '3';
		} else if (c == '@') {
			return '4';
		} else if (c == '_') {
			return '5';
		} else if (c >= '0' && c <= '9' && shift != '0') {
			return (char) ('b' + '9' - c);
		} else {
			int i = start + (c - shift);
			if (i > 'Z') {
				i += 'A' - 'Z' - 1;
			}
			return (char) i;
		}
	}

	private static String rotate(String key, char start) {
		int rotate = key.length() - ((start - 'A') % key.length());
		return key.substring(rotate) + key.substring(0, rotate);
	}

	private String decodeKey(String key) {
		key = key.replace("-", "");
		char end = key.charAt(key.length() - 1);
		char verify = (char) (('A' + (key.chars().sum() - end) % 26));
		if (verify != end) {
			return ""; // Invalid key
		}
		var sb = new StringBuilder();
		char shift = key.charAt(0);
		key = key.substring(2, key.length() - 1);
		key = rotate(key, shift);
		for (int i = 0; i < 6; i++) {
			sb.append(decodeChar(shift, key.charAt(i), '0'));
		}
		for (int i = 6; i < key.length(); i++) {
			sb.append(decodeChar(shift, key.charAt(i), 'A'));
		}
		return sb.toString();
	}

	private static char decodeChar(char shift, char c, char s) {
		if (c == '1') {
			return '-';
		} else if (c == '2') {
			return ' ';
		} else if (c == '3') {
			return '.';
		} else if (c == '4') {
			return '@';
		} else if (c == '5') {
			return '_';
		} else if (c >= 'b' && c <= 'k' && s != '0') {
			return (char) ('0' + c - 'b');
		} else {
			int i;
			if (c < shift) {
				i = 'Z' - shift + 1 + c - 'A';
			} else {
				i = c - shift;
			}
			return (char) (s + i);
		}
	}

	private static String groupKey(String key, int groupSize) {
		String grouped= key.substring(0, 4);
		for (int i = 4; i < key.length() - 1; i += 4) {
			grouped += "-" + key.substring(i, Math.min(i + 4, key.length()));
		}
		return grouped;
	}

	/**
	 * Retrieve the licensee code that is used to create the key.
	 * @param licenseKey the encoded license
	 * @return the licensee code
	 */
	public final String getLicensee(String licenseKey) {
		String decodedKey = decodeKey(licenseKey);
		return decodedKey.substring(12);
	}

	/**
	 * Check if the key provides for free/trial or paying usage
	 * @return true if the key used is a paying key even if it has expired, otherwise false
	 */
	public final boolean isPayingKey(String licenseKey) {
		if (licenseKey.length() <= 12) { // Too short key
			return false;
		}
		String decodedKey = decodeKey(licenseKey);
		char keyType = decodedKey.charAt(6);
		return keyType == 'I' || keyType == 'L' || keyType == 'O';
	}

	/**
	 * Show the license dialog with the license agreement
	 * @return true if the license was accepted or previously accepted otherwise false
	 */
	public final boolean showLicense(boolean isPro) {
		if (shouldShowLicense(isPro)) {
			try {
				String text = URLUtils.readUrl(URLUtils.getURLResource("/license.txt", model.getApp().getClass()));
				return showLicenseDialog(text, isPro);
			} catch (Exception e) {
				LogManager.logError(e);
			}
		} else {
			model.setParam(getAcceptedProperty(isPro), "true");
		}
		return true;
	}

	public final boolean shouldShowLicense(boolean isPro) {
		if (isPro && !isLicenseKeyValid() && freeProcessedLimit == 0) {
			return true;
		}
		if (model.getBoolParam(getAcceptedProperty(isPro))) {
			return false;
		}
		if (model.getApp().isApplet()) {
			return false;
		}
		return true;
	}

	private static String getAcceptedProperty(boolean pro) {
		return pro ? APPLICATION_PRO_LICENSE_ACCEPTED : APPLICATION_LICENSE_ACCEPTED;
	}

	private boolean showLicenseDialog(String license, boolean pro) {
		JTextArea textArea = new JTextArea(15, 80);
		textArea.setText(license);
		textArea.setEditable(false);
		textArea.setCaretPosition(0);
		JPanel panel = new JPanel(new BorderLayout(5, 5));
		panel.add(new JLabel(getLabel("ReadAndAccept")), BorderLayout.NORTH);
		panel.add(new JScrollPane(textArea), BorderLayout.CENTER);
		JTextField licenseField = new JTextField(30);
		if (pro && !isLicenseKeyValid()) {
			JPanel subPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
			subPanel.add(new JLabel(getLabel("LicenseKey")));
			subPanel.add(licenseField);
			subPanel.add(createGetKeyButton());
			panel.add(subPanel, BorderLayout.SOUTH);
		} else if (!pro) {
			JPanel subPanel = new JPanel(new GridLayout(2, 1));
			subPanel.add(ParamComponentFactory.getYesNoComponent(model, "Settings.Connection.SendAnonymousData.text",
					"SendAnonymousData", b -> { /* Ignore */ }, true));
			subPanel.add(new JLabel(model.getRscString("Settings.Connection.SendAnonymousDataOptional.text")));
			panel.add(subPanel, BorderLayout.SOUTH);
		}
		String accept = getLabel("Accept");
		String decline = getLabel("Decline");
		String freeForToday = getLabel("FreeForToday");
		String freeVersion = getLabel("FreeVersion");
		String[] options = {accept, decline};
		var optionalFreeButton = getOptionalFreeButton(pro, freeForToday, freeVersion);
		if (optionalFreeButton.isPresent()) {
			options = CollectionUtils.addToArray(options, new String[] {optionalFreeButton.get()});
		}
		JOptionPane pane = new JOptionPane(panel, JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_OPTION,
				null, options);

		JFrame dialogFrame = new JFrame();
		JDialog dialog = pane.createDialog(dialogFrame, getLabel("LicenseAgreement"));
		SwingUtilities.invokeLater(dialog::toFront);
		dialog.setVisible(true);
		dialogFrame.dispose();

		if (accept.equals(pane.getValue())) {
			// Check license
			if (pro && !isLicenseKeyValid()) {
				boolean checkedValid = checkInputLicense(license, licenseField.getText().trim());
				if (!checkedValid) {
					return false;
				}
			}
			model.setParam(getAcceptedProperty(pro), "true");
			model.saveSettings();
			return true;
		} else if (!freeVersion.equals(pane.getValue()) && !freeForToday.equals(pane.getValue())) {
			JFrame frame = new JFrame();
			JOptionPane.showMessageDialog(frame, getLabel("AcceptRequired"), getLabel("LicenseAgreement"),
					JOptionPane.WARNING_MESSAGE);
			frame.dispose();
			return false;
		}
		return true;
	}

	private JButton createGetKeyButton() {
		var button = new JButton(getLabel("GetAKey"));
		var beta = model.getRscString("Application.Version").toLowerCase().contains("beta");
		String tooltip = getLabel(beta ? "GetAKeyTooltipBeta" : "GetAKeyTooltip");
		button.setToolTipText(tooltip);
		button.addActionListener(e -> openPricingPage());
		return button;
	}

	public final void openPricingPage() {
		String website = model.getRscString("Application.Website");
		if (website.endsWith("/pro")) {
			website = website.substring(0, website.lastIndexOf("/"));
		}
		String url = "https://" + website + "/pricing.html";
		DesktopUtils.browse(url);
	}

	private Optional<String> getOptionalFreeButton(boolean pro, String freeForToday, String freeVersion) {
		boolean canBeFree = pro && freeProcessedLimit == 0;
		if (canBeFree && isFreeOnInstallationDate()) {
			return Optional.of(freeForToday);
		}
		if (canBeFree && model.getRscBoolean("ShowLicense.FreeVersion.enabled", true)) {
			return Optional.of(freeVersion);
		}
		return Optional.empty();
	}

	/**
	 * Update the license key in settings if the key is valid
	 * @return true if the license is valid, otherwise the license window is shown again and its result is returned
	 */
	public final boolean checkInputLicense(String licenseText, String licenseKey) {
		boolean licenseKeyValid = isLicenseKeyValid(licenseKey);
		if (licenseKeyValid) {
			model.setParam(APPLICATION_LICENSE_KEY, licenseKey);
			LicenseManager.licenseKeyValid = true;
			return true;
		} else {
			JFrame mainFrame = model.getApp().getMainFrame();
			Container parent = mainFrame == null ? new JFrame() : mainFrame.getRootPane();
			JOptionPane.showMessageDialog(parent, getLabel("InvalidKey"),
					getLabel("InvalidKeyTitle"), JOptionPane.WARNING_MESSAGE);
			return showLicenseDialog(licenseText, true);
		}
	}

	private String getLabel(String key) {
		return model.getRscString("ShowLicense." + key + ".text");
	}

	/**
	 * Check if the application was installed recently, to offer the free usage for today.
	 * @return true if the application was installed today or yesterday
	 */
	public final boolean isFreeOnInstallationDate() {
		if (freeProcessedLimit > 0) {
			return false; // Always limited
		}
		var installDate = getFileDate(IOUtils.getAppDirectory());
		var dataDate = getFileDate(IOUtils.getDataDirectory(model));
		var referenceDate = !UIUtils.IS_MAC_OS && installDate.isBefore(dataDate) ? installDate : dataDate;
		return referenceDate.equals(LocalDate.now()) || referenceDate.isAfter(LocalDate.now().minusDays(2));
	}

	private static LocalDate getFileDate(File file) {
		try {
			if (!file.exists()) {
				return LocalDate.now();
			}
			var path = file.toPath();
			var attributes = Files.readAttributes(path, BasicFileAttributes.class);
			return LocalDate.ofInstant(attributes.creationTime().toInstant(), ZoneId.systemDefault());
		} catch (Exception e) {
			return LocalDate.now();
		}
	}
	
	private LocalDate getPerpetualReferenceDate() {
 		var date = LocalDate.now();
		var appClass = model.getApp().getClass();
		String resourcePath = appClass.getPackageName().replace('.', '/') + "/resources/" + model.getName() + ".properties";
		File jarFile = new File(IOUtils.getAppDirectory(), model.getName() + ".jar");
		if (jarFile.exists()) {
			try (var jar = new ZipFile(jarFile);) {
				var entry = jar.getEntry(resourcePath);
				date = LocalDate.ofInstant(entry.getLastModifiedTime().toInstant(), ZoneId.systemDefault());
			} catch (IOException e) {
				LogManager.logError(e);
			}
		} else {
			 LogManager.logInfo(jarFile.getAbsolutePath() + " not found");
		}
		return date;
	 }

	public static int getFreeProcessedLimit() {
		return freeProcessedLimit;
	}

	public static void setFreeProcessedLimit(int freeProcessedLimit) {
		LicenseManager.freeProcessedLimit = freeProcessedLimit;
	}

	/**
	 * Increase the number of processed files.
	 * @return true if the limit has been reached, false otherwise
	 */
	public final boolean increaseProcessed() {
		int processedFiles = model.getIntParam("Application.ProcessedFiles", 0) + 1;
		model.setParam("Application.ProcessedFiles", String.valueOf(processedFiles));
		boolean limitReached = isLimitReached(false);
		if (limitReached) {
			model.saveSettings();
		}
		return limitReached;
	}

	/**
	 * Check if the limit of processed files has been reached.
	 * @param showWarnings true to show message when reaching and exceeding the limit
	 * @return true if the number of processed files is above the limit
	 */
	public final boolean isLimitReached(boolean showWarnings) {
		int processed = model.getIntParam("Application.ProcessedFiles", 0);
		String licenseKey = model.getParam(APPLICATION_LICENSE_KEY);
		int limit = licenseKey.isEmpty() ? freeProcessedLimit : getKeyLimit(licenseKey);

		boolean exceededLimit = processed > limit;

		if (showWarnings && limit > 0) {
			if (processed == limit - (int) (limit * .15)) {
				DialogUtils.showMessage(model, "ApproachingLimit", String.valueOf(processed), String.valueOf(limit));
			}
			if (exceededLimit && !limitWarningShown) {
				DialogUtils.showMessage(model, "LimitReached", String.valueOf(limit));
				limitWarningShown = true;
				var panel = new LicensePanel(model);
				WindowUtils.showDialog(model, panel);
			}
		}

		return exceededLimit;
	}

	/**
	 * Apply watermark on the image when the limit of processed files has been reached.
	 * @param source to apply the watermark
	 * @return the image with the watermark if the limit has already been reached, otherwise the passed image is returned
	 */
	public final BufferedImage applyWatermark(BufferedImage source) {
		if (!isLimitReached(true)) {
			return source;
		}
		int processed = model.getIntParam("Application.ProcessedFiles", 0);

		var watermark = new BufferedImage(source.getWidth(), source.getHeight(), source.getType());
		Graphics2D graphics = watermark.createGraphics();
		graphics.drawImage(source, 0, 0, null);
		graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		var label = new JLabel();
		FontUtils.makeSize(label, 16.0F);
		FontUtils.makeBold(label);
		graphics.setFont(label.getFont());
		graphics.setColor(ColorUtils.withTransparency(label.getForeground(), 180));
		String text = "https://" + model.getRscString("Application.Website") + "/";
		int x = 10;
		int textWidth = graphics.getFontMetrics().stringWidth(text);
		if (source.getWidth() > textWidth + 10) {
			x = 10 + (processed - freeProcessedLimit) % (source.getWidth() - textWidth);
		}
		int y = source.getHeight() - (processed - freeProcessedLimit) % (source.getHeight() - 10);
		graphics.setColor(ColorUtils.withTransparency(label.getBackground(), 100));
		graphics.drawString(text, x, y);
		graphics.setColor(ColorUtils.withTransparency(label.getForeground(), 180));
		graphics.drawString(text, x, y);
		graphics.dispose();
		return watermark;
	}

	/**
	 * Determine if the existing license key allows to upgrade.
	 * <br>Paying perpetual license can update until the key date, other licenses always allow to update.
	 * @return true if the user is allowed to get update with his/her current license key
	 */
	public final boolean canUpdate() {
		String key = model.getParam(APPLICATION_LICENSE_KEY);
		char type = getKeyType(key);
		if (type == 'L') {
			var keyDate = getKeyDate(key);
			return LocalDate.now().isBefore(keyDate);
		}
		return true;
	}

	/**
	 * Provide details about the license.
	 * @return the details to show in a window
	 */
	public final String getLicenseDetails() {
		String key = model.getParam(APPLICATION_LICENSE_KEY);
		if (key.isEmpty()) {
			if (getFreeProcessedLimit() > 0) {
				int formats = freeProcessedLimit - model.getIntParam("Application.ProcessedFiles", 0);
				if (formats < 0) {
					formats = 0;
				}
				return String.format(model.getRscString("License.FreeProcessedDetails.text"), String.valueOf(freeProcessedLimit), formats);
			}
			if (isExternalRegistration()) { // Registered in another application
				return model.getRscString("License.ExternalRegistration.text");
			}
			if (!model.getApp().isPro()) {
				return model.getRscString("License.UseLimitedFreeVersion.text");
			}
			return model.getRscString("License.FreeDetails.text");
		}
		char type = getKeyType(key);
		if (type == 'F' || type == 'I' || type == 'J' || type == 'L' || type == 'M') {
			String date = LONG_DATE_FORMAT.format(getKeyDate(key));
			String detailsKey = getDetailsKey(type);
			return String.format(model.getRscString("License." + detailsKey + ".text"), date);
		}
		if (type == 'O' || type == 'P') {
			int limit = getKeyLimit(key);
			int processed = model.getIntParam("Application.ProcessedFiles", 0);
			String allowed = NumberFormat.getInstance().format(limit);
			String available = NumberFormat.getInstance().format(limit - processed);
			if (limit - processed < 0) {
				available = "0";
			}
			String detailsKey = getDetailsKey(type);
			return String.format(model.getRscString("License." + detailsKey + ".text"), allowed, available);
		}
		LogManager.logInfo("Unknown license type");
		return "Unknown license type";
	}

	private static String getDetailsKey(char type) {
		return switch(type) {
			case 'F':
				yield "TrialDetails";
			case 'I':
				yield "PayingExpireDetails";
			case 'J':
				yield "FreeExpireDetails";
			case 'L':
				yield "PayingPerpertualDetails";
			case 'M':
				yield "FreePerpertualDetails";
			case 'O':
				yield "PayingProcessedDetails";
			case 'P':
				yield "FreeProcessedDetails";
			default:
				throw new IllegalArgumentException("Invalid license type: " + type);
		};
	}

	public final boolean isFreeLicense() {
		String key = model.getParam(APPLICATION_LICENSE_KEY);
		char type = getKeyType(key);
		return type == 'F' || type == 'J' || type == 'M' || type == 'P';
	}
	
	public static boolean isRussia() {
		if ("RU".equals(Locale.getDefault().getCountry()) && "ru".equals(Locale.getDefault().getLanguage())) {
			return true;
		}
		return false;
	}
}
