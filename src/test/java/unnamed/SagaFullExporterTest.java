/*
 * Starts the full SAGA export as the panel button would, on the Swing event thread, while a
 * repeating Swing timer answers each dialog it opens. File choosers receive the prepared client
 * and supplier spreadsheets, the date dialog gets from and to, and every other message dialog is
 * recorded in seen and closed. setUp seeds ids from 1001 and makes one January run, whose folder
 * the row tests read. The first test then changes the static from, to, cli and fur between further
 * runs, which changes what the timer answers, so every test depends on shared static state.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.*;
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.List;

import javax.swing.*;

import com.linuxense.javadbf.DBFReader;
import com.linuxense.javadbf.DBFRow;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.*;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;


/** Exportul SAGA complet pornit ca din panou (un timer completeaza dialogurile), apoi randurile fisierelor scrise. */
class SagaFullExporterTest {
	/**
	 * Each entry is a table name followed by its values, so setUp prefixes INSERT INTO and cleanUp
	 * takes the first word as the table name, even for the clienti entry with a column list.
	 */
	static final String[] ROWS = { "cote_tva VALUES (1001, 0.19)", "categorii VALUES (1001, 'C', 1001)",
			"tipuri_articol VALUES (1001, 'X1001', 'MARFA', '371', '707'), (1002, 'X1002', 'MARFA', '371', NULL),"
					+ " (1003, 'X1003', 'MATERIE_PRIMA', NULL, '707')",
			"unitati_masura VALUES (1001, 'BUC')", "gestiuni VALUES (1001, 'G1', '371', '301', 'GR1')",
			"stocks VALUES (1001, 1001, 'Apa', 1001, 1), (1002, 1002, 'Suc', 1001, 1), (1003, 1003, 'Faina', 1001, 1)",
			"products VALUES (1001, 1001, 'Apa', 1), (1002, 1001, 'Suc', 1)",
			"clienti (id, denumire, furnizor, grupa, cui) VALUES (1001, 'Client SRL', 0, '', 'RO111'), (1002, 'Alt SRL', 0, '', '9'),"
					+ " (1003, 'Intern SRL', 1, 'group_partner_intern', '3'), (1004, 'Furnizor SA', 1, '', '222')",
			"facturi_emise VALUES (1001, 'F1', '2002-01-10', NULL, 1001, 'FACTURA'), (1002, 'F2', '2002-01-11', NULL, 1002,"
					+ " 'FACTURA'), (1003, 'B3', '2002-01-12', NULL, 1001, 'BON_FISCAL_CU_CUI'), (1004, 'F4', '2002-02-10', NULL, 1001, 'FACTURA')",
			"facturi_emise_linii VALUES (1001, 1001, 1001, 'Apa', 'U', 2, 10, 1.9, 5), (1002, 1002, 1001, 'Apa', 'U', 1, 5, 0.95, 5),"
					+ " (1003, 1003, 1001, 'Apa', 'U', 3, 15, 2.85, 5), (1004, 1004, 1002, 'Suc', 'U', 1, 6, 1.14, 6)",
			"facturi_primite VALUES (1001, 1004, 'Factura', 'P1', '2002-01-05', NULL), (1002, 1003, 'BonFiscal', 'P2', '2002-01-06', NULL)",
			"niruri VALUES (1001, 11, 1001), (1002, 12, 1002)",
			"nir_entries VALUES (1001, 1001, 1001, 1001, 'Apa', 'U', 10, 30, 5.7, 1001, 5), (1002, 1002, 1001, 1001, 'Apa', 'U', 4, 12,"
					+ " 2.28, 1001, 5)",
			"documente VALUES (1001, 'INVENTAR', 7, '2002-01-31', 1001), (1002, 'CONSUM', 8, '2002-03-15', 1001)",
			"documente_linii VALUES (1001, 1001, 1001, 'Apa', 'U', -2, -10), (1002, 1002, 1003, 'Faina', 'KG', 1, 3)" };
	/**
	 * The January period exactly as it appears in file names; names and rows replace it with #.
	 */
	static final String JAN = "01-01-2002_31-01-2002";
	/**
	 * Static, so one folder holds the spreadsheets for the whole class.
	 */
	@TempDir
	static Path tmp;
	/**
	 * fill reads from and to each time the date dialog opens, so changing them before run selects
	 * another period.
	 */
	static String from = "01-01-2002", to = "31-01-2002", folder;
	static File cli, fur;
	/**
	 * Written on the event thread by fill and read on the test thread, hence a synchronized
	 * Vector.
	 */
	static final Vector<String> seen = new Vector<>();

	@BeforeAll
	static void setUp() throws Exception {
		for (String s : ROWS) {
			Db.getInstance().update("INSERT INTO " + s);
		}
		// antetul in alta ordine decat in SAGA: se citeste dupa nume
		cli = xls("c.xls", "DENUMIRE,COD,ANALITIC,COD_FISCAL", "Client S.R.L.,C1,,RO 111");
		// Furnizor SA has a fiscal code here that differs from the database's 222, so it can only
		// be found by name; Intern shares fiscal code 3 with client 1003.
		fur = xls("f.xls", "DENUMIRE,COD,ANALITIC,COD_FISCAL", "Furnizor SA,F1,401.5,555", "Intern,F2,,3");
		AppSettings.getInstance().exportFolder = "target/saga-test";
		AppSettings.getInstance().contaExportCodFurnizorDecontSubunitati = "SUB1";
		// A Swing Timer repeats by default and is never stopped. A modal dialog keeps pumping
		// events, so the timer still fires while exportAll is blocked waiting on a dialog.
		new javax.swing.Timer(300, e -> fill()).start();
		folder = run(new Vector<>());
	}

	@AfterAll
	static void cleanUp() {
		for (String s : ROWS) {
			// Table names come from the first word of each ROWS entry.
			Db.getInstance().update("DELETE FROM " + s.split(" ")[0] + " WHERE id BETWEEN 1000 AND 9999");
		}
	}

	static File xls(String name, String... lines) throws IOException {
		File f = tmp.resolve(name).toFile();
		try (HSSFWorkbook wb = new HSSFWorkbook(); OutputStream out = new FileOutputStream(f)) {
			Sheet s = wb.createSheet();
			for (int i = 0; i < lines.length; i++) {
				// The -1 limit keeps empty fields, so "Client S.R.L.,C1,,RO 111" gives four cells
				// with an empty third one.
				String[] c = lines[i].split(",", -1);
				// The first cell of each line creates the row; later cells reuse it.
				for (int j = 0; j < c.length; j++) {
					(j == 0 ? s.createRow(i) : s.getRow(i)).createCell(j).setCellValue(c[j]);
				}
			}
			wb.write(out);
		}
		return f;
	}

	/** exportAll pe firul de evenimente, ca butonul; dupa o secunda: fiecare rulare are folderul ei */
	static String run(Vector<String> errors) throws Exception {
		Thread.sleep(1000);
		String[] r = new String[1];
		// invokeAndWait blocks the test thread until exportAll returns on the event thread; the
		// one-element array carries the result out of the lambda.
		SwingUtilities.invokeAndWait(() -> r[0] = SagaFullExporter.getInstance().exportAll(null, errors));
		return r[0];
	}

	static void fill() {
		for (Window w : Window.getWindows()) {
			// Only dialogs on screen are handled; each tick scans all windows again.
			if (w.isShowing() && w instanceof JDialog) {
				List<JFileChooser> fc = find(w, JFileChooser.class);
				// Any dialog whose title lacks CLIENTI gets the supplier file, but the choice only
				// matters when a chooser is found.
				File f = ((JDialog) w).getTitle().contains("CLIENTI") ? cli : fur;
				// A null file cancels the chooser, which the last scenario of the first test uses
				// by setting cli to null.
				if (!fc.isEmpty() && f == null) {
					fc.get(0).cancelSelection();
				} else if (!fc.isEmpty()) {
					fc.get(0).setSelectedFile(f);
					fc.get(0).approveSelection();
				} else if (w instanceof DateIntervalDialog) {
					find(w, JTextField.class).get(0).setText(from);
					find(w, JTextField.class).get(1).setText(to);
					find(w, JButton.class).get(0).doClick();
				} else {
					// Every other dialog is treated as a JOptionPane; an array message is reduced
					// to its first element.
					Object m = find(w, JOptionPane.class).get(0).getMessage();
					seen.add(m instanceof Object[] ? ((Object[]) m)[0].toString() : m.toString());
					w.dispose();
				}
			}
		}
	}

	/**
	 * Depth-first over the component tree, so get(0) in fill means the first match in that order.
	 */
	static <T> List<T> find(Container c, Class<T> type) {
		List<T> r = new ArrayList<>();
		for (Component x : c.getComponents()) {
			if (type.isInstance(x)) {
				r.add(type.cast(x));
			}
			if (x instanceof Container) {
				r.addAll(find((Container) x, type));
			}
		}
		return r;
	}

	/** fisierele folderului, sortate, cu perioada din ianuarie ca # si contorul ca n */
	static String names(String f) {
		String[] n = new File(f).list();
		Arrays.sort(n);
		// Sorting happens before the replacements; for example IN_01-01-2002_31-01-2002_42.DBF
		// becomes IN_#_n.
		return Arrays.toString(n).replace(JAN, "#").replace(".DBF", "").replaceAll("#_\\d+", "#_n");
	}

	/** coloanele date din randurile fisierului (nume regex, # = ianuarie), numerele ca double */
	static List<List<Object>> rows(String name, String columns) throws Exception {
		List<List<Object>> l = new ArrayList<>();
		// The name is a regular expression with # expanded, and only the first matching file is
		// read.
		try (DBFReader r = new DBFReader(new FileInputStream(new File(folder).listFiles((d, n) -> n.matches(name.replace("#", JAN) + "\\.DBF"))[0]))) {
			for (DBFRow o; (o = r.nextRow()) != null;) {
				List<Object> row = new ArrayList<>();
				for (String c : columns.split(" ")) {
					row.add(o.getObject(c) instanceof Number ? (Object) ((Number) o.getObject(c)).doubleValue() : o.getObject(c));
				}
				l.add(row);
			}
		}
		return l;
	}

	@Test
	void fullRunWritesEveryFileAndStopsWhereItShould() throws Exception {
		String common = "Clienti_#, Furnizori_#, IE_#_IESIRI, IE_#_SUBUNITATI, IN_#_n";
		// Nine files are expected: five common ones plus consumption, settlement, inventory and
		// price-change files.
		assertEquals("[" + common + ", IN_#_CONSUM, IN_#_DECONTARI, IN_#_INVENTAR, IN_#_MODIFICARIPRET]", names(folder));

		// Without the supplier code only the five common files are expected, and the setting is
		// restored straight after the run.
		AppSettings.getInstance().contaExportCodFurnizorDecontSubunitati = null;
		Vector<String> errors = new Vector<>();
		String unset = run(errors);
		AppSettings.getInstance().contaExportCodFurnizorDecontSubunitati = "SUB1";
		assertEquals(List.of("setati contaExportCodFurnizorDecontSubunitati cu codul furnizorului adaugat in SAGA !!"), errors);
		assertEquals("[" + common + "]", names(unset));

		// factura din februarie are un produs al carui tip de articol nu are cont debit
		from = "01-02-2002";
		to = "28-02-2002";
		errors.clear();
		String feb = run(errors);
		// X1002 is the Suc article type with a NULL account; the February invoice F4 sells Suc.
		assertEquals(List.of("CONT DEBIT NECOMPLETAT PT TIP ARTICOL X1002", "Export Iesiri DBF anulat datorita erorilor !!"), errors);
		// The regex allows only supplier, intrari and error-text files, so no IE output files are
		// expected.
		assertTrue(names(feb).matches("\\[Furnizori_.*, IN_.*, erori_export_iesiri_[-_0-9]+\\.txt]"), names(feb));
		// The last recorded message must name this run's folder.
		assertTrue(seen.lastElement().startsWith("Erorile sunt salvate in " + feb), seen.lastElement());
		// aceeasi perioada din nou: eroarea se raporteaza la fiecare export
		errors.clear();
		run(errors);
		assertEquals(List.of("CONT DEBIT NECOMPLETAT PT TIP ARTICOL X1002", "Export Iesiri DBF anulat datorita erorilor !!"), errors);

		// in martie un consum are un tip de articol fara cont credit: eroarea ajunge la apelant, fisierul nu se scrie
		from = "01-03-2002";
		to = "31-03-2002";
		errors.clear();
		String mar = run(errors);
		assertEquals(List.of("CONT CREDIT NECOMPLETAT PT TIP ARTICOL X1003"), errors);
		// The March consumption uses Faina, whose X1003 type lacks one account.
		assertFalse(names(mar).contains("CONSUM"), names(mar));

		errors.clear();
		// A text file with an .xls name makes the supplier step fail, so run returns null.
		fur = Files.writeString(tmp.resolve("bad.xls"), "nu e xls").toFile();
		assertNull(run(errors));
		assertEquals(List.of("Fisier furnizori inexistent, anulez operatia"), errors);

		errors.clear();
		cli = null;
		assertNull(run(errors));
		// Cancelling the client chooser adds nothing to errors; the only trace is the message
		// dialog.
		assertEquals(List.of(), errors);
		assertEquals("Alegeti corect fisierele clienti si furnizori !!", seen.lastElement());
	}

	@Test
	void iesiriAndSubunitatiRows() throws Exception {
		// F4 lies in February and B3 is a receipt with a fiscal code, so only F1 and F2 are
		// expected here; B3 appears among the subunit rows instead.
		assertEquals(List.of(List.of("F1", "707", 19.0, 2.0, 10.0), List.of("F2", "707", 19.0, 1.0, 5.0)),
				rows("IE_#_IESIRI", "NR_IESIRE CONT TVA_ART CANTITATE VALOARE"));
		assertEquals(List.of(List.of("B3", "C1", "707", 3.0)), rows("IE_#_SUBUNITATI", "NR_IESIRE COD CONT CANTITATE"));
	}

	@Test
	void inventarAndDecontariRows() throws Exception {
		// Inventory document 7 gives quantity -2, value -10 and TVA -10 × 0.19 = -1.9.
		assertEquals(List.of(List.of("D_INV_7", "SUB1", "A", -2.0, -10.0, -1.9, "371.371.19", "GR1")),
				rows("IN_#_INVENTAR", "NR_INTRARE COD TIP CANTITATE VALOARE TVA CONT GRUPA"));
		// doar factura partenerului intern
		assertEquals(List.of(List.of("D_P2", "SUB1", "B", 4.0, "X1001.371.19")), rows("IN_#_DECONTARI", "NR_INTRARE COD TIP CANTITATE CONT"));
	}

	@Test
	void partnersDbfAndLookupByCuiThenByName() throws Exception {
		// The database code RO111 matches the spreadsheet's "RO 111", so C1 is used, and the blank
		// analytic is filled in as 4111.C1.
		assertEquals(List.of(List.of("C1", "Client S.R.L.", "RO 111", "4111.C1")), rows("Clienti_#", "COD DENUMIRE COD_FISCAL ANALITIC"));
		// A filled-in analytic (401.5) is kept; the blank one becomes 401 plus the code.
		assertEquals(List.of(List.of("401.5"), List.of("401.F2")), rows("Furnizori_#", "ANALITIC"));
		// clientul are alt nume in SAGA (gasit dupa CUI), al doilea lipseste; furnizorul are alt cod fiscal (gasit dupa nume)
		assertEquals(List.of(List.of("C1"), List.of("-MISSING-")), rows("IE_#_IESIRI", "COD"));
		// The numeric suffix selects the received-goods file named with the counter rather than
		// the named IN_ files.
		assertEquals(List.of(List.of("F1")), rows("IN_#_\\d+", "COD"));
	}
}
