/*
 * Runs three SAGA exporters (received goods, consumptions and price changes) against an H2
 * database, reads back the DBF file each one writes into a temporary folder, and compares chosen
 * columns. data seeds the reference rows every test shares, each test then adds its own documents,
 * and cleanup deletes ids 100 to 999 from every listed table. pick and v turn a raw DBF record
 * into a compact array whose numbers are all doubles.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;
import static ro.ixsanix.contabilitate.export.saganew.SAGA_INTRARI_FIELDS.*;

import java.io.File;
import java.io.FileInputStream;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.*;
import java.util.function.Function;
import java.util.stream.Collectors;

import com.linuxense.javadbf.DBFReader;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

import ro.ixsanix.contabilitate.export.saganew.SAGA_INTRARI_FIELDS;
import ro.ixsanix.stocks.Stock;
import ro.ixsanix.stocks.StockLogic;

/** Exporturile de intrari, consumuri si modificari de pret, citite inapoi din DBF. */
class SagaExportersTest {
	/**
	 * Together these bound the export period, and the file names carry it as
	 * 10-01-2001_31-01-2001.
	 */
	static final Date START = Date.valueOf("2001-01-10");
	static final Timestamp STOP = Timestamp.valueOf("2001-01-31 23:59:59");
	/**
	 * Every table the tests write to; cleanup deletes from them in this order.
	 */
	static final String[] TABLES = { "cote_tva", "categorii", "unitati_masura", "tipuri_articol", "gestiuni", "products", "stocks", "clienti",
			"facturi_primite", "niruri", "nir_entries", "documente", "documente_linii", "modificari_pret", "intrari_stoc" };
	/**
	 * A non-static TempDir gives each test its own fresh folder, which missingAccountsWriteNoFile
	 * needs when it asserts the folder is empty.
	 */
	@TempDir
	File dir;

	@BeforeAll
	static void data() {
		if (System.getProperty("dbUrl") == null) {
			System.setProperty("dbUrl", "jdbc:h2:mem:test;DB_CLOSE_DELAY=-1");
		}
		// The 110/111 article types and the GV110 warehouse carry NULL or empty accounts and exist
		// only for the error test; the 100/101 rows are complete.
		sql("INSERT INTO cote_tva VALUES (100, 0.19)", "INSERT INTO categorii VALUES (100, 'Bauturi', 100)", "INSERT INTO unitati_masura VALUES (100, 'buc')",
				"INSERT INTO tipuri_articol VALUES (100, 'T100', 'MARFA', '707', '607'), (101, 'T101', 'MATERIE_PRIMA', '601', '602'),"
						+ " (110, 'V110', 'NESETAT', NULL, '6'), (111, 'V111', 'MARFA', '707', '6')",
				"INSERT INTO gestiuni VALUES (100, 'G100', '371', '301', 'GR1'), (110, 'GV110', NULL, '', 'GR2')",
				"INSERT INTO products VALUES (100, 100, 'Bere', 1), (110, 100, 'Vin', 1)",
				"INSERT INTO stocks VALUES (100, 100, 'Bere', 100, 1), (101, 101, 'Faina', 100, 1), (110, 110, 'Vin', 100, 1), (111, 111, 'Sare', 100, 1)");
	}

	@AfterAll
	static void cleanup() {
		for (final String t : TABLES) {
			sql("DELETE FROM " + t + " WHERE id BETWEEN 100 AND 999");
		}
	}

	static void sql(final String... statements) {
		for (final String s : statements) {
			Db.getInstance().update(s);
		}
	}

	static Map<Integer, Stock> stocks() {
		// Keyed by stock id, which the exporters receive for their lookups.
		return StockLogic.getInstance().getStocks(true).stream().collect(Collectors.toMap(Stock::getId, Function.identity()));
	}

	static List<Object[]> read(final File f) throws Exception {
		final List<Object[]> rows = new ArrayList<>();
		try (DBFReader r = new DBFReader(new FileInputStream(f))) {
			// nextRecord returns null after the last record, which ends the loop.
			for (Object[] row; (row = r.nextRecord()) != null;) {
				rows.add(row);
			}
		}
		return rows;
	}

	static Object v(final Object[] row, final SAGA_INTRARI_FIELDS f) {
		// The enum's ordinal is used as the column index, so this only works while
		// SAGA_INTRARI_FIELDS lists the columns in file order; converting numbers to double lets
		// literals like 19.0 compare equal whatever numeric type the reader returns.
		return row[f.ordinal()] instanceof Number ? (Object) ((Number) row[f.ordinal()]).doubleValue() : row[f.ordinal()];
	}

	@Test
	void intrari() throws Exception {
		sql("INSERT INTO clienti VALUES (100, 'PJ', 'Alfa', 1, 1, NULL, 'ro 123', NULL), (101, 'PF', 'Ion', 1, 1, NULL, NULL, '1800101'),"
				+ " (102, 'PJ', 'Sub', 1, 1, 'group_partner_intern', '777', NULL)",
				"INSERT INTO facturi_primite VALUES (100, 100, 'BonFiscal', 'F1', DATE '2001-01-11', DATE '2001-02-11'),"
						+ " (101, 101, 'BorderouAchizitii', 'F2', DATE '2001-01-12', NULL), (102, 102, 'Factura', 'F3', DATE '2001-01-12', NULL)",
				"INSERT INTO niruri VALUES (100, 500, 100), (101, 501, 101), (102, 502, 102)",
				"INSERT INTO nir_entries VALUES (100, 100, 100, 100, 'Bere', 'buc', 10, 50, 9.5, 100, 8), (101, 100, 100, 101, 'Faina', 'kg', 5, 20, 3.8, 100, 0),"
						+ " (102, 101, 100, 101, 'Faina', 'kg', 1, 4, 0.76, 100, 0), (103, 102, 100, 100, 'Bere', 'buc', 1, 5, 0.95, 100, 8)");
		final var clients = ClientLogic.getInstance().getClients(1, 1).stream().collect(Collectors.toMap(c -> c.getId(), Function.identity()));
		final SagaPartner alfa = new SagaPartner();
		alfa.cod = "S01";
		final PartnerIndex byCui = new PartnerIndex();
		// Client 100 has fiscal code 'ro 123' in the database, yet the test expects its rows to
		// show S01, so the exporter must match it to this upper-case, space-free key.
		byCui.add("RO123", alfa);
		final var partners = SagaPartnersExporter.buildDictionary(new HashMap<>(), byCui, new PartnerIndex());
		// The counter is read before the export because the file name must end with this value and
		// the export is expected to raise it by exactly one.
		final int n = CounterLogic.getInstance().getCounter("sagaexport_filename_id", "", false);
		// An empty list means no validation errors.
		assertEquals(List.of(), SagaIntrariExporter.getInstance().exportIntrari(START, STOP, dir.getPath(), clients, stocks(), partners));
		final List<Object[]> rows = read(new File(dir, "IN_10-01-2001_31-01-2001_" + n + ".DBF"));
		// Four NIR entries exist, but only three rows are expected: entry 103 belongs to NIR 502,
		// whose supplier is the group_partner_intern client 102.
		assertEquals(3, rows.size());
		assertArrayEquals(new Object[] { "500", "D_F1", "S01", "B", "T100.371.19", 19.0, 50.0, 8.0 }, pick(rows.get(0)));
		assertArrayEquals(new Object[] { "500", "D_F1", "S01", "B", "T101.301", 19.0, 20.0, 0.0 }, pick(rows.get(1)));
		// Client 101 has no partner in the dictionary, so its code comes out as -MISSING-.
		assertArrayEquals(new Object[] { "501", "D_F2", "-MISSING-", "O", "T101.301", 19.0, 4.0, 0.0 }, pick(rows.get(2)));
		assertEquals(n + 1, CounterLogic.getInstance().getCounter("sagaexport_filename_id", "", false));
	}

	static Object[] pick(final Object[] row) {
		return new Object[] { v(row, NR_NIR), v(row, NR_INTRARE), v(row, COD), v(row, TIP), v(row, CONT), v(row, TVA_ART), v(row, VALOARE), v(row, PRET_VANZ) };
	}

	@Test
	void consumptions() throws Exception {
		// MERGE rather than INSERT because priceChanges writes the same modificari_pret ids and
		// test order is not fixed.
		sql("INSERT INTO documente VALUES (100, 'CONSUM', 7, DATE '2001-01-15', 100)",
				"INSERT INTO documente_linii VALUES (100, 100, 100, 'Bere', 'buc', 2, 10), (101, 100, 101, 'Faina', 'kg', 3, 6)",
				"MERGE INTO modificari_pret VALUES (100, 100, TIMESTAMP '2001-01-01 10:00:00', 12), (101, 100, TIMESTAMP '2001-01-20 10:00:00', 15)");
		assertEquals(List.of(), SagaConsumptionExporter.getInstance().exportConsumptions(START, STOP, dir.getPath(), stocks(), "SC1"));
		final List<Object[]> rows = read(new File(dir, "IN_10-01-2001_31-01-2001_CONSUM.DBF"));
		assertEquals(2, rows.size());
		// The consumption is dated 15 January; the price set on 1 January (12) is still current,
		// since the change to 15 comes on the 20th. Quantity 2 and value 10 are negated, and TVA
		// is -10 × 0.19 = -1.9.
		assertArrayEquals(new Object[] { "7", "D_CN_7", "SC1", "A", "707.371.19", 19.0, -10.0, 12.0 }, pick(rows.get(0)));
		assertEquals(List.of(-2.0, -1.9), List.of(v(rows.get(0), CANTITATE), v(rows.get(0), TVA)));
		// Faina is a MATERIE_PRIMA stock, so it gets the 601.301 account, zero VAT and no sale
		// price.
		assertArrayEquals(new Object[] { "7", "D_CN_7", "SC1", "A", "601.301", 0.0, -6.0, 0.0 }, pick(rows.get(1)));
	}

	@Test
	void priceChanges() throws Exception {
		sql("MERGE INTO modificari_pret VALUES (100, 100, TIMESTAMP '2001-01-01 10:00:00', 12), (101, 100, TIMESTAMP '2001-01-20 10:00:00', 15),"
				+ " (102, 101, TIMESTAMP '2001-01-21 10:00:00', 3)",
				"INSERT INTO intrari_stoc VALUES (100, 100, 100, TIMESTAMP '2001-01-05 00:00:00', 4, 5), (101, 100, 100, TIMESTAMP '2001-01-25 00:00:00', 9, 5)");
		// Change 100 falls before START, and change 102 is for stock 101, which has no
		// intrari_stoc row; only change 101 is expected to produce rows.
		assertEquals(List.of(), SagaPriceChangeExporter.getInstance().exportPriceChanges(START, STOP, dir.getPath(), stocks(), "SC1"));
		final List<Object[]> rows = read(new File(dir, "IN_10-01-2001_31-01-2001_MODIFICARIPRET.DBF"));
		assertEquals(2, rows.size());
		// The pair removes stock at the old price 12 and adds it back at 15. Quantity 4 comes from
		// the 5 January entry, while the entry dated after the change is ignored; value is 4 × 5 =
		// 20.
		assertArrayEquals(new Object[] { "101", "D_MP_101", "SC1", "A", "T100.371.19", 19.0, -20.0, 12.0 }, pick(rows.get(0)));
		assertArrayEquals(new Object[] { "101", "D_MP_101", "SC1", "A", "T100.371.19", 19.0, 20.0, 15.0 }, pick(rows.get(1)));
		assertEquals(List.of(-4.0, 4.0), List.of(v(rows.get(0), CANTITATE), v(rows.get(1), CANTITATE)));
	}

	@Test
	void missingAccountsWriteNoFile() {
		// The 2002 dates keep these documents out of the 2001 periods the other tests export.
		sql("INSERT INTO documente VALUES (110, 'CONSUM', 8, DATE '2002-01-15', 110), (111, 'CONSUM', 9, DATE '2002-01-16', 110)",
				"INSERT INTO documente_linii VALUES (110, 110, 110, 'Vin', 'buc', 1, 1), (111, 110, 111, 'Sare', 'kg', 1, 1), (112, 111, 111, 'Sare', 'kg', 1, 1)");
		final Vector<String> errors = SagaConsumptionExporter.getInstance().exportConsumptions(Date.valueOf("2002-01-01"), Date.valueOf("2002-01-31"),
				dir.getPath(), stocks(), "SC1");
		// Errors are expected in this order, one per missing account or wrong article type found
		// on the lines.
		assertEquals(List.of("CONT CREDIT NECOMPLETAT PT TIP ARTICOL V110", "CONT MARFURI NECOMPLETAT PT MAGAZIA GV110", "TIP_STOCK_DEVER LIPSA PT TIP ARTICOL V110",
				"CONT MATERII PRIME NECOMPLETAT PT MAGAZIA GV110", "Stocul Sare ar trebuie sa fie unul din [ MATERIE_PRIMA ] dar are TIP ARTICOL de tip V111"), errors);
		// When any error is reported the exporter is expected to write nothing.
		assertEquals(0, dir.list().length);
	}
}
