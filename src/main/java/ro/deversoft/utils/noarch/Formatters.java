package ro.deversoft.utils.noarch;

import java.text.SimpleDateFormat;

/**
 * Formatele de data folosite in aplicatie.
 */
public final class Formatters {

	/** dd-MM-yyyy, in numele fisierelor SAGA */
	public static final SimpleDateFormat DATE_FORMAT_RO = new SimpleDateFormat("dd-MM-yyyy");
	public static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm");
	/** in numele folderelor de export */
	public static final SimpleDateFormat DATE_TIME_AND_SECONDS_FORMAT = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
	public static final SimpleDateFormat DATE_TIME_SECONDS_MILLIS_FORMAT = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS");

	private Formatters() {
	}
}
