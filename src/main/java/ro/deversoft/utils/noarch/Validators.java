/*
 * Checks setting or argument text: not blank, the word true or false in any case, or parseable as
 * a double.
 */
package ro.deversoft.utils.noarch;

/**
 * Verificari de valori citite din setari si argumente.
 */
public final class Validators {

	private Validators() {
	}

	public static boolean correctString(final String s) {
		return s != null && !s.isBlank();
	}

	public static boolean correctBoolean(final String s) {
		return "true".equalsIgnoreCase(s) || "false".equalsIgnoreCase(s);
	}

	public static boolean correctDouble(final String s) {
		try {
			Double.parseDouble(s);
			return true;
		} catch (final NumberFormatException | NullPointerException e) {
			return false;
		}
	}
}
