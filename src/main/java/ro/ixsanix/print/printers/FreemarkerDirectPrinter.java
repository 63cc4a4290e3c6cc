/*
 * Renders print jobs from FreeMarker templates under conf/freemarker in the working directory and
 * hands the resulting text to sendToPrinter. Voucher and receipt-note calls build a string-keyed
 * data map, and printCopies renders it once per copy. It prefers a template in a subfolder named
 * after the printer over the shared one. Several other document types produce no output on this
 * printer. The line prefix, line suffix and cut sequence are empty, so no extra text is added
 * around rendered lines.
 */
package ro.ixsanix.print.printers;

import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateException;
import freemarker.template.Version;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import ro.deversoft.utils.noarch.FileUtils;
import ro.deversoft.utils.noarch.Logger;
import ro.deversoft.utils.noarch.Validators;

import unnamed.AvizDocument;
import unnamed.ChitantaDocument;
import unnamed.FacturaDocument;
import unnamed.FieldFormatter;
import unnamed.LabelParam;
import unnamed.NotaLine;
import unnamed.ProductLine;
import unnamed.VoucherField;

public class FreemarkerDirectPrinter extends DirectNewAsciiPrinter {

	//freemarker
	public static final String templatesRoot = FileUtils.getCurrentDirAsFile().getAbsolutePath() + File.separator + "conf" + File.separator + "freemarker";
	public static final String FREEMARKER_VERSION = "2.3.32";
	/**
	 * Shared by every render of this instance.
	 */
	private Configuration cfg = null;

	public FreemarkerDirectPrinter() {
		this.cfg = new Configuration(new Version(FREEMARKER_VERSION));
		// If the template folder cannot be set, the error is only printed; the object is still
		// built, and template lookups then fail at render time.
		try {
			File templateDirectory = new File(FreemarkerDirectPrinter.templatesRoot);
			this.cfg.setDirectoryForTemplateLoading(templateDirectory);
		} catch (IOException e) {
			e.printStackTrace();
		}
		cfg.setDefaultEncoding("UTF-8");
	}
	
	@Override
	public void printVoucher(Map<VoucherField, Object> ticketDetails, int numberOfCopies) {
		String templateName = "voucher_returo.txt";
		Map<String, Object> data = new HashMap<>();
		// Enum keys become their constant names, so a template refers to each field by its
		// VoucherField name.
		ticketDetails.keySet().stream().forEach(k -> 
			data.put(k.name(), ticketDetails.get(k))
		);
		printCopies(data, numberOfCopies, templateName);
	}
	
	private void printCopies(Map<String, Object> data, int numberOfCopies, String templateName) {
		// Copies count from 1, and copyindex is written into the caller's map, so after the loop
		// it holds the last index; zero or negative counts print nothing.
		for (int i=1; i<=numberOfCopies; i++) {
			data.put("copyindex", i);
			try {
				// a printer-specific template takes precedence over the shared one
				String s = renderTemplate(data, new File(templatesRoot + File.separator + this.printerName + File.separator + templateName).exists() ? "/" + this.printerName + File.separator + templateName : "/" + templateName, this.cfg);
				sendToPrinter(s);
			} catch (IOException e) {
				// A failed render is logged and only that copy is skipped; later copies still run.
				Logger.logException(this, e);
			}
		}
	}

	private String renderTemplate(Map<String, Object> datas, String templateName, Configuration cfg) throws IOException {
		String resultAsString = "";
		// copies is always forced to "1" here, overwriting any caller value, while copyindex
		// carries the copy number.
		datas.put("copies", "1");
		Template template = cfg.getTemplate(templateName);
		try {
			StringWriter out = new StringWriter();
			template.process(datas, out);
			out.flush();
			out.close();
			resultAsString = out.toString();
		} catch (TemplateException e) {
			Logger.logError(this, "ERROR GENERATING FREEMARKER BY TEMPLATE: {}", e);
			// nothing is printed in place of a failed template
			throw new IOException(e);
		}
		return resultAsString;
	}

	@Override
	public void printBonLivrare(Vector<ProductLine> names, String bonId, String total,
			String avans, double cashPaid) {
		return;
	}

	@Override
	public String printBon(Vector<ProductLine> produse, String sum, boolean isRoPayment, String tableFrom,
			String tableTo, String cashClosureNo, int pos, String userName, String clientName, boolean isWaiter,
			String phone, String entity, String address, String bonId) {
		return "";
	}

	@Override
	public void printNota(Vector<NotaLine> produse, String totalFaraTva, String sum, String finalSum, String roPayment,
			String vouchersToReddem, boolean finalBon, String tableSelected, Vector possibleTablesWithSameItems,
			String cashCustId, int pos, String clientAddress, String clientName, String clientPhone, String notaDetails,
			String clientCUI, String bonId, String orderIdLivrari, Date timestamp) {
		// One rendering per configured nota exemplar, each starting from a fresh field map built
		// by buildNotaFields.
		for (int i=0; i<this.notaExemplare.size(); i++) {
			Map<String, Object> datas = this.buildNotaFields(totalFaraTva, sum, finalSum, roPayment, vouchersToReddem, tableSelected, possibleTablesWithSameItems, cashCustId, clientAddress, clientName, clientPhone, notaDetails, clientCUI, bonId, orderIdLivrari, timestamp, this.notaExemplare.elementAt(i), this.entity, this.address, this.phone, this.ixsanixPromo);
			List<Map<String, String>> salesList = new ArrayList<>();
			for (NotaLine produs: produse) {
				Map<String, String> cLine = new HashMap<>();
				cLine.put("produs", produs.productName);
				cLine.put("cantitate", produs.quantity);
				cLine.put("pret", produs.price);
				cLine.put("valoare", produs.value);
				salesList.add(cLine);
			}
			datas.put("sales", salesList);
			boolean tipsIncluded = false;
			double tips = 0;
			for (NotaLine nl: produse) {
				if (nl.includesTips) {
					// Only lines flagged includesTips add to the tip total, and their value must
					// parse as a double or the whole call fails.
					tips += Double.parseDouble(nl.value);
					tipsIncluded = true;
				}
			}

			// finalSum is used when it cleans to a valid number, otherwise sum is used, which must
			// then parse. With a final total of 120 and one tip line worth 20, addTipsInformative
			// receives 100.
			String valoare = finalSum != null ? FieldFormatter.clean(finalSum) : "";
			if (!Validators.correctDouble(valoare)) {
				valoare = FieldFormatter.clean(sum);
			}			
			this.addTipsInformative(datas, Double.parseDouble(valoare) - tips);
			// The flag is added only when true, so templates see it as absent rather than false.
			if (tipsIncluded) {
				datas.put("tipsIncluded", tipsIncluded);
			}
			printCopies(datas, 1, "informative_roll_paper.txt");
		}
	}
	
	@Override
	public void printText(Vector nonFiscalText, boolean isFiscalBonPrinter) {
		// Each element is sent as its own job; a non-String element fails with ClassCastException.
		for (String line: (Vector<String>) nonFiscalText) {
			sendToPrinter(line);
		}
	}

	@Override
	public void printPVCustodie(String cashCustId, int pos) {
		return;
	}

	@Override
	public void printFactura(String facturaText, int printCount) {
		return;
	}

	@Override
	public boolean isPdfPrinter() {
		return false;
	}

	@Override
	public void printBarcodeLabel(Map<LabelParam, String> params, int numberOfCopiesToPrint) {
		return;
	}

	/**
	 * This empty prefix, together with the empty suffix and autocutter sequence below, adds
	 * nothing around printed lines.
	 */
	@Override
	protected final String getLineStartFlexibleMode(String prefix) {
		return "";
	}

	@Override
	protected final String getLineEndFlexibleMode() {
		return "";
	}

	@Override
	public String getAutocutterSequence() {
		return "";
	}

	@Override
	public String postProcessFlexiblePrintJob(String printJob) {
		// Flexible jobs pass through unchanged.
		return printJob;
	}

	@Override
	public void printFacturaFlexible(FacturaDocument facturaDocument, int printCount) {
		return;
	}

	@Override
	public void printChitantaFlexible(ChitantaDocument chitantaDocument, int printCount) {
		return;
	}

	@Override
	public void printAvizFlexible(AvizDocument avizDocument, int printCount) {
		return;
	}

}
