package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import com.linuxense.javadbf.DBFException;
import com.linuxense.javadbf.DBFWriter;

import lombok.SneakyThrows;
import net.andreinc.aleph.AlephFormatter;

import ro.ixsanix.contabilitate.export.saganew.SAGA_INTRARI_FIELDS;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.stocks.Stock;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.stocks.TIP_STOCK_DEVER;
import ro.deversoft.utils.noarch.Formatters;
import ro.deversoft.utils.noarch.Logger;

/**
 * Extrage si exporta modificari de pret
 * <p>
 * Singleton
 */
public final class SagaPriceChangeExporter
{
	/**
	 * reference for calling the class
	 */
	private static SagaPriceChangeExporter instance = null;

	private SagaPriceChangeExporter()
	{

	}

	/**
	 * reference for calling the class
	 *
	 * @return instance of this singleton
	 */
	public static synchronized SagaPriceChangeExporter getInstance()
	{
		if (instance == null)
		{
			instance = new SagaPriceChangeExporter();
		}
		return instance;
	}

	/**
	 * export modificari de pret din gestiuni DBF, de la start date la end date
	 *
	 * @param dStart
	 * 		start
	 * @param dStop
	 * 		stop
	 * @param destinationFolderPath
	 * 		route dir
	 * @param stocksById
	 * 		stocuri dupa id
	 * @param parteneriPentruMp
	 * 		codul furnizorului din SAGA
	 * @return ArrayList<String> which consists of error lines; if empty, then all ok.
	 * @throws FileNotFoundException
	 * 		in case there is an issue with the directory where exported files are to be placed
	 */
	@SneakyThrows
	public final Vector<String> exportPriceChanges( final Date dStart, final Date dStop, final String destinationFolderPath,
			final Map<Integer, Stock> stocksById, final String parteneriPentruMp )
	{
		Logger.logDebugVerbose(this, "Export SAGA MODIFICARI PRET -- START");

		// aici salvam lineuri erori
		final Vector<String> results = new Vector<>();
		ArticleValidator.clearErrors();

		// The suffix is fixed rather than a counter, so two runs for the same period into the same
		// folder produce the same name. The IN_ prefix and the shared table layout give this file
		// the same form as the inbound file.
		final var fileName = AlephFormatter.str("IN_#{start}_#{stop}_#{unique}.DBF").arg("start", Formatters.DATE_FORMAT_RO.format(dStart))
				.arg("stop", Formatters.DATE_FORMAT_RO.format(dStop)).arg("unique", "MODIFICARIPRET").fmt();

		// Create necessary file structure
		new File(destinationFolderPath).mkdirs();
		// build fullPathName for the file
		final var fullPathName = destinationFolderPath + File.separator + fileName;

		final var table = SagaIntrariExporter.buildIntrariTable();

		// luam toate modificarile de pret din perioada respectiva
		// si calculam diferenta de pret cu ce aveam
		final var filter = new Hashtable<String, Object>();
		filter.put(FilterKeys.DATA_START, dStart);
		filter.put(FilterKeys.DATA_STOP, dStop);
		filter.put("id_stock_key", -1);
		var schimbariPret = StockLogic.getInstance().getPriceChanges(filter);

		for (var sch : schimbariPret)
		{
			final var modificarePretId = sch.id;
			final var idStock = sch.idStock;
			final var dataModif = sch.dataModificare;
			final var noulPret = sch.pretNou;
			// A negative old price skips this change with only a warning. Because results stays
			// unchanged, the file is still written without it.
			final var pretVechi = StockLogic.getInstance().getPretLaData(idStock, dataModif);

			if (pretVechi < 0)
			{
				// nu exista pret ceva este gresit
				Logger.logWarning(this, "Procesez modificare pret " + modificarePretId + " dar pretul vechi este " + pretVechi
						+ " . Nu continui procesarea acestei modificari de pret !!");
				// nu procesam inregistrarea
				continue;
			}
			// pentru fiecare gestiune calculam valoarea de intrare
			var gestiuni = StockLogic.getInstance().getGestiuni();
			for (var gest : gestiuni)
			{
				Vector<IntrareStoc> intrari = StockLogic.getInstance().getIntrari(dataModif, idStock, gest.id);

				var cantitate = 0.0d;
				var pretIntrare = 0.0d;
				for (var i : intrari)
				{
					cantitate = cantitate + i.cantitate;
					// The inbound value is rounded to two decimals at each step. For example, 3 ×
					// 1.333 gives 4.00, and adding 2 × 0.5 gives 5.00.
					pretIntrare = MathUtils.round(pretIntrare + i.cantitate * i.pret, 2);
				}

				// doar daca exista stoc in gestiune si pretul s-a schimbat
				if (cantitate * (noulPret - pretVechi) != 0.0)
				{
					final Stock stock = stocksById.get(idStock);

					// Each change writes a pair of rows: an exit at the old price and an entry at
					// the new price. Both carry the same value with opposite signs. For 10 units
					// valued at 50, priced 12 then 15, the rows are (-10, -50, 12) and (10, 50,
					// 15).
					addPriceLines(parteneriPentruMp, results, table, modificarePretId, gest, pretVechi, stock, -1, cantitate, pretIntrare,
							dataModif);
					addPriceLines(parteneriPentruMp, results, table, modificarePretId, gest, noulPret, stock, 1, cantitate, pretIntrare,
							dataModif);
				}
			}
		}
		// completare
		if (results.size() == 0)
		{
			try (final var fos = new FileOutputStream(fullPathName))
			{
				table.write(fos);
			}
		}

		Logger.logDebugVerbose(this, "Export SAGA MODIFICARI PRET -- END");
		return results;
	}

	/**
	 * adaugam o linie in dataset; se apeleaza de 2 ori :
	 * <p>
	 * - o iesire la pret vechi - o intrare la pret nou
	 *
	 * @param parteneriPentruMp
	 * 		codul furnizorului
	 * @param results
	 * 		rezultate
	 * @param table
	 * 		tabela
	 * @param modificarePretId
	 * 		id modificare
	 * @param gest
	 * 		gestiune
	 * @param pretAchizitie
	 * 		pret
	 * @param stock
	 * 		stock
	 * @param impFactor
	 * 		1 or -1 daca intrare sau iesire
	 * @param cantitate
	 * 		cantitate
	 * @param pretAchizCalculatAin
	 * 		valoarea intrarilor
	 * @param dataModif
	 * 		data modif
	 */
	private void addPriceLines( final String parteneriPentruMp, final Vector<String> results, final DBFWriter table, final int modificarePretId,
			final Warehouse gest, final double pretAchizitie, final Stock stock, final int impFactor, final double cantitate, final double pretAchizCalculatAin, final Date dataModif )
	{
		final Map<SAGA_INTRARI_FIELDS, Object> fields = new HashMap<>();
		final var stoc = stock;

		fields.put(SAGA_INTRARI_FIELDS.NR_NIR, String.valueOf(modificarePretId));
		// The document number is padded or cut to the column width, for example D_MP_42.
		fields.put(SAGA_INTRARI_FIELDS.NR_INTRARE, FieldFormatter.formatField(SAGA_INTRARI_FIELDS.NR_INTRARE.fieldLength, "D_MP_" + modificarePretId, null, false));
		fields.put(SAGA_INTRARI_FIELDS.COD, parteneriPentruMp);
		fields.put(SAGA_INTRARI_FIELDS.DATA, dataModif);
		fields.put(SAGA_INTRARI_FIELDS.SCADENT, dataModif);
		fields.put(SAGA_INTRARI_FIELDS.TIP, "A");
		fields.put(SAGA_INTRARI_FIELDS.TVAI, 0.0d); // daca avem multi clienti cu si fara TVA incluso, aici se poate pune true/false daca TVA
		// inclus

		fields.put(SAGA_INTRARI_FIELDS.DEN_TIP, "Nedefinit");
		fields.put(SAGA_INTRARI_FIELDS.DEN_ART, stoc.getLabel());

		// The product is looked up by the stock id, and its VAT rate comes from the product
		// category, not from an invoice line.
		final var product = (Product) CacheManager.getInstance().get(CacheType.PRODUS, stoc.getId());
		final var idRwCategorie = product.getIdCategorie();
		// cota de tva se ia din categoria produsului
		final var rwCategorie = (Categorie) CacheManager.getInstance().get(CacheType.CATEGORIE, idRwCategorie);
		final var idTva = rwCategorie.idTva;
		final var tvaComponent = (CotaTva) CacheManager.getInstance().get(CacheType.COTA_TVA, idTva);
		final var cotaTva = tvaComponent.valoare;

		final var tvaValue = MathUtils.toDouble(cotaTva);
		final var tva = tvaValue * 100d;
		final var tvaRotunjit = MathUtils.round(tva, 0);
		fields.put(SAGA_INTRARI_FIELDS.TVA_ART, tvaRotunjit);

		final var unitate = (UnitateMasura) CacheManager.getInstance().get(CacheType.UNITATE_MASURA, stoc.getIdUnit());
		fields.put(SAGA_INTRARI_FIELDS.UM, unitate.denumire);

		// tipul nomenclatorului
		final var idTipArticol = stoc.getIdTipArticol();
		final var tipArticol = (ArticleType) CacheManager.getInstance().get(CacheType.TIP_ARTICOL, idTipArticol);
		final var codTipArticol = tipArticol.code;

		// cantitatea
		fields.put(SAGA_INTRARI_FIELDS.CANTITATE, impFactor * cantitate);

		// valoarea articolului
		final var faValoareCumparare = impFactor * pretAchizCalculatAin;
		fields.put(SAGA_INTRARI_FIELDS.VALOARE, faValoareCumparare);

		// aici calculez si total TVA
		final var totalTva = MathUtils.round(faValoareCumparare * tvaRotunjit / 100d, 2);
		fields.put(SAGA_INTRARI_FIELDS.TVA, totalTva);

		// calculam contul
		ArticleValidator.checkCreditAccount(results, tipArticol);

		// These rows always use the goods account form and are checked only against the goods
		// stock type. Any other stock type produces a validator message, which blocks the file.
		var cont = codTipArticol + ".";
		ArticleValidator.checkGoodsAccount(results, gest);
		cont = cont + gest.goodsAccount + "." + (int) tvaRotunjit;

		ArticleValidator.checkStockType(results, tipArticol, new TIP_STOCK_DEVER[]
		{ TIP_STOCK_DEVER.MARFA }, stock.getLabel());

		fields.put(SAGA_INTRARI_FIELDS.CONT, cont);

		// pret
		fields.put(SAGA_INTRARI_FIELDS.PRET_VANZ, pretAchizitie);
		/* field Group for gestiune */
		fields.put(SAGA_INTRARI_FIELDS.GRUPA, gest.group);

		Logger.logDebugVerbose(this, "Line fields : " + fields.toString());

		// creeate the new line
		final var newLine = SagaIntrariExporter.buildRow(fields);
		try
		{
			table.addRecord(newLine);
		}
		catch (final DBFException e)
		{
			e.printStackTrace();
			Logger.logError(this, e);
			// The failed row is logged and reported, so the caller does not write the file.
			results.add("Linie neexportata din modificarea de pret " + modificarePretId + " : " + e.getMessage());
		}
	}
}
