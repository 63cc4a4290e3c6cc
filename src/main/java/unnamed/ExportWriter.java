package unnamed;

import com.linuxense.javadbf.DBFException;
import com.linuxense.javadbf.DBFWriter;

/**
 * Fisier DBF de export tinut in memorie; write(stream) scrie antetul si toate randurile adaugate.
 */
public class ExportWriter extends DBFWriter {
	@Override
	public void addRecord(final Object[] values) {
		try {
			super.addRecord(values);
		} catch (final DBFException e) {
			throw new ExportWriterException(e);
		}
	}
}
