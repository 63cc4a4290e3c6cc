/*
 * Builds a SAGA intrari DBF for the period from received invoices whose supplier is in the
 * internal-partner client group, with one row per NIR line of each such invoice. Rows reuse the
 * intrari column layout and row builder of SagaIntrariExporter, and the account rule and file
 * writer of SagaInventarExporter, so changes to those methods reach this export too. Account
 * problems are collected in a fresh errors vector, and the file is written only when that vector
 * stays empty. The caller supplies the client and stock maps and the SAGA code put into every
 * row's COD.
 */
package unnamed;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import com.linuxense.javadbf.DBFWriter;

import ro.ixsanix.contabilitate.export.saganew.SAGA_INTRARI_FIELDS;
import ro.ixsanix.stocks.Stock;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.Client;
import ro.deversoft.utils.noarch.Logger;

/**
 * Exporta in SAGA decontarile intre subunitati: facturile primite de la partenerii interni (group_partner_intern), sarite de intrari.
 * <p>
 * Singleton
 */
public final class SagaDecontariExporter {
	/**
	 * Created lazily by getInstance, which is synchronized so concurrent first calls still share
	 * one instance.
	 */
	private static SagaDecontariExporter instance = null;

	private SagaDecontariExporter() {
	}

	public static synchronized SagaDecontariExporter getInstance() {
		if (instance == null) {
			instance = new SagaDecontariExporter();
		}
		return instance;
	}

	/**
	 * IN_<start>_<stop>_DECONTARI.DBF, randuri ca la intrari, cu COD = codFurnizor
	 *
	 * @return erorile din ArticleValidator; fisierul se scrie doar fara erori
	 */
	public Vector<String> exportDecontariSubunitati(final Date start, final Date stop, final String folder, final Map<Integer, Client> clients,
			final Map<Integer, Stock> stocksById, final String codFurnizor) {
		Logger.logDebugVerbose(this, "Export SAGA DECONTARI -- START");
		final Vector<String> errors = new Vector<>();
		ArticleValidator.clearErrors();
		final Vector<Client> interni = ClientLogic.getInstance().getClientsInGroup("group_partner_intern", 1);
		final DBFWriter table = SagaIntrariExporter.buildIntrariTable();
		for (final FacturaPrimita f : FacturiPrimiteLogic.getInstance().getFacturi(start, stop)) {
			// Membership is decided by Vector.contains, so Client equality matters; an idFurnizor
			// that is absent from clients yields null, and that invoice is skipped unless the
			// group vector holds a null.
			if (!interni.contains(clients.get(f.idFurnizor))) {
				continue;
			}
			// Each internal invoice's NIR supplies the number written to NR_NIR and the lines
			// turned into rows.
			final Nir nir = ContabilitateLogic.getInstance().getNirForFactura(f.getId());
			for (final NirEntry linie : ContabilitateLogic.getInstance().getNirEntries(nir.getId())) {
				final Warehouse magazie = (Warehouse) CacheManager.getInstance().get(CacheType.GESTIUNE, linie.getIdMagazie());
				final Map<SAGA_INTRARI_FIELDS, Object> fields = new HashMap<>();
				fields.put(SAGA_INTRARI_FIELDS.NR_NIR, "" + nir.getNumarNir());
				// The entry number is the invoice number with a D_ prefix, so invoice 123 gives
				// D_123.
				fields.put(SAGA_INTRARI_FIELDS.NR_INTRARE, "D_" + f.nrFactura);
				fields.put(SAGA_INTRARI_FIELDS.COD, codFurnizor);
				fields.put(SAGA_INTRARI_FIELDS.DATA, f.dataEmiterii);
				fields.put(SAGA_INTRARI_FIELDS.SCADENT, f.dataScadenta);
				// BonFiscal maps to B, BorderouAchizitii to O, and any other type, including
				// Factura, to an empty string.
				fields.put(SAGA_INTRARI_FIELDS.TIP, f.tipFactura == TipFactura.BonFiscal ? "B" : f.tipFactura == TipFactura.BorderouAchizitii ? "O" : "");
				fields.put(SAGA_INTRARI_FIELDS.TVAI, AppSettings.getInstance().tvaInclus ? 1.0 : 0.0);
				fields.put(SAGA_INTRARI_FIELDS.DEN_TIP, "Nedefinit");
				fields.put(SAGA_INTRARI_FIELDS.UM, linie.getUm());
				fields.put(SAGA_INTRARI_FIELDS.CANTITATE, linie.getCant());
				fields.put(SAGA_INTRARI_FIELDS.VALOARE, linie.getValoareCumparare());
				fields.put(SAGA_INTRARI_FIELDS.TVA, linie.getTvaFurnizorTotal());
				fields.put(SAGA_INTRARI_FIELDS.DEN_ART, linie.getDenumireProdus());
				// The VAT percent is the cached rate of the line's VAT class times 100, rounded to
				// 0 decimals; a rate of 0.19 gives 19.0.
				final double tva = MathUtils.round(MathUtils.toDouble(((CotaTva) CacheManager.getInstance().get(CacheType.COTA_TVA, linie.getIdTva())).valoare) * 100.0, 0);
				fields.put(SAGA_INTRARI_FIELDS.TVA_ART, tva);
				final Stock stoc = stocksById.get(linie.getIngredientId());
				final ArticleType tip = (ArticleType) CacheManager.getInstance().get(CacheType.TIP_ARTICOL, stoc.getIdTipArticol());
				// The account prefix here is the article type's code, where the inventory export
				// passes creditAccount. The percent is cast to int for the goods suffix, so code
				// 371, goods account 1 and 19.0 give 371.1.19.
				fields.put(SAGA_INTRARI_FIELDS.CONT, SagaInventarExporter.cont(errors, tip.code, tip, magazie, StockLogic.getInstance().isMarfa(stoc.getId()),
						(int) tva, stoc.getLabel()));
				fields.put(SAGA_INTRARI_FIELDS.PRET_VANZ, linie.getPpuvtva());
				fields.put(SAGA_INTRARI_FIELDS.GRUPA, magazie.group);
				table.addRecord(SagaIntrariExporter.buildRow(fields));
			}
		}
		// Any check in cont that adds to errors leaves the file unwritten and drops every row
		// built so far; the errors are still returned.
		if (errors.isEmpty()) {
			SagaInventarExporter.write(table, folder, start, stop, "DECONTARI");
		}
		Logger.logDebugVerbose(this, "Export SAGA DECONTARI -- END");
		return errors;
	}
}
