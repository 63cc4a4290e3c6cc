/*
 * Turns issued invoices into a SAGA iesiri DBF. exportIesiri walks every line of every invoice and
 * fills the caller's exportDict once per product id with its VAT percent and debit account. It
 * adds a table row only for lines of FACTURA documents, so entries for lines of other document
 * types are left for SagaSubunitatiExporter, which calls buildRow with the same dict. buildRow
 * copies a product's dict entry, adds invoice, client and line values, and places them by enum
 * ordinal. buildIesiriTable is also built from SAGA_IESIRI_FIELDS, so that enum's declaration
 * order fixes both the header and the row layout.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.function.Function;
import java.util.stream.Collectors;

import com.linuxense.javadbf.DBFDataType;
import com.linuxense.javadbf.DBFField;
import com.linuxense.javadbf.DBFWriter;

import lombok.SneakyThrows;

import ro.ixsanix.clienti.ClientPersFizica;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.contabilitate.export.saganew.SAGA_IESIRI_FIELDS;
import ro.ixsanix.contabilitate.export.uipath.FacturaEmisaTipDocument;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.stocks.Stock;
import ro.ixsanix.utils.Client;
import ro.deversoft.utils.noarch.Formatters;
import ro.deversoft.utils.noarch.Logger;

/**
 * Exporta iesirile (facturile emise de tip FACTURA) in SAGA.
 * <p>
 * Singleton
 */
public final class SagaIesiriExporter {
	private static SagaIesiriExporter instance = null;

	private SagaIesiriExporter() {
	}

	public static synchronized SagaIesiriExporter getInstance() {
		if (instance == null) {
			instance = new SagaIesiriExporter();
		}
		return instance;
	}

	/**
	 * IE_<start>_<stop>_IESIRI.DBF, un rand pe linie de FACTURA; pune in exportDict, pentru produsele tuturor facturilor, cota TVA si contul
	 * (le foloseste si exportul subunitatilor). Stocul produsului se ia din stocks.
	 *
	 * @return erorile; fisierul se scrie doar fara erori
	 */
	@SneakyThrows
	public Vector<String> exportIesiri(final List<FacturaEmisa> facturi, final Date start, final Date stop, final String folder,
			final Map<Integer, Client> clients, final Map<Integer, Stock> stocksById, final Vector<Product> simpleProducts, final Map<Integer, Product> products,
			final Vector<Stock> stocks, final PartnerDictionary clienti, final Map exportDict) {
		Logger.logDebugVerbose(this, "Export SAGA IESIRI -- START");
		final Vector<String> errors = new Vector<>();
		ArticleValidator.clearErrors();
		// Collectors.toMap throws IllegalStateException if two stocks share an id.
		final Map<Integer, Stock> stocuri = stocks.stream().collect(Collectors.toMap(Stock::getId, Function.identity()));
		final DBFWriter table = buildIesiriTable();
		for (final FacturaEmisa f : facturi) {
			for (final FacturaEmisaLinie l : f.getLinii()) {
				// The dict belongs to the caller and outlives this call, so a product already
				// present from an earlier call is not recomputed or revalidated.
				if (!exportDict.containsKey(l.idProdus)) {
					final Map<SAGA_IESIRI_FIELDS, Object> produs = new EnumMap<>(SAGA_IESIRI_FIELDS.class);
					// The product must be present in products; its category supplies the VAT
					// class.
					final Categorie categorie = (Categorie) CacheManager.getInstance().get(CacheType.CATEGORIE, products.get(l.idProdus).getIdCategorie());
					final CotaTva cota = (CotaTva) CacheManager.getInstance().get(CacheType.COTA_TVA, categorie.idTva);
					produs.put(SAGA_IESIRI_FIELDS.TVA_ART, MathUtils.round(MathUtils.toDouble(cota.valoare) * 100.0, 0));
					// The article type comes from the stock with the same id as the product, so
					// each invoiced product id must also be a stock id.
					final ArticleType tip = (ArticleType) CacheManager.getInstance().get(CacheType.TIP_ARTICOL, stocuri.get(l.idProdus).getIdTipArticol());
					// A missing debit account is only recorded in errors; the entry is still
					// stored, and the file is not written.
					ArticleValidator.checkDebitAccount(errors, tip);
					produs.put(SAGA_IESIRI_FIELDS.CONT, tip.debitAccount);
					exportDict.put(l.idProdus, produs);
				}
				// Lines of other document types still seed exportDict above but produce no row
				// here.
				if (f.tipDocument == FacturaEmisaTipDocument.FACTURA) {
					table.addRecord(buildRow(l, clients, clienti, exportDict));
				}
			}
		}
		if (errors.isEmpty()) {
			write(table, folder, start, stop, "IESIRI");
		}
		Logger.logDebugVerbose(this, "Export SAGA IESIRI -- END");
		return errors;
	}

	/** coloanele fisierului de iesiri */
	public static DBFWriter buildIesiriTable() {
		// One DBF column per enum constant, in declaration order and named after the constant.
		final SAGA_IESIRI_FIELDS[] fields = SAGA_IESIRI_FIELDS.values();
		final DBFField[] items = new DBFField[fields.length];
		for (int i = 0; i < fields.length; i++) {
			items[i] = new DBFField();
			items[i].setType(DBFDataType.fromCode(fields[i].fieldType));
			items[i].setName(fields[i].name());
			// Date columns get no explicit length; DBF dates have a fixed width.
			if (fields[i].fieldType != 'D') {
				items[i].setLength(fields[i].fieldLength);
			}
			// Only numeric columns carry a decimal count.
			if (fields[i].fieldType == 'N') {
				items[i].setDecimalCount(fields[i].decimalsCount);
			}
		}
		final DBFWriter table = new DBFWriter();
		table.setFields(items);
		return table;
	}

	/** randul unei linii de factura: factura, codul SAGA al clientului (-MISSING- daca lipseste), cota si contul produsului din exportDict */
	public static Object[] buildRow(final FacturaEmisaLinie l, final Map<Integer, Client> clients, final PartnerDictionary clienti, final Map exportDict) {
		// The EnumMap copy keeps per-line values out of the shared dict entry. If the product has
		// no entry yet, the copy constructor receives null and throws, so exportIesiri must have
		// seen the product first.
		final Map<SAGA_IESIRI_FIELDS, Object> fields = new EnumMap<>((Map<SAGA_IESIRI_FIELDS, Object>) exportDict.get(l.idProdus));
		final FacturaEmisa f = l.factura;
		final Client client = clients.get(f.idClient);
		// Legal persons give their fiscal code through FacturiPrimiteLogic.getCui. Any other
		// client is cast to ClientPersFizica, and its code is read from the cache.
		final String cui = client instanceof ClientPersJuridica ? FacturiPrimiteLogic.getCui((ClientPersJuridica) client)
				: (String) CacheManager.getInstance().get(CacheType.CLIENT_PF_COD, (ClientPersFizica) client);
		// The partner is looked up by fiscal code first, and by the client's name only when that
		// fails.
		final SagaPartner partner = clienti.findPartner(cui, client);
		fields.put(SAGA_IESIRI_FIELDS.NR_IESIRE, f.numar);
		// An unmatched client still produces a row, with COD -MISSING-, and adds no error, so the
		// file is still written.
		fields.put(SAGA_IESIRI_FIELDS.COD, partner != null ? partner.cod : "-MISSING-");
		fields.put(SAGA_IESIRI_FIELDS.DATA, f.data);
		fields.put(SAGA_IESIRI_FIELDS.SCADENT, f.scadenta);
		fields.put(SAGA_IESIRI_FIELDS.TVAI, AppSettings.getInstance().tvaInclus ? 1.0 : 0.0);
		fields.put(SAGA_IESIRI_FIELDS.DEN_ART, l.denumire);
		fields.put(SAGA_IESIRI_FIELDS.UM, l.um);
		fields.put(SAGA_IESIRI_FIELDS.CANTITATE, l.cantitate);
		fields.put(SAGA_IESIRI_FIELDS.DEN_TIP, "Nedefinit");
		fields.put(SAGA_IESIRI_FIELDS.VALOARE, l.valoare);
		fields.put(SAGA_IESIRI_FIELDS.TVA, l.tva);
		fields.put(SAGA_IESIRI_FIELDS.PRET_VANZ, l.pret);
		// Each position is the field's ordinal, which matches the column order built by
		// buildIesiriTable.
		final Object[] row = new Object[SAGA_IESIRI_FIELDS.values().length];
		for (final SAGA_IESIRI_FIELDS field : SAGA_IESIRI_FIELDS.values()) {
			// A null value in a 'C' column becomes an empty string, while nulls in columns of
			// other types are passed on unchanged.
			row[field.ordinal()] = fields.get(field) != null || field.fieldType != 'C' ? fields.get(field) : "";
		}
		return row;
	}

	/** scrie IE_<start>_<stop>_<suffix>.DBF */
	@SneakyThrows
	static void write(final DBFWriter table, final String folder, final Date start, final Date stop, final String suffix) {
		// No folder is created here, so the folder must already exist; otherwise the
		// FileOutputStream fails and the exception is rethrown through SneakyThrows.
		try (FileOutputStream out = new FileOutputStream(folder + File.separator + "IE_" + Formatters.DATE_FORMAT_RO.format(start) + "_"
				+ Formatters.DATE_FORMAT_RO.format(stop) + "_" + suffix + ".DBF")) {
			table.write(out);
		}
	}
}
