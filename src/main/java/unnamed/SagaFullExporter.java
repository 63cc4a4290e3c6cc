package unnamed;


import java.awt.Component;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.function.Function;
import java.util.stream.Collectors;

import ro.ixsanix.contabilitate.export.uipath.FacturaEmisaTipDocument;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.stocks.Stock;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.Client;
import ro.deversoft.utils.noarch.FileUtils;
import ro.deversoft.utils.noarch.Formatters;
import ro.deversoft.utils.noarch.Logger;
import ro.deversoft.utils.noarch.Validators;

/**
 * Exporta toate datele (intrari, iesiri, etc) intr-un folder corespunzator
 * <p>
 * - exporta clienti (din SAGA) - exporta furnizori (din SAGA) - export intrari - export iesiri - export inventare - exporta modificari de pret - exporta consumuri - exporta decontari subunitati.
 */
public final class SagaFullExporter
{
	private static SagaFullExporter instance = null;

	public static boolean exportRunning = false;

	private SagaFullExporter()
	{

	}

	/**
	 * reference for calling the class
	 *
	 * @return instance of this singleton
	 */
	public static synchronized SagaFullExporter getInstance()
	{
		if (instance == null)
		{
			instance = new SagaFullExporter();
		}
		return instance;
	}

	/**
	 * alegem directia si export cu background task
	 *
	 * @param parent
	 *            parent
	 * @param vs
	 *            erori
	 * @return folder in care su exportate facturile, la unele erori se intoarce null
	 */
	public final String exportAll( final Component parent, final Vector<String> vs )
	{
		// The export runs through BackgroundTask and its result is cast back to String. An
		// IOException is logged and turned into null, so the caller gets null for both a failed
		// export and a cancelled dialog.
		return (String) BackgroundTask.run(() ->
		{
			try
			{
				return exportAllToFolder(parent, vs);
			}
			catch (final IOException e)
			{
				e.printStackTrace();
				Logger.logException(this, e);
				return null;
			}
		});
	}

	/**
	 * alegem directia
	 *
	 * @param parent
	 *            parent
	 * @param vs
	 *            erori
	 * @return folder in care su exportate facturile, la unele erori se intoarce null
	 * @throws java.io.FileNotFoundException
	 * @throws java.sql.SQLException
	 */
	private String exportAllToFolder( final Component parent, final Vector<String> vs ) throws FileNotFoundException, SQLException
	{
		// definim perioada
		final var intv = DateIntervalDialog.exportDateConta(parent);
		final var dStart = intv.start;
		final var dStop = intv.stop;
		// dialogul inchis fara OK: nu exportam nimic
		if (dStart == null)
		{
			return null;
		}

		// mai intai definim directorul
		final var writeTS = Formatters.DATE_TIME_AND_SECONDS_FORMAT.format(new Date());
		// The folder name ends in a timestamp to the second, so each run gets its own folder. Two
		// runs started in the same second would share one folder.
		final var folder = FileUtils.getCurrentDir() + File.separator + AppSettings.getInstance().exportFolder + File.separator + "saganew" + File.separator + writeTS;
		new File(folder).mkdirs();

		final String clientiR = FileChooserUtils.chooseFile(parent, "Alegeti fisierul de CLIENTI exportat din saga, in format XLS (nu XLSX, nu DBF !!) ", "xls");
		final String furnizoriR = FileChooserUtils.chooseFile(parent, "Alegeti fisierul de FURNIZORI exportat din saga, in format XLS (nu XLSX, nu DBF !!) ",
				"xls");

		// Both partner files must be chosen. Otherwise nothing is read or written, and the error
		// dialog at the end is shown.
		if (Validators.correctString(clientiR) && Validators.correctString(furnizoriR))
		{
			Logger.logDebugVerbose(this, "Export ALL SAGA -- START in folder " + folder);
			// load stocks in a dictionary : id, stock object
			final Map<Integer, Stock> stocksById = StockLogic.getInstance().getStocks(true).stream().collect(Collectors.toMap(Stock::getId, Function.identity(), (x, y) -> x));

			// aici exportam si furnizorii de la intrari
			final Map<String, SagaPartner> furnizoriDict = Collections.synchronizedMap(new LinkedHashMap<String, SagaPartner>());
			final PartnerIndex dictC = new PartnerIndex();
			final PartnerIndex dictF = new PartnerIndex();

			// citire furnizori
			final var numFurnizoriOk = SagaPartnersExporter.getInstance().loadPartners(furnizoriR, "401", furnizoriDict, dictC, dictF);
			if (!numFurnizoriOk)
			{
				vs.add("Fisier furnizori inexistent, anulez operatia");
				return null;
			}

			// encapsulam intr-un datatype
			final var furnizori = SagaPartnersExporter.buildDictionary(furnizoriDict, dictC, dictF);

			// export intrari
			final var clients = ClientLogic.getInstance().getClients(1, 1).stream().collect(Collectors.toMap(Client::getId, Function.identity(), (x, y) -> x));
			// Inbound documents are exported before the supplier DBF is written. The supplier file
			// is written even when this step reports errors, because the error check comes after
			// it.
			final var intrariVs = SagaIntrariExporter.getInstance().exportIntrari(dStart, dStop, folder, clients, stocksById, furnizori);

			// export furnizori DBF
			SagaPartnersExporter.getInstance().exportPartners(folder, dStart, dStop, new FurnizoriDbfFormat(), new ArrayList<>(furnizoriDict.values()));

			// vedem daca au fost erori pana acum
			if (intrariVs.size() > 0)
			{
				// au fost erori
				vs.addAll(intrariVs);
				vs.add("Export Intrari DBF anulat datorita erorilor !!");
				return null;
			}

			// aici exportam clientii
			// clienti
			final Map<String, SagaPartner> clientiDict = Collections.synchronizedMap(new LinkedHashMap<String, SagaPartner>());
			final PartnerIndex dictClientiC = new PartnerIndex();
			final PartnerIndex dictClientiF = new PartnerIndex();

			// citire clienti
			final var numClientiOk = SagaPartnersExporter.getInstance().loadPartners(clientiR, "4111", clientiDict, dictClientiC, dictClientiF);
			if (!numClientiOk)
			{
				vs.add("Fisier furnizori inexistent, anulez operatia");
				return null;
			}

			final var clienti = SagaPartnersExporter.buildDictionary(clientiDict, dictClientiC, dictClientiF);

			// dictionar comun pentru exportul iesirilor si al subunitatilor
			final Map exportDict = Collections.synchronizedMap(new LinkedHashMap<>());

			// aici exportam Iesirile

			// - articole
			final Vector<Product> productsAll = ProductLogic.getInstance().getProducts(-1, -1);
			// export in dictionar pt access rapid dupa id
			final Map<Integer, Product> productsById = productsAll.stream().collect(Collectors.toMap(Product::getId, Function.identity(), (x, y) -> x));
			// - encoduri
			final var encoduri = NomenclaturaUtils.listId(productsAll.stream().map(Product::getId).collect(Collectors.toList()));
			// - stocuri - encoduri
			final var stocks = StockLogic.getInstance().getStocksForProducts(encoduri);

			final var simpleProductAll = RestLogic.getInstance().getSimpleProducts(encoduri);
			// toti clientii
			final var clientiUpdated = ClientLogic.getInstance().getAllClients().stream().collect(Collectors.toMap(Client::getId, Function.identity(), (x, y) -> x));

			// facturi
			final List<FacturaEmisa> facturi = ContabilitateLogic.getInstance().getFacturiEmise(new Timestamp(dStart.getTime()),
					new Timestamp(dStop.getTime()));

			// liniile din aceste facturi
			final HashSet liniiFacturi = new HashSet<>();
			// aici luam mai intai doar facturile cu bon sau fara bon

			facturi.stream().filter(x -> x.tipDocument == FacturaEmisaTipDocument.FACTURA_CU_BON_FISCAL || x.tipDocument == FacturaEmisaTipDocument.BON_FISCAL_CU_CUI)
					.map(FacturaEmisa::getLinii).forEach(lines ->
					{
						liniiFacturi.addAll(lines);
					});
			// apelam exportatorul
			final var iesiriVs = SagaIesiriExporter.getInstance().exportIesiri(facturi, dStart, dStop, folder, clientiUpdated, stocksById, simpleProductAll, productsById, stocks,
					clienti, exportDict);

			// vedem daca au fost erori pana acum
			if (iesiriVs.size() > 0)
			{
				vs.addAll(iesiriVs);
				vs.add("Export Iesiri DBF anulat datorita erorilor !!");

				if (vs.size() > 0)
				{
					// Messages are joined with CRLF, so the error file has one message per line.
					final var errorLines = vs.stream().collect(Collectors.joining("\r\n"));
					try
					{
						final var resultFileName = folder + File.separator + "erori_export_iesiri_"
								+ Formatters.DATE_TIME_AND_SECONDS_FORMAT.format(new Date()) + ".txt";
						FileUtils.writeTextToFile(resultFileName, errorLines);

						// permitem manipularea lui
						ErrorsDialog.showErrors(vs, resultFileName, "");
					}
					catch (final IOException exc)
					{
						Logger.logException(ExportPanel.class.getName(), exc);
					}
				}
				return folder;
			}

			//////////
			////////// ACUM EXPORTAM
			//////////

			// export subunitati
			SagaSubunitatiExporter.getInstance().exportSubunitati(dStart, dStop, folder, liniiFacturi, clientiUpdated, clienti, exportDict);

			// export clienti DBF
			final var sagaEx2 = SagaPartnersExporter.getInstance();
			Logger.logDebugVerbose(sagaEx2, "Export SAGA CLIENTI -- START");
			sagaEx2.exportPartners(folder, dStart, dStop, new ClientiDbfFormat(), new ArrayList<>(clientiDict.values()));
			Logger.logDebugVerbose(sagaEx2, "Export SAGA CLIENTI -- END");

			// export consumuri
			final var codFurnizorSubunitati = AppSettings.getInstance().contaExportCodFurnizorDecontSubunitati;
			// verificam sa fie setat furnizorul pentru subunitati
			if (!Validators.correctString(codFurnizorSubunitati))
			{
				vs.add("setati contaExportCodFurnizorDecontSubunitati cu codul furnizorului adaugat in SAGA !!");
			}
			else
			{
				// Errors from these four exporters are appended to vs but do not stop the
				// remaining ones.
				vs.addAll(SagaInventarExporter.getInstance().exportInventar(dStart, dStop, folder, stocksById, codFurnizorSubunitati));
				vs.addAll(SagaConsumptionExporter.getInstance().exportConsumptions(dStart, dStop, folder, stocksById, codFurnizorSubunitati));
				vs.addAll(SagaPriceChangeExporter.getInstance().exportPriceChanges(dStart, dStop, folder, stocksById, codFurnizorSubunitati));
				vs.addAll(SagaDecontariExporter.getInstance().exportDecontariSubunitati(dStart, dStop, folder, clients, stocksById, codFurnizorSubunitati));
			}

			Logger.logDebugVerbose(this, "Export ALL SAGA -- END - folder " + folder);
			return folder;
		}
		// if directorii sunt corecti
		MessageDialogs.showError(parent, "Alegeti corect fisierele clienti si furnizori !!", UiStrings.nuPotContinua);
		return null;
	}
}
