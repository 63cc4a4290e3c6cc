package unnamed;

/**
 * Citeste argumentele liniei de comanda de forma "-flag valoare".
 */
public final class ArgumentParser {

	private ArgumentParser() {
	}

	/** cuvantul de dupa flag, altfel defaultValue */
	public static String getValue(final String flag, final String[] args, final String defaultValue) {
		for (int i = 0; i < args.length - 1; i++) {
			if (args[i].equals(flag)) {
				return args[i + 1];
			}
		}
		return defaultValue;
	}
}
