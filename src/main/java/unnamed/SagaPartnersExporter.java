/*
 * Reads SAGA partner lists from the first sheet of an .xls workbook and writes partner lists back
 * as DBF files. loadPartners finds columns by their header text, so column order in the sheet does
 * not matter. It fills three caller-owned structures: partners keyed by code, and two PartnerIndex
 * tables keyed by fiscal code and by name. buildDictionary wraps those two indexes in a
 * PartnerDictionary for client lookup. exportPartners writes values in the order COD, DENUMIRE,
 * COD_FISCAL, ANALITIC, which the table from the given ClientiDbfFormat must match.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.linuxense.javadbf.DBFWriter;

import lombok.SneakyThrows;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

import ro.deversoft.utils.noarch.Formatters;
import ro.deversoft.utils.noarch.Logger;
import ro.deversoft.utils.noarch.Validators;

/**
 * Citeste clientii/furnizorii exportati din SAGA (.xls) si ii scrie inapoi ca DBF.
 * <p>
 * Singleton
 */
public final class SagaPartnersExporter {
	private static SagaPartnersExporter instance = null;

	private SagaPartnersExporter() {
	}

	public static synchronized SagaPartnersExporter getInstance() {
		if (instance == null) {
			instance = new SagaPartnersExporter();
		}
		return instance;
	}

	/**
	 * citeste prima foaie dupa antet (COD, DENUMIRE, COD_FISCAL, ANALITIC); fara analitic el este contPrefix.cod
	 *
	 * @return false daca fisierul nu se poate citi
	 */
	public boolean loadPartners(final String xls, final String contPrefix, final Map<String, SagaPartner> partners, final PartnerIndex byCui,
			final PartnerIndex byName) {
		// Any exception, including a NullPointerException from a sheet without a header row, is
		// logged and turned into false; partners added before the failure remain in the maps.
		try (FileInputStream in = new FileInputStream(xls); HSSFWorkbook wb = new HSSFWorkbook(in)) {
			final Sheet sheet = wb.getSheetAt(0);
			final DataFormatter f = new DataFormatter();
			final Map<String, Integer> col = new HashMap<>();
			for (final var cell : sheet.getRow(0)) {
				// Headers are trimmed and upper-cased, so Cod_Fiscal with a trailing space matches
				// COD_FISCAL; with duplicate headers, the last column wins.
				col.put(f.formatCellValue(cell).trim().toUpperCase(), cell.getColumnIndex());
			}
			// getLastRowNum is zero-based, so the bound is inclusive; blank rows come back null
			// and value turns them into empty strings.
			for (int i = 1; i <= sheet.getLastRowNum(); i++) {
				final Row row = sheet.getRow(i);
				final SagaPartner p = new SagaPartner();
				p.cod = value(f, row, col.get("COD"));
				// Rows without a code are skipped entirely and reach neither the map nor the
				// indexes.
				if (!Validators.correctString(p.cod)) {
					continue;
				}
				p.denumire = value(f, row, col.get("DENUMIRE"));
				p.codFiscal = value(f, row, col.get("COD_FISCAL"));
				p.analitic = value(f, row, col.get("ANALITIC"));
				if (!Validators.correctString(p.analitic)) {
					// With prefix 4111 and code 00012 the analytic account becomes 4111.00012.
					p.analitic = contPrefix + "." + p.cod;
				}
				// A repeated code replaces the earlier partner in the map, and the indexes also
				// keep the last partner for each normalized key.
				partners.put(p.cod, p);
				byCui.add(p.codFiscal, p);
				byName.add(p.denumire, p);
			}
			return true;
		} catch (final Exception e) {
			Logger.logException(this, e);
			return false;
		}
	}

	/** textul celulei din coloana col ("" daca lipseste coloana sau randul) */
	private static String value(final DataFormatter f, final Row row, final Integer col) {
		// DataFormatter returns the text as the cell displays it, and an empty string for a
		// missing cell.
		return row == null || col == null ? "" : f.formatCellValue(row.getCell(col)).trim();
	}

	public static PartnerDictionary buildDictionary(final Map<String, SagaPartner> partners, final PartnerIndex byCui, final PartnerIndex byName) {
		return new PartnerDictionary(byCui, byName);
	}

	/** scrie <Clienti|Furnizori>_<start>_<stop>.DBF */
	@SneakyThrows
	public void exportPartners(final String folder, final Date start, final Date stop, final ClientiDbfFormat format, final List<SagaPartner> partners) {
		final DBFWriter table = format.buildTable();
		for (final SagaPartner p : partners) {
			table.addRecord(new Object[] { p.cod, p.denumire, p.codFiscal, p.analitic });
		}
		// The name starts with format.getName(), so a Clienti format gives
		// Clienti_<start>_<stop>.DBF; the folder must already exist.
		try (FileOutputStream out = new FileOutputStream(folder + File.separator + format.getName() + "_" + Formatters.DATE_FORMAT_RO.format(start) + "_"
				+ Formatters.DATE_FORMAT_RO.format(stop) + ".DBF")) {
			table.write(out);
		}
	}
}
