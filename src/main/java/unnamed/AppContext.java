package unnamed;

/**
 * Values of the running application, read once from the settings.
 * <p>
 * Singleton
 */
public class AppContext {
	private static AppContext instance = null;

	// lungimea numelui de produs pe eticheta
	public int productNameField = Integer.parseInt(AppSettings.getInstance().get("productNameField", "30"));

	public static synchronized AppContext getInstance() {
		if (instance == null) {
			instance = new AppContext();
		}
		return instance;
	}
}
