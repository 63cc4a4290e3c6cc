package unnamed;

import com.linuxense.javadbf.DBFException;

/**
 * Eroare la scrierea unui rand intr-un fisier DBF de export.
 */
public class ExportWriterException extends DBFException {
	public ExportWriterException(final DBFException cause) {
		super(cause.getMessage(), cause);
	}
}
