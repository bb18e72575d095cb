/*
 * Timestamps each log line, prints it to the error stream and appends it to an in-memory buffer.
 * The log file is chosen only when getAppInfos runs. Until then flushToFile writes nothing and the
 * lines stay buffered. Every method that touches the buffer or the file field is synchronized on
 * the class.
 */
package com.quabelix.io;

import com.quabelix.model.Model;

import java.awt.BorderLayout;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.time.LocalDateTime;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Log of the application: written to the error stream and kept until flushed to
 * "&lt;name&gt;.log" in the data directory.
 */
public final class LogManager {

	/**
	 * Grows until a flush succeeds.
	 */
	private static final StringBuilder PENDING = new StringBuilder();
	private static File logFile;

	private LogManager() {
	}

	public static void logInfo(String message) {
		log("INFO " + message);
	}

	public static void logError(Throwable error) {
		StringWriter trace = new StringWriter();
		error.printStackTrace(new PrintWriter(trace));
		// The stack trace spans several lines, so one error adds a multi-line entry.
		log("ERROR " + trace);
	}

	private static synchronized void log(String line) {
		String text = LocalDateTime.now() + " " + line;
		System.err.println(text);
		PENDING.append(text).append(System.lineSeparator());
	}

	/** Describes the running application and chooses its log file */
	public static synchronized String getAppInfos(Model model) {
		// Choosing the log file here is a side effect; flushToFile relies on it.
		logFile = new File(IOUtils.getDataDirectory(model), model.getName() + ".log");
		// The fields are separated by ';'.
		return model.getName() + ";" + model.getRscString("Application.Version") + ";java " + System.getProperty("java.version")
				+ ";" + System.getProperty("os.name") + " " + System.getProperty("os.version");
	}

	public static synchronized void flushToFile() {
		if (logFile == null || PENDING.length() == 0) {
			return;
		}
		try {
			logFile.getParentFile().mkdirs();
			// CREATE and APPEND keep the lines of earlier runs. The buffer is cleared only after a
			// successful write, so lines from a failed write are tried again at the next flush.
			Files.writeString(logFile.toPath(), PENDING, StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
			PENDING.setLength(0);
		} catch (IOException exc) {
			// A write failure goes only to the error stream and is not added to the buffer.
			System.err.println(exc);
		}
	}

	/** Shows the error with the message in a window of its own and returns the shown component */
	public static JComponent showStartUpError(Exception error, String message) {
		StringWriter trace = new StringWriter();
		error.printStackTrace(new PrintWriter(trace));
		JPanel panel = new JPanel(new BorderLayout(5, 5));
		panel.add(new JLabel(message), BorderLayout.NORTH);
		JTextArea area = new JTextArea(trace.toString(), 15, 80);
		area.setEditable(false);
		panel.add(new JScrollPane(area), BorderLayout.CENTER);
		// The frame uses the default close operation, so closing it hides the frame without ending
		// the program.
		JFrame frame = new JFrame(message);
		frame.getContentPane().add(panel);
		frame.pack();
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
		return panel;
	}
}
