/*
 * Thin static front over java.util.logging. Each public method picks a level and goes through one
 * private method that names the logger after the source and logs the message with an optional
 * throwable.
 */
package ro.deversoft.utils.noarch;

import java.util.logging.Level;

/**
 * Logare prin java.util.logging; primul argument numeste sursa (obiectul sau numele clasei).
 */
public final class Logger {

	private Logger() {
	}

	private static void log(final Level level, final Object source, final String message, final Throwable t) {
		// A String source is the logger name itself, any other object gives its runtime class
		// name, and null gives the root logger name "".
		final String name = source instanceof String ? (String) source : source == null ? "" : source.getClass().getName();
		java.util.logging.Logger.getLogger(name).log(level, message, t);
	}

	public static void logDebug(final Object source, final String message) {
		log(Level.FINE, source, message, null);
	}

	public static void logDebugVerbose(final Object source, final String message) {
		log(Level.FINER, source, message, null);
	}

	public static void logInfo(final Object source, final String message) {
		log(Level.INFO, source, message, null);
	}

	public static void logWarning(final Object source, final String message) {
		log(Level.WARNING, source, message, null);
	}

	public static void logError(final Object source, final String message) {
		log(Level.SEVERE, source, message, null);
	}

	public static void logError(final Object source, final String message, final Object... args) {
		// The extra arguments follow a space in Arrays.toString form, so message "x" with args 1,
		// 2 becomes "x [1, 2]".
		log(Level.SEVERE, source, message + " " + java.util.Arrays.toString(args), null);
	}

	public static void logError(final Object source, final Throwable t) {
		// The throwable's toString is the message, and the throwable is attached so its stack
		// trace is logged.
		log(Level.SEVERE, source, String.valueOf(t), t);
	}

	public static void logException(final Object source, final Throwable t) {
		log(Level.SEVERE, source, String.valueOf(t), t);
	}
}
