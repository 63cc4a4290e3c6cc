package unnamed;

/**
 * Fisierul DBF de clienti pentru SAGA: numele si coloanele (toate de tip C).
 */
public class ClientiDbfFormat {
	private static final String[] FIELDS = { "COD", "DENUMIRE", "COD_FISCAL", "ANALITIC" };
	private static final int[] LENGTHS = { 10, 48, 13, 16 };

	public String getName() {
		return "Clienti";
	}

	public ExportWriter buildTable() {
		final ListItem[] items = new ListItem[FIELDS.length];
		for (int i = 0; i < FIELDS.length; i++) {
			items[i] = new ListItem();
			items[i].setType('C');
			items[i].setName(FIELDS[i]);
			items[i].setLength(LENGTHS[i]);
		}
		final ExportWriter table = new ExportWriter();
		table.setFields(items);
		return table;
	}
}
