package unnamed;

import java.util.Arrays;
import java.util.Vector;
import java.util.regex.Pattern;

/** Splitting, cleaning and fitting of text fields. */
public final class FieldFormatter {

	/** the fields between the separators, empty ones kept in their place (but at the end); none for "" */
	public static Vector<String> splitFields(String text, char separator) {
		Vector<String> fields = new Vector<>();
		if (!text.isEmpty()) {
			// The separator is quoted, so '.' or '|' split literally. split drops trailing
			// empties: "a,,b," gives [a, "", b]. Null text throws.
			fields.addAll(Arrays.asList(text.split(Pattern.quote(String.valueOf(separator)))));
		}
		return fields;
	}

	public static void fail() {
		throw new IllegalStateException();
	}

	/** keeps digits, sign and the decimal point (a comma becomes a point) */
	public static String clean(String amount) {
		// Example: "12,50 RON" becomes "12.50".
		return amount.replace(',', '.').replaceAll("[^0-9.+-]", "");
	}

	public static double parseAmount(String amount) {
		String s = clean(amount);
		// A value with no digits, e.g. "" or "abc", gives 0.
		return s.isEmpty() ? 0 : Double.parseDouble(s);
	}

	public static String valueOrDefault(String value, String defaultValue) {
		return value != null ? value : defaultValue;
	}

	/** cuts the value to len and, when pad is given, pads it to len */
	public static String formatField(int len, String value, Character pad, boolean alignRight) {
		// Null value throws. Example: formatField(5, "12", '0', true) gives "00012".
		if (value.length() > len) {
			value = value.substring(0, len);
		}
		if (pad != null) {
			String padding = String.valueOf(pad).repeat(len - value.length());
			value = alignRight ? padding + value : value + padding;
		}
		return value;
	}
}
