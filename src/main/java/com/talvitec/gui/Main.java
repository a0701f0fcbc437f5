package com.talvitec.gui;

import app.testgen.DisplayOptions;
import app.testgen.EditorOptions;
import app.testgen.OslcRegistry;
import app.testgen.SplashWindow;

import java.awt.EventQueue;
import java.io.File;
import java.util.ResourceBundle;
import java.util.logging.Level;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import org.swixml.LogAware;

/**
 * Starts the program and holds the settings that the whole program shares. The engine settings
 * and the install path are read from system properties (-DserverHost=… and so on) at start.
 */
public final class Main {
	public static final boolean LSC = false;
	public static final boolean EXTRA_FEATURES = true;
	public static ResourceBundle locale = ResourceBundle.getBundle("locale.Main");
	public static DisplayOptions displayOptions = new DisplayOptions();
	public static EditorOptions editorOptions = new EditorOptions();
	public static Message infoError = new Message();
	public static Message choiceError = new Message();
	public static OslcRegistry oslcModelOptions = new OslcRegistry();
	public static OslcRegistry oslcSuiteOptions = new OslcRegistry();
	public static String installPath = System.getProperty("installPath", System.getProperty("user.dir"));
	public static String enginePath = System.getProperty("enginePath", installPath + File.separator + "stubs" + File.separator + "engine" + File.separator);
	public static String engineName = System.getProperty("engineName", "server");
	public static String serverHost = System.getProperty("serverHost", "localhost");
	public static int serverPort = Integer.getInteger("serverPort", 2350);
	public static boolean nativeOnly = Boolean.getBoolean("nativeOnly");
	public static boolean serverOnly = Boolean.getBoolean("serverOnly");
	private static File lastDirectory = new File(System.getProperty("user.dir"));

	static {
		// SwiXML reports every binding it makes at level INFO.
		LogAware.logger.setLevel(Level.WARNING);
	}

	/**
	 * Shows messages and asks questions in dialogs. While headless is set (in tests) nothing is
	 * shown: the last message is kept in last and questions are answered with answer.
	 */
	public static class Message {
		public static boolean headless;
		public static String last;
		public static boolean answer;

		public void show(String message) {
			show(message, null);
		}

		public void show(String message, String details) {
			last = details == null ? message : message + "\n" + details;
			if (!headless)
				JOptionPane.showMessageDialog(null, last, locale.getString("m_information"), JOptionPane.INFORMATION_MESSAGE);
		}

		public void showError(String message) {
			last = message;
			if (!headless)
				JOptionPane.showMessageDialog(null, message, locale.getString("m_error"), JOptionPane.ERROR_MESSAGE);
		}

		public boolean ask(String question) {
			last = question;
			if (headless)
				return answer;
			return JOptionPane.showConfirmDialog(null, question, locale.getString("m_question"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
		}
	}

	public static String getErrorDetails() {
		return locale.getString("m_errorDetails");
	}

	public static String getInstallPath() {
		return installPath;
	}

	public static File getWorkingDirectory() {
		return lastDirectory;
	}

	public static void setLastDirectory(File directory) {
		if (directory != null)
			lastDirectory = directory;
	}

	public static String getVersion() {
		return locale.getString("m_version");
	}

	/**
	 * Called before the program exits. No settings are kept between runs, so nothing is saved.
	 */
	public static void shutdown() {
	}

	public static void main(String[] args) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				SplashWindow splash = new SplashWindow(new ImageIcon(ClassLoader.getSystemResource("com/talvitec/resource/images/icon-128x128.png")), locale.getString("m_starting"));
				splash.setLocationRelativeTo(null);
				splash.setVisible(true);
				SystemInspector inspector = new SystemInspector();
				inspector.setVisible(true);
				inspector.newSystem();
				splash.dispose();
			}
		});
	}
}
