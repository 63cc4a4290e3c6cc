package unnamed;

import java.util.HexFormat;
import java.util.Locale;

/** Hex dumps and number formatting for printer jobs. */
public final class BinaryUtils {

	/** "0A 1B ..." */
	public static String toHex(byte[] bytes) {
		return HexFormat.ofDelimiter(" ").withUpperCase().formatHex(bytes);
	}

	/** "12.50" */
	public static String formatNumber(double value) {
		return String.format(Locale.ROOT, "%.2f", value);
	}
}
