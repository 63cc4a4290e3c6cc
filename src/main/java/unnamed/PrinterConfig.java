package unnamed;

import lombok.RequiredArgsConstructor;

/** The printer settings, read from the application settings. */
@RequiredArgsConstructor(staticName = "fromSettings")
public class PrinterConfig {
	private final AppSettings settings;

	public String getValue(String key, String defaultValue) {
		return settings.get(key, defaultValue);
	}
}
