/*
 * Turns the received invoices of a period into one SAGA entries DBF file: each invoice's NIR lines
 * become rows whose columns come from SAGA_INTRARI_FIELDS, carrying the partner code, account, VAT
 * rate and values. exportIntrari gathers validation and record errors in a vector. The file is
 * written, and the file-name counter advanced, only if that vector stays empty. buildIntrariTable
 * and buildRow are static and both walk the enum values in the same order, so each row position
 * matches its column. SagaPriceChangeExporter reuses both for its own file.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import com.linuxense.javadbf.DBFDataType;
import com.linuxense.javadbf.DBFException;
import com.linuxense.javadbf.DBFField;
import com.linuxense.javadbf.DBFWriter;

import lombok.SneakyThrows;
import net.andreinc.aleph.AlephFormatter;

import ro.ixsanix.clienti.ClientPersFizica;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.contabilitate.export.saganew.SAGA_INTRARI_FIELDS;
import ro.ixsanix.stocks.Stock;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.stocks.TIP_STOCK_DEVER;
import ro.ixsanix.utils.Client;
import ro.deversoft.utils.noarch.Formatters;
import ro.deversoft.utils.noarch.Logger;

/**
 * Calculeaza intrarile in SAGA din tabela de intrari
 * <p>
 * Singleton
 */
public final class SagaIntrariExporter
{
	/**
	 * Created lazily by the synchronized getInstance, so all callers share one exporter.
	 */
	private static SagaIntrariExporter instance = null;

	private SagaIntrariExporter()
	{

	}

	/**
	 * reference for calling the class
	 *
	 * @return instance of this singleton
	 */
	public static synchronized SagaIntrariExporter getInstance()
	{
		if (instance == null)
		{
			instance = new SagaIntrariExporter();
		}
		return instance;
	}

	/**
	 * Export intrari pentru facturile de tipuri standard
	 *
	 * @param startDate
	 * 		start
	 * @param endDate
	 * 		stop
	 * @param destinationFolderPath
	 *            in which DBF file will be saved
	 * @param clients
	 *            client lists
	 * @param stocksById
	 *            stocks lists
	 * @param furnizori
	 *            furnizorii din SAGA
	 * @return aici sunt erori din ArticleValidator si liniile neexportate; daca e gol, totul e ok
	 */
	@SneakyThrows
	public final Vector<String> exportIntrari( final Date startDate, final Date endDate, final String destinationFolderPath, final Map<Integer, Client> clients,
			final Map<Integer, Stock> stocksById, final PartnerDictionary furnizori )
	{
		// Suppliers in this group are skipped in the loop below; the log says their invoices are
		// exported as production.
		final var groupParteneriInterni = ClientLogic.getInstance().getClientsInGroup("group_partner_intern", 1);
		final Vector<FacturaPrimita> facturi = FacturiPrimiteLogic.getInstance().getFacturi(startDate, endDate);

		Logger.logDebugVerbose(this, "Export SAGA INTRARI -- START");

		final var lineuriErori = new Vector<String>();
		// Validator state is reset before this run's checks.
		ArticleValidator.clearErrors();

		// luam un numar unic de fisier
		final var numarUnic = CounterLogic.getInstance().getCounter("sagaexport_filename_id", "sagaexport_filename_id", false);
		// calculate file name
		final var fileName = AlephFormatter.str("IN_#{start}_#{stop}_#{unique}.DBF")
				.arg("start", Formatters.DATE_FORMAT_RO.format(startDate))
				.arg("stop", Formatters.DATE_FORMAT_RO.format(endDate)).arg("unique", numarUnic).fmt();
		// Create necessary file structure
		new File(destinationFolderPath).mkdirs();
		// build fullPathName for the file
		final var fullPathName = destinationFolderPath + File.separator + fileName;

		// Rows are kept in this writer in memory and reach disk only at the end, and only when no
		// error was collected.
		final var table = buildIntrariTable();

		// export fiecare intrare DBF cu lines
		for (final var f : facturi)
		{
			final var nir = ContabilitateLogic.getInstance().getNirForFactura(f.getId());

			final var client = clients.get(f.idFurnizor);

			if (groupParteneriInterni.contains(client))
			{
				Logger.logDebug(this, "Ignor factura " + f.toString() + " pentru ca va fi exportata ca productie");
				continue;
			}

			// For legal persons the CUI comes from the company record; for any other client it
			// comes from the cache. A null result becomes "" so that normalizeCode and findPartner
			// always get a string.
			String cuiClient;
			if (client instanceof ClientPersJuridica)
			{
				cuiClient = FacturiPrimiteLogic.getCui((ClientPersJuridica) client);
			}
			else
			{
				cuiClient = (String) CacheManager.getInstance().get(CacheType.CLIENT_PF_COD, (ClientPersFizica) client);
			}

			if (cuiClient == null)
			{
				cuiClient = "";
			}

			final var dTip = f.tipFactura;
			var tipDoc = "";
			// Only fiscal receipts (B) and purchase slips (O) get a type letter; every other
			// invoice type keeps the empty string.
			switch (dTip)
			{
			case BonFiscal:
				tipDoc = "B";
				break;
			case BorderouAchizitii:
				tipDoc = "O";
				break;
			}

			final var liniiIntrari = ContabilitateLogic.getInstance().getNirEntries(nir.getId());
			for (final var linie : liniiIntrari)
			{
				final Map<SAGA_INTRARI_FIELDS, Object> fields = new HashMap<>();

				final var idMagazie = linie.getIdMagazie();
				final var magazie = (Warehouse) CacheManager.getInstance().get(CacheType.GESTIUNE, idMagazie);

				fields.put(SAGA_INTRARI_FIELDS.NR_NIR, "" + nir.getNumarNir());
				fields.put(SAGA_INTRARI_FIELDS.NR_INTRARE, "D_" + f.nrFactura);
				cuiClient = NomenclaturaUtils.normalizeCode(cuiClient);
				// The SAGA partner is looked up by normalized CUI together with the client. If
				// none matches, the row is still added with COD "-MISSING-" and no error is
				// recorded.
				final var furn = furnizori.findPartner(cuiClient, client);

				fields.put(SAGA_INTRARI_FIELDS.COD, furn != null ? furn.cod : "-MISSING-");
				fields.put(SAGA_INTRARI_FIELDS.DATA, f.dataEmiterii);
				fields.put(SAGA_INTRARI_FIELDS.SCADENT, f.dataScadenta);
				fields.put(SAGA_INTRARI_FIELDS.TIP, tipDoc);
				final var tvai = AppSettings.getInstance().tvaInclus;
				fields.put(SAGA_INTRARI_FIELDS.TVAI, tvai ? 1.0 : 0.0); // daca avem multi clienti cu si fara TVA incluso, aici
				// se
				// poate pune true/false daca TVA inclus
				fields.put(SAGA_INTRARI_FIELDS.DEN_TIP, "Nedefinit");
				fields.put(SAGA_INTRARI_FIELDS.UM, linie.getUm());
				fields.put(SAGA_INTRARI_FIELDS.CANTITATE, linie.getCant());
				fields.put(SAGA_INTRARI_FIELDS.VALOARE, linie.getValoareCumparare());
				fields.put(SAGA_INTRARI_FIELDS.TVA, linie.getTvaFurnizorTotal());

				fields.put(SAGA_INTRARI_FIELDS.DEN_ART, linie.getDenumireProdus());
				final var idTva = linie.getIdTva();
				final var cotaTva = ((CotaTva) CacheManager.getInstance().get(CacheType.COTA_TVA, idTva)).valoare;
				final var tvaValue = MathUtils.toDouble(cotaTva);
				// The stored rate is scaled to a whole percentage. For example, 0.19 becomes 19.0
				// after rounding to 0 decimals. The same number later ends the goods account.
				final double tva = tvaValue * 100.0;
				final var tvaRotunjit = MathUtils.round(tva, 0);
				fields.put(SAGA_INTRARI_FIELDS.TVA_ART, tvaRotunjit);

				final var idProdus = linie.getIngredientId();
				final var stoc = stocksById.get(idProdus);
				final var idTipArticol = stoc.getIdTipArticol();
				final var tipArticol = (ArticleType) CacheManager.getInstance().get(CacheType.TIP_ARTICOL, idTipArticol);
				final var codTipArticol = tipArticol.code;

				// Validator checks append their messages to lineuriErori. Any message keeps the
				// file from being written, but the loop continues so that every problem is
				// reported in one run.
				ArticleValidator.checkCreditAccount(lineuriErori, tipArticol);

				// Goods accounts are built as article-type code, goods account and VAT, for
				// example code "X", account "7" and VAT 19 give "X.7.19". Other stock uses the
				// article-type code and the raw-material account only.
				var cont = codTipArticol + ".";
				if (StockLogic.getInstance().isMarfa(idProdus))
				{
					ArticleValidator.checkGoodsAccount(lineuriErori, magazie);
					cont = cont + magazie.goodsAccount + "." + (int) tvaRotunjit;

					// The article type must match the branch: goods need MARFA and everything else
					// needs MATERIE_PRIMA.
					ArticleValidator.checkStockType(lineuriErori, tipArticol, new TIP_STOCK_DEVER[] { TIP_STOCK_DEVER.MARFA }, stoc.getLabel());
				}
				else
				{
					ArticleValidator.checkRawMaterialAccount(lineuriErori, magazie);
					cont = cont + magazie.rawMaterialAccount;

					ArticleValidator.checkStockType(lineuriErori, tipArticol, new TIP_STOCK_DEVER[] { TIP_STOCK_DEVER.MATERIE_PRIMA },
							stoc.getLabel());
				}

				fields.put(SAGA_INTRARI_FIELDS.CONT, cont);

				fields.put(SAGA_INTRARI_FIELDS.PRET_VANZ, linie.getPpuvtva());
				fields.put(SAGA_INTRARI_FIELDS.GRUPA, magazie.group);

				final var newLine = buildRow(fields);
				try
				{
					// A rejected record does not stop the export; its invoice number and message
					// are added to the errors and the loop moves on.
					table.addRecord(newLine);
				}
				catch (final DBFException e)
				{
					e.printStackTrace();
					lineuriErori.add("Linie neexportata din factura " + f.nrFactura + " : " + e.getMessage());
				}
			}
		}
		// On any error no file is written and the counter is left as it was, so the next run
		// reuses the same unique number in its file name.
		if (lineuriErori.size() == 0)
		{
			// => nu am avut erori
			try (final var fos = new FileOutputStream(fullPathName))
			{
				table.write(fos);
			}
			// crestem counterul
			CounterLogic.getInstance().setCounter("sagaexport_filename_id", "sagaexport_filename_id", true, numarUnic);
		}

		Logger.logDebugVerbose(this, "Export SAGA INTRARI -- END");
		return lineuriErori;
	}

	/**
	 * Build the export format for intrari file
	 *
	 * @return DBF table for file
	 */
	public static DBFWriter buildIntrariTable()
	{
		// Define Columns
		final List<DBFField> listItems = new ArrayList<>();
		// One column is created per enum constant, in declaration order; buildRow depends on that
		// same order.
		for (final SAGA_INTRARI_FIELDS field : SAGA_INTRARI_FIELDS.values())
		{
			final DBFField item = new DBFField();
			item.setType(DBFDataType.fromCode(field.fieldType));
			item.setName(field.name());

			// Only character and numeric columns get an explicit length, and numeric ones also get
			// a decimal count; other types such as D keep the writer's defaults.
			switch (field.fieldType)
			{
			case 'C':
				item.setLength(field.fieldLength);
				break;
			case 'N':
				item.setLength(field.fieldLength);
				item.setDecimalCount(field.decimalsCount);
				break;
			}
			listItems.add(item);
		}
		final var dbfTable = new DBFWriter();
		// Initialize columns
		dbfTable.setFields(ArticleValidator.listToArray(listItems));
		return dbfTable;
	}

	/**
	 * Build the row prefilled with default values. Concrete values can replace those in HashMap
	 *
	 * @param fieldValues
	 *            map with values for correponding fields (coming straight from Stock table for instance)
	 * @return row values
	 */
	public static Object[] buildRow( final Map<SAGA_INTRARI_FIELDS, Object> fieldValues )
	{
		// Values are appended in enum order so each one lands in its column. The map only needs
		// the fields a caller sets, and absent ones get a default chosen by type.
		final List<Object> values = new ArrayList<>();
		for (final SAGA_INTRARI_FIELDS field : SAGA_INTRARI_FIELDS.values())
		{
			if (fieldValues.get(field) != null)
			{
				values.add(fieldValues.get(field));
			}
			else
			{
				// A missing date or number becomes null, which leaves the DBF cell empty, and
				// missing text becomes "".
				switch (field.getFieldType())
				{
				case 'D':
					values.add(null);
					break;
				case 'N':
					values.add(null);
					break;
				case 'C':
					values.add("");
					break;
				}
			}
		}
		return values.toArray();
	}

}
