package unnamed;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Conversii si rotunjiri de numere.
 */
public final class MathUtils {
	public static double toDouble(final BigDecimal value) {
		return value.doubleValue();
	}

	/** rotunjire half up la numarul de zecimale dat */
	public static double round(final double value, final int decimals) {
		return BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP).doubleValue();
	}
}
