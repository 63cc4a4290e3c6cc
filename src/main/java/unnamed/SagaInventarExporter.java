/*
 * Exports the period's inventory documents as a SAGA intrari DBF, one row per document line, with
 * quantities and values passed through as they are. For each line it takes the warehouse from the
 * document, derives a VAT percent (only for goods), an account through cont and a sale price at
 * the document date, then lays the row out with SagaIntrariExporter.buildRow. The cont and write
 * helpers are also used by SagaDecontariExporter, which passes the article type's code as prefix
 * where this export passes creditAccount. Checks add to an errors vector, and the file is written
 * only if it stays empty.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import com.linuxense.javadbf.DBFWriter;

import lombok.SneakyThrows;

import ro.ixsanix.contabilitate.export.saganew.SAGA_INTRARI_FIELDS;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.stocks.Stock;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.stocks.TIP_STOCK_DEVER;
import ro.deversoft.utils.noarch.Formatters;
import ro.deversoft.utils.noarch.Logger;

/**
 * Exporta inventarele in SAGA, ca intrari (cantitati si valori cu semnul lor), la fel ca consumurile.
 * <p>
 * Singleton
 */
public final class SagaInventarExporter {
	private static SagaInventarExporter instance = null;

	private SagaInventarExporter() {
	}

	public static synchronized SagaInventarExporter getInstance() {
		if (instance == null) {
			instance = new SagaInventarExporter();
		}
		return instance;
	}

	/**
	 * IN_<start>_<stop>_INVENTAR.DBF, un rand pe linie de inventar, D_INV_<numar>, codul furnizorului sagaCode
	 *
	 * @return erorile din ArticleValidator; fisierul se scrie doar fara erori
	 */
	@SneakyThrows
	public Vector<String> exportInventar(final Date start, final Date stop, final String folder, final Map<Integer, Stock> stocksById, final String sagaCode) {
		Logger.logDebugVerbose(this, "Export SAGA INVENTAR -- START");
		final Vector<String> errors = new Vector<>();
		ArticleValidator.clearErrors();
		final DBFWriter table = SagaIntrariExporter.buildIntrariTable();
		// The filter holds the period bounds and a fixed id_magazie of -1, passed as is to
		// findInventoryDocuments.
		final Hashtable<String, Object> search = new Hashtable<>();
		search.put(FilterKeys.DATA_START, start);
		search.put(FilterKeys.DATA_STOP, stop);
		search.put("id_magazie", -1);
		for (final ConsumptionDocument d : StockLogic.getInstance().findInventoryDocuments(search)) {
			// One warehouse per document supplies GRUPA and the account parts for all of its
			// lines.
			final Warehouse magazie = (Warehouse) CacheManager.getInstance().get(CacheType.GESTIUNE, d.warehouseId);
			for (final ConsumptionLine l : StockLogic.getInstance().findLines(d.id)) {
				final Stock s = stocksById.get(l.productId);
				// Goods status decides the VAT percent, the account shape and whether a sale price
				// is read.
				final boolean marfa = StockLogic.getInstance().isMarfa(l.productId);
				final Map<SAGA_INTRARI_FIELDS, Object> row = new HashMap<>();
				row.put(SAGA_INTRARI_FIELDS.NR_NIR, String.valueOf(d.number));
				// The number is fitted to the column length by FieldFormatter, so document 15
				// gives D_INV_15 within NR_INTRARE.fieldLength.
				row.put(SAGA_INTRARI_FIELDS.NR_INTRARE, FieldFormatter.formatField(SAGA_INTRARI_FIELDS.NR_INTRARE.fieldLength, "D_INV_" + d.number, null, false));
				row.put(SAGA_INTRARI_FIELDS.COD, sagaCode);
				row.put(SAGA_INTRARI_FIELDS.DATA, d.date);
				row.put(SAGA_INTRARI_FIELDS.SCADENT, d.date);
				row.put(SAGA_INTRARI_FIELDS.TIP, "A");
				row.put(SAGA_INTRARI_FIELDS.TVAI, 0.0);
				row.put(SAGA_INTRARI_FIELDS.DEN_TIP, "Nedefinit");
				// cota TVA doar pentru marfa, din categoria produsului
				double proc = 0.0;
				// Non-goods lines keep a percent of 0.0, so their VAT amount is 0.
				if (marfa) {
					final Product p = (Product) CacheManager.getInstance().get(CacheType.PRODUS, s.getId());
					final Categorie c = (Categorie) CacheManager.getInstance().get(CacheType.CATEGORIE, p.getIdCategorie());
					// The goods article is read from the product cache under the stock id, so the
					// stock and product ids must agree.
					proc = MathUtils.round(MathUtils.toDouble(((CotaTva) CacheManager.getInstance().get(CacheType.COTA_TVA, c.idTva)).valoare) * 100.0, 0);
				}
				row.put(SAGA_INTRARI_FIELDS.TVA_ART, proc);
				row.put(SAGA_INTRARI_FIELDS.UM, l.unit);
				row.put(SAGA_INTRARI_FIELDS.CANTITATE, l.quantity);
				row.put(SAGA_INTRARI_FIELDS.VALOARE, l.value);
				// The VAT amount is value times percent over 100, rounded to 2 decimals; 200.00 at
				// 19 gives 38.00, and a negative value gives a negative amount.
				row.put(SAGA_INTRARI_FIELDS.TVA, MathUtils.round(l.value * proc / 100.0, 2));
				row.put(SAGA_INTRARI_FIELDS.GRUPA, magazie.group);
				row.put(SAGA_INTRARI_FIELDS.DEN_ART, l.name);
				final ArticleType tip = (ArticleType) CacheManager.getInstance().get(CacheType.TIP_ARTICOL, s.getIdTipArticol());
				row.put(SAGA_INTRARI_FIELDS.CONT, cont(errors, tip.creditAccount, tip, magazie, marfa, (int) proc, s.getLabel()));
				row.put(SAGA_INTRARI_FIELDS.PRET_VANZ, marfa ? StockLogic.getInstance().getPretLaData(s.getId(), d.date) : 0.0);
				table.addRecord(SagaIntrariExporter.buildRow(row));
			}
		}
		// Rows are built for every line even after an error, but the file is only written when no
		// error was collected.
		if (errors.isEmpty()) {
			write(table, folder, start, stop, "INVENTAR");
		}
		Logger.logDebugVerbose(this, "Export SAGA INVENTAR -- END");
		return errors;
	}

	/** contul articolului: prefix.contMarfa.tva pentru marfa, altfel prefix.contMateriePrima; lipsurile din configurare merg in errors */
	static String cont(final Vector<String> errors, final String prefix, final ArticleType tip, final Warehouse magazie, final boolean marfa, final int tva,
			final String label) {
		// The credit account is checked in both branches, whatever prefix the caller passes.
		ArticleValidator.checkCreditAccount(errors, tip);
		if (marfa) {
			ArticleValidator.checkGoodsAccount(errors, magazie);
			ArticleValidator.checkStockType(errors, tip, new TIP_STOCK_DEVER[] { TIP_STOCK_DEVER.MARFA }, label);
			// With prefix 371, goods account 2 and tva 9 this gives 371.2.9. The checks only add
			// to errors, so the string is built even from null parts.
			return prefix + "." + magazie.goodsAccount + "." + tva;
		}
		ArticleValidator.checkRawMaterialAccount(errors, magazie);
		ArticleValidator.checkStockType(errors, tip, new TIP_STOCK_DEVER[] { TIP_STOCK_DEVER.MATERIE_PRIMA }, label);
		// Non-goods omit the VAT part: prefix 301 and raw material account 1 give 301.1.
		return prefix + "." + magazie.rawMaterialAccount;
	}

	/** scrie IN_<start>_<stop>_<suffix>.DBF */
	@SneakyThrows
	static void write(final DBFWriter table, final String folder, final Date start, final Date stop, final String suffix) {
		// Missing parent folders are created first; the result of mkdirs is ignored, and a failure
		// shows up when the stream is opened.
		new File(folder).mkdirs();
		try (FileOutputStream out = new FileOutputStream(folder + File.separator + "IN_" + Formatters.DATE_FORMAT_RO.format(start) + "_"
				+ Formatters.DATE_FORMAT_RO.format(stop) + "_" + suffix + ".DBF")) {
			table.write(out);
		}
	}
}
