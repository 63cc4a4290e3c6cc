/*
 * Builds an empty DBF writer whose character columns come from two parallel arrays. getName gives
 * the table's name, and it is the only thing FurnizoriDbfFormat changes.
 */
package unnamed;

import com.linuxense.javadbf.DBFDataType;
import com.linuxense.javadbf.DBFField;
import com.linuxense.javadbf.DBFWriter;

/**
 * Fisierul DBF de clienti pentru SAGA: numele si coloanele (toate de tip C).
 */
public class ClientiDbfFormat {
	/**
	 * FIELDS and LENGTHS are paired by index; for example, DENUMIRE is 48 characters wide.
	 */
	private static final String[] FIELDS = { "COD", "DENUMIRE", "COD_FISCAL", "ANALITIC" };
	private static final int[] LENGTHS = { 10, 48, 13, 16 };

	public String getName() {
		return "Clienti";
	}

	public DBFWriter buildTable() {
		final DBFField[] items = new DBFField[FIELDS.length];
		for (int i = 0; i < FIELDS.length; i++) {
			items[i] = new DBFField();
			// Every column is CHARACTER, including the code and fiscal code.
			items[i].setType(DBFDataType.CHARACTER);
			items[i].setName(FIELDS[i]);
			items[i].setLength(LENGTHS[i]);
		}
		final DBFWriter table = new DBFWriter();
		table.setFields(items);
		return table;
	}
}
