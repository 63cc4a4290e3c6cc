/*
 * Reads the printer settings into fields when the object is built, finds the javax.print service
 * by the configured name, and sends text jobs to it as raw bytes. In this class most print methods
 * do nothing and the escape-sequence getters return "" or 0, so subclasses supply the real output.
 * printText is the one path that composes and sends here: it joins the lines, appends the
 * autocutter sequence, and goes through the synchronized sendToPrinter. buildNotaFields and
 * addTipsInformative fill the value maps that nota templates use.
 */
package ro.ixsanix.print.printers;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.print.DocFlavor;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;
import javax.print.attribute.HashAttributeSet;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.PrinterName;

import ro.deversoft.utils.noarch.Formatters;
import ro.deversoft.utils.noarch.Logger;
import ro.ixsanix.print.PRINTER_CONNECTION;

import unnamed.AppSettings;
import unnamed.BinaryUtils;
import unnamed.FieldFormatter;
import unnamed.LabelParam;
import unnamed.NotaLine;
import unnamed.PrinterConfig;
import unnamed.ProductLine;
import unnamed.VoucherField;

/** Base of the text printers: the printer settings, its javax.print service and the jobs a printer may print. */
public class AsciiPrinter {

	/**
	 * Field initializers run in declaration order, so config must come before every field that
	 * reads it, and printerName before printService.
	 */
	protected PrinterConfig config = PrinterConfig.fromSettings(AppSettings.getInstance());
	protected String printerName = config.getValue("printerName", "");
	// numele exemplarelor notei
	protected Vector<String> notaExemplare = FieldFormatter.splitFields(config.getValue("notaExemplare", "CLIENT"), ',');
	protected String entity = config.getValue("entity", "");
	protected String address = config.getValue("address", "");
	protected String phone = config.getValue("phone", "");
	protected String ixsanixPromo = config.getValue("ixsanixPromo", "");
	/**
	 * If no service has this name, printService stays null and each later job is reported and
	 * dropped in printSingleJob.
	 */
	protected PrintService printService = findPrintService(printerName);
	/**
	 * AUTOSENSE lets the service decide the format from the bytes themselves.
	 */
	protected DocFlavor flavor = DocFlavor.BYTE_ARRAY.AUTOSENSE;
	protected PrintRequestAttributeSet attributeSet = new HashPrintRequestAttributeSet();

	private static PrintService findPrintService(String name) {
		// The lookup matches only on the PrinterName attribute and accepts any flavor. When
		// several services match, the first one is used.
		PrintService[] services = PrintServiceLookup.lookupPrintServices(null, new HashAttributeSet(new PrinterName(name, null)));
		return services.length > 0 ? services[0] : null;
	}

	protected void printSingleJob(String job) {
		if (printService == null) {
			Logger.logError(this, "Imprimanta negasita: \"" + printerName + "\"");
			return;
		}
		try {
			// getBytes() encodes with the platform default charset, so any characters outside
			// ASCII reach the printer in that encoding.
			printService.createPrintJob().print(new SimpleDoc(job.getBytes(), flavor, null), attributeSet);
		} catch (PrintException e) {
			Logger.logException(this, e);
		}
	}

	/**
	 * Synchronized on the printer object, so jobs sent to the same instance from several threads
	 * go out one after another.
	 */
	public synchronized void sendToPrinter(String job) {
		printSingleJob(job);
	}

	public void printText(Vector nonFiscalText, boolean isFiscalBonPrinter) {
		// The raw vector must hold Strings. For example, lines A and B become "A\nB" followed by
		// the autocutter sequence, which is empty in this class.
		sendToPrinter(String.join("\n", (Vector<String>) nonFiscalText) + getAutocutterSequence());
	}

	public String printBon(Vector<ProductLine> lines, String waiter, boolean takeAway, String numarComanda, String masa,
			String categorie, int nrDuplicate, String strTotal, String adresa, boolean printBonNoiOk) {
		return "";
	}

	public String printBon(Vector<ProductLine> lines, String waiter, boolean takeAway, String numarComanda, String masa,
			String categorie, int nrDuplicate, String strTotal, String adresa, boolean printBonNoiOk,
			String denumireAdresa, String oreDeschidereInchidere, String telefonComanda, String dateComanda) {
		// The four delivery parameters are dropped here, so a subclass that overrides only the
		// ten-parameter form also handles this call.
		return printBon(lines, waiter, takeAway, numarComanda, masa, categorie, nrDuplicate, strTotal, adresa, printBonNoiOk);
	}

	/** The fields of a nota for its templates, under the names of the parameters; nulls left out. */
	protected Map<String, Object> buildNotaFields(String totalFaraTva, String sum, String finalSum, String roPayment,
			String vouchersToReddem, String tableSelected, Vector possibleTablesWithSameItems, String cashCustId,
			String clientAddress, String clientName, String clientPhone, String notaDetails, String clientCUI,
			String bonId, String orderIdLivrari, Date timestamp, String exemplar, String entity, String address,
			String phone, String ixsanixPromo) {
		// names and values are paired by index, so a new field must go at the same position in
		// both arrays.
		String[] names = { "totalFaraTva", "sum", "finalSum", "roPayment", "vouchersToReddem", "tableSelected",
				"possibleTablesWithSameItems", "cashCustId", "clientAddress", "clientName", "clientPhone", "notaDetails",
				"clientCUI", "bonId", "orderIdLivrari", "timestamp", "exemplar", "entity", "address", "phone", "ixsanixPromo" };
		// The timestamp becomes the date and time joined by a space, using the two shared
		// Formatters patterns.
		Object[] values = { totalFaraTva, sum, finalSum, roPayment, vouchersToReddem, tableSelected,
				possibleTablesWithSameItems, cashCustId, clientAddress, clientName, clientPhone, notaDetails, clientCUI,
				bonId, orderIdLivrari, timestamp == null ? null : Formatters.DATE_FORMAT_RO.format(timestamp) + " "
						+ Formatters.TIME_FORMAT.format(timestamp), exemplar, entity, address, phone, ixsanixPromo };
		Map<String, Object> map = new HashMap<>();
		for (int i = 0; i < names.length; i++) {
			// Null values are skipped, so templates find the key missing instead of mapped to
			// null.
			if (values[i] != null) {
				map.put(names[i], values[i]);
			}
		}
		return map;
	}

	/** Puts under "tips" the suggested tips (setting tipsInformative, percents) of the value. */
	protected void addTipsInformative(Map<String, Object> map, double value) {
		List<Map<String, String>> tips = new ArrayList<>();
		// For example, a setting of "10,15" with value 200 gives two entries: 10 with 20.00 and 15
		// with 30.00. A percent that is not a number throws NumberFormatException.
		for (String procent : FieldFormatter.splitFields(config.getValue("tipsInformative", ""), ',')) {
			Map<String, String> tip = new HashMap<>();
			tip.put("procent", procent);
			tip.put("valoare", BinaryUtils.formatNumber(value * Double.parseDouble(procent) / 100));
			tips.add(tip);
		}
		// The list is stored even when it is empty, which happens when the setting is empty.
		map.put("tips", tips);
	}

	/**
	 * The print methods from here on are empty in this class, so a printer only prints these
	 * documents if it overrides them.
	 */
	public void printVoucher(Map<VoucherField, Object> ticketDetails, int numberOfCopies) {
	}

	public void printBonLivrare(Vector<ProductLine> names, String bonId, String total, String avans, double cashPaid) {
	}

	public void printNota(Vector<NotaLine> produse, String totalFaraTva, String sum, String finalSum, String roPayment,
			String vouchersToReddem, boolean finalBon, String tableSelected, Vector possibleTablesWithSameItems,
			String cashCustId, int pos, String clientAddress, String clientName, String clientPhone, String notaDetails,
			String clientCUI, String bonId, String orderIdLivrari, Date timestamp) {
	}

	public void printPVCustodie(String cashCustId, int pos) {
	}

	public void printFactura(String facturaText, int printCount) {
	}

	public void printBarcodeLabel(Map<LabelParam, String> params, int numberOfCopiesToPrint) {
	}

	/**
	 * These getters return "" so that text built from them prints without formatting codes on
	 * printers that define none.
	 */
	public String getTitleStartFontSelection() {
		return "";
	}

	public String getTitleStopFontSelection() {
		return "";
	}

	public String getBonStartFontSelection() {
		return "";
	}

	public String getBonStopFontSelection() {
		return "";
	}

	public String getTotalStartFontSelection() {
		return "";
	}

	public String getTotalStopFontSelection() {
		return "";
	}

	public String getAutocutterSequence() {
		return "";
	}

	/**
	 * 0 means this class defines no tall-font line width.
	 */
	public int getTallFontCharsPerLine() {
		return 0;
	}

	public boolean isPdfPrinter() {
		return false;
	}

	public String getPrinterName() {
		return printerName;
	}

	/**
	 * Defaults to the javax.print path used by printSingleJob.
	 */
	public PRINTER_CONNECTION getPrinterConnectionType() {
		return PRINTER_CONNECTION.PRINT_SERVICE;
	}
}
