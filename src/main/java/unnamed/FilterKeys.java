package unnamed;

/**
 * Cheile filtrelor de cautare dupa perioada.
 */
public final class FilterKeys {
	public static final String DATA_START = "data_start";
	public static final String DATA_STOP = "data_stop";
}
