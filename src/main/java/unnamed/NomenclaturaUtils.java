package unnamed;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Utilitare pentru nomenclatura: liste de id-uri, coduri fiscale.
 */
public final class NomenclaturaUtils {
	/** "1,2,3" */
	public static String listId(final List<Integer> ids) {
		return ids.stream().map(String::valueOf).collect(Collectors.joining(","));
	}

	/** codul fiscal cu litere mari, fara prefixul RO si fara spatii */
	public static String normalizeCode(final String code) {
		final String s = code.toUpperCase().replace(" ", "");
		return s.startsWith("RO") ? s.substring(2) : s;
	}
}
