/*
 * Builds an order ticket from the XML templates conf/bon2.txt and conf/bon_line2.txt, using SAX
 * parsing with BonTemplateHandler. It fills a table of placeholder values for date, time, waiter,
 * table, order number, total, protocol flag and category. The result is wrapped in the ticket font
 * selection and printed in the requested number of copies. The font strings depend on the bonFont
 * and titleFont settings, and the constructor defaults both to "normal".
 */
package ro.ixsanix.print.printers.epson;

import java.io.IOException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.SAXException;

import ro.ixsanix.print.printers.AsciiPrinter;
import ro.deversoft.utils.noarch.Formatters;
import ro.deversoft.utils.noarch.Logger;
import ro.deversoft.utils.noarch.Validators;

import unnamed.BonTemplateHandler;
import unnamed.ProductLine;

public class NewTMU220 extends AsciiPrinter {

	/**
	 * These initializers read config from the superclass, whose fields are set before a subclass's
	 * field initializers run.
	 */
	protected String bonFont = this.config.getValue("bonFont", null);
	protected String titleFont = this.config.getValue("titleFont", null);
	public final static String NR_BON_COMANDA = "NrBonComanda";
	public final static String TOTAL_BON_COMANDA = "TotalBonComanda";
	public final static String PROTOCOL_BON_COMANDA = "ProtocolBonComanda";
	public final static String CATEGORY_BON_COMANDA = "CategorieBonComanda";
	public final static String DATA = "data";
	public final static String ORA = "ora";
	public final static String MASA = "masa";
	public final static String WAITER = "waiter";

	public NewTMU220() {
		super();
		// A missing or invalid value becomes "normal", so the later equalsIgnoreCase calls never
		// see null.
		if (!Validators.correctString(this.bonFont)) {
			this.bonFont = "normal";
		}
		if (!Validators.correctString(this.titleFont)) {
			this.titleFont = "normal";
		}
	}

	@Override
	public final String getTitleStartFontSelection() {
		if (this.titleFont.equalsIgnoreCase("tall")) {
			return "";
		}
		return "";
	}

	public String getBarcodeLine() {
		return "";
	}

	@Override
	public String getTitleStopFontSelection() {
		if (this.titleFont.equalsIgnoreCase("tall")) {
			return "";
		}
		return "";
	}

	/**
	 * Maps bonFont to a single character, with tall 16, wide 32 and double 48; any other value
	 * gives an empty string.
	 */
	@Override
	public String getBonStartFontSelection() {
		char auxChar = 0;
		if (this.bonFont.equalsIgnoreCase("tall")) {
			auxChar = 16;
		} else if (this.bonFont.equalsIgnoreCase("wide")) {
			auxChar = 32;
		} else if (this.bonFont.equalsIgnoreCase("double")) {
			auxChar = 48;
		}
		if (auxChar != 0) {
			// Concatenating with an empty string turns the char into a one-character string.
			return "" + auxChar;
		} else {
			return "";
		}
	}

	@Override
	public String getAutocutterSequence() {
		return "";
	}

	@Override
	public String getBonStopFontSelection() {
		// The same character is worked out as in the start selection, but both branches return an
		// empty string.
		char auxChar = 0;
		if (this.bonFont.equalsIgnoreCase("tall")) {
			auxChar = 16;
		} else if (this.bonFont.equalsIgnoreCase("wide")) {
			auxChar = 32;
		} else if (this.bonFont.equalsIgnoreCase("double")) {
			auxChar = 48;
		}
		if (auxChar != 0) {
			return "";
		} else {
			return "";
		}
	}

	@Override
	public String getTotalStartFontSelection() {
		return "";
	}

	@Override
	public String getTotalStopFontSelection() {
		return "";
	}

	@Override
	public int getTallFontCharsPerLine() {
		return 33;
	}

	public String printBon(final Vector<ProductLine> lines, final String waiter, final boolean takeAway,
			final String numarComanda, final String masa, final String categorie, final int nrDuplicate,
			final String strTotal, final String adresa, final boolean printBonNoiOk) {
		try {

			// This parser and its handler are passed into the template handler together with the
			// per-line template path.
			SAXParser parser = new SAXParser();

			BonTemplateHandler mainTemplateHandler = new BonTemplateHandler();
			parser.setContentHandler(mainTemplateHandler);
			parser.setErrorHandler(mainTemplateHandler);
			// Hashtable rejects null values, so a null waiter, masa, numarComanda, strTotal or
			// categorie throws NullPointerException, which is not caught below.
			Hashtable<String, String> data = new Hashtable<String, String>();

			// A single Date is used so that the printed date and time come from the same moment.
			Date now = new Date();

			String dataStr = Formatters.DATE_FORMAT_RO.format(now);
			String oraStr = Formatters.TIME_FORMAT.format(now);
			data.put(DATA, dataStr);
			data.put(ORA, oraStr);
			data.put(WAITER, waiter);
			data.put(MASA, masa);
			data.put(NR_BON_COMANDA, numarComanda);
			data.put(TOTAL_BON_COMANDA, strTotal);
			data.put(PROTOCOL_BON_COMANDA, takeAway ? " PROTOCOL" : "");
			data.put(CATEGORY_BON_COMANDA, categorie);

			String templateFilePath = "conf/bon2.txt";

			SAXParser templateParser = new SAXParser();

			BonTemplateHandler templateHandler = new BonTemplateHandler(data, lines, parser,
					mainTemplateHandler, "conf/bon_line2.txt", getAutocutterSequence(), getBarcodeLine());

			templateParser.setContentHandler(templateHandler);
			templateParser.setErrorHandler(templateHandler);

			// Parsing fills templateHandler.res, which holds the assembled ticket text once parse
			// returns.
			templateParser.parse(templateFilePath);
			String bonString = templateHandler.res.toString();
			bonString = getBonStartFontSelection() + bonString + getBonStopFontSelection();
			Logger.logDebug(this, "Printez \n" + bonString + "\n");

			Vector<String> auxVec = new Vector<String>();
			auxVec.add(bonString);
			// The first copy is always added and the loop adds nrDuplicate - 1 more: 3 gives three
			// copies, while 0 or a negative value still gives one.
			for (int i = 1; i < nrDuplicate; i++) {
				auxVec.add(bonString);
			}
			printText(auxVec, false);

			return bonString;
		} catch (IOException ex) {
			Logger.logException(this, ex);
		} catch (SAXException ex) {
			Logger.logException(this, ex);
		}

		// An empty string is returned when the template cannot be read or parsed, and then nothing
		// is printed.
		return "";
	}
}
