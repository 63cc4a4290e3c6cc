/*
 * Loads conf/settings.properties once as UTF-8 and answers lookups. A JVM system property with the
 * same key wins over the file, and the file wins over the caller's default. A few values are
 * copied into public fields at construction.
 */
package unnamed;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import ro.deversoft.utils.noarch.Logger;

/**
 * Setarile aplicatiei din conf/settings.properties; o proprietate JVM cu acelasi nume are prioritate.
 * <p>
 * Singleton
 */
public final class AppSettings {
	private static AppSettings instance = null;

	private final Properties properties = new Properties();

	public String exportFolder;
	public String contaExportCodFurnizorDecontSubunitati;
	public boolean tvaInclus;

	private AppSettings() {
		try (Reader reader = new InputStreamReader(new FileInputStream("conf/settings.properties"), StandardCharsets.UTF_8)) {
			this.properties.load(reader);
		} catch (final IOException e) {
			Logger.logException(this, e);
		}
		this.exportFolder = get("exportFolder", "export");
		this.contaExportCodFurnizorDecontSubunitati = get("contaExportCodFurnizorDecontSubunitati", null);
		// parseBoolean gives true only for "true" in any case; any other text gives false.
		this.tvaInclus = Boolean.parseBoolean(get("tvaInclus", "false"));
	}

	public static synchronized AppSettings getInstance() {
		if (instance == null) {
			instance = new AppSettings();
		}
		return instance;
	}

	public String get(final String key, final String defaultValue) {
		return System.getProperty(key, this.properties.getProperty(key, defaultValue));
	}
}
