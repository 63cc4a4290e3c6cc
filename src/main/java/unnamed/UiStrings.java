package unnamed;

/**
 * Textele comune ale interfetei.
 */
public final class UiStrings {
	public static final String nuPotContinua = "Nu pot continua";
}
