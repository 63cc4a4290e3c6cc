/*
 * Prints one label per product line of an order by filling the text template conf/lp50.txt, and
 * each label goes out through its own PrintJobThread. printBon first groups the lines by orderId
 * in first-seen order. A line is merged into the last line of the newest group when its groupIds
 * contain that group's ID, and the totals are added. The groups are then flattened and each line
 * is printed. wrapProductLines splits a line's secondary products into pages of two text lines, so
 * one product can take several labels. stripSpecialChars cleans the names that go on the first
 * page.
 */
package ro.ixsanix.print.printers.datecs;

import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import ro.ixsanix.print.printers.AsciiPrinter;
import ro.deversoft.utils.noarch.FileUtils;
import ro.deversoft.utils.noarch.Logger;
import ro.deversoft.utils.noarch.Validators;

import unnamed.BinaryUtils;
import unnamed.FieldFormatter;
import unnamed.ProductLine;
import unnamed.PrintJobThread;

public class LP50 extends AsciiPrinter {

	@Override
	public String getAutocutterSequence() {
		return "";
	}

	@Override
	public String getBonStartFontSelection() {
		return "";
	}

	@Override
	public String printBon(final Vector<ProductLine> lines, String waiter, boolean takeAway, String numarComanda,
			String masa, String categorie, int nrDuplicate, String strTotal, String adresa, boolean printBonNoiOk,
			String denumireAdresa, String oreDeschidereInchidere, String telefonComanda, String dateComanda) {
		adresa = adresa.trim();
		// Insertion order is kept, so groups print in the order their orderId first appears and
		// the "n / total" label numbers follow that order.
		final Map<Integer, Vector<ProductLine>> linesMap = Collections.synchronizedMap(
				new LinkedHashMap<Integer, Vector<ProductLine>>());
		ProductLine orderLine;
		Vector<ProductLine> bon_categorie = null;
		boolean mergedLine;
		// Holds the ID of the group created most recently, and only a new group changes it; -1
		// means none yet, and mergeID -1 means no match, so an entry of -1 in groupIds never
		// merges.
		int lastGroupID = -1;
		for (final Iterator<ProductLine> itDsNotite = lines.iterator(); itDsNotite.hasNext(); ) {
			orderLine = itDsNotite.next();
			final int grID = orderLine.orderId;
			mergedLine = false;
			if (orderLine.groupIds != null && orderLine.groupIds.size() > 0) {
				int mergeID = -1;
				for (final Iterator<Integer> itVec = orderLine.groupIds.iterator(); itVec.hasNext(); ) {
					if (itVec.next() == lastGroupID) {
						mergeID = lastGroupID;
						break;
					}
				}
				if (mergeID != -1) {
					// the line is merged into the last line of the most recently created group
					bon_categorie = linesMap.get(mergeID);
					final ProductLine previousLine = bon_categorie.get(bon_categorie.size() - 1);
					previousLine.mergeWith(orderLine);
					// Totals are parsed and summed, then reformatted: a previous total of 12.50
					// and this line's 7.50 leave 20.0 formatted by BinaryUtils.formatNumber on the
					// previous line.
					double price = FieldFormatter.parseAmount(previousLine.total)
							+ FieldFormatter.parseAmount(orderLine.total);
					previousLine.total = BinaryUtils.formatNumber(price);
					mergedLine = true;
				}
			}
			if (!mergedLine) {
				// A line whose orderId group already exists but is not the newest is appended
				// there, and lastGroupID stays unchanged.
				bon_categorie = linesMap.get(grID);
				if (bon_categorie == null) {
					bon_categorie = new Vector<ProductLine>();
					linesMap.put(grID, bon_categorie);
					lastGroupID = grID;
				}
				bon_categorie.add(orderLine);
			}
		}
		final Vector<ProductLine> allLines = new Vector<ProductLine>();
		for (final Iterator<Vector<ProductLine>> itLinesMap = linesMap.values().iterator(); itLinesMap.hasNext(); ) {
			allLines.addAll(itLinesMap.next());
		}
		String output;
		// The label counter is 1-based and goes up once per product line, so continuation pages of
		// one product share its number.
		int nrBilet = 1;
		for (final Iterator<ProductLine> itVec = allLines.iterator(); itVec.hasNext(); ) {
			orderLine = itVec.next();
			final Vector<String> lines_produs = wrapProductLines(orderLine, ".");
			int pageIncr = 0;
			// wrapProductLines always returns an even count of at least two, so each pass uses two
			// lines and the loop runs at least once.
			while (lines_produs.size() > pageIncr * 2) {
				try {
					// The template is re-read for each page; if reading fails the page is skipped,
					// but the finally block still advances pageIncr, so the loop ends.
					output = FileUtils.readFileToString("conf/lp50.txt").replace("%%adresa%%",
							denumireAdresa + " " + adresa);
					String linie_produs4 = " ";
					if (Validators.correctString(orderLine.preparation)) {
						linie_produs4 = orderLine.preparation;
					}
					output = output.replace("%%linieprodus4%%", linie_produs4);
					if (pageIncr == 0) {
						String linie_prod = stripSpecialChars(orderLine.name);
						// When the stripped name is empty or invalid, only the full name is used;
						// otherwise both are joined with a space.
						String aux = stripSpecialChars(orderLine.getFullName());
						if (Validators.correctString(linie_prod)) {
							linie_prod += " " + aux;
						} else {
							linie_prod = aux;
						}
						output = output.replace("%%linieprodus1%%", linie_prod);
					} else {
						output = output.replace("%%linieprodus1%%", "CONTINUARE - pag " + (pageIncr + 1) + " !!");
					}
					// For example, the third of five product lines prints "3 / 5".
					String bon = nrBilet + " / " + allLines.size();
					output = output.replace("%%telefon%%", telefonComanda + " : " + bon);
					String tot = "Pret=" + orderLine.total + " TOTAL=" + strTotal;
					output = output.replace("%%total%%", tot);
					output = output.replace("%%idcomanda%%", numarComanda);
					output = output.replace("%%linieprodus3%%", lines_produs.get(pageIncr * 2));
					output = output.replace("%%linieprodus2%%", lines_produs.get(pageIncr * 2 + 1));
					final Vector<String> linii = new Vector<String>();
					linii.add(output);
					// Each page prints on its own thread, so this method does not fix the order in
					// which labels reach the printer.
					final Thread thread = new PrintJobThread(this, linii);
					thread.start();
				} catch (final IOException e) {
					Logger.logException(this, e);
				} finally {
					pageIncr++;
				}
			}
			nrBilet++;
		}

		// It always returns an empty string, because the output is sent by the threads started
		// above.
		return "";
	}

	/**
	 * Joins the component names into lines of at most 39 characters and pads
	 * the result with emptyLine up to a whole number of 2-line pages (a label has two component lines).
	 */
	private static Vector<String> wrapProductLines(final ProductLine orderLine, final String emptyLine) {
		final Vector<String> ret = new Vector<String>();
		int maxChars = 39;
		final int maxLines = 2;
		String auxString = null;
		for (final Iterator<ProductLine> itVecNotite = orderLine.secondaryProducts.iterator(); itVecNotite.hasNext(); ) {
			final ProductLine notita = itVecNotite.next();
			String aux = notita.getFullName().trim();
			// The first component opens the first line, and a component longer than 39 characters
			// keeps a line of its own without being split.
			if (auxString == null) {
				auxString = aux;
				ret.add(auxString);
			} else if (auxString.length() + 1 + aux.length() > maxChars) {
				// linie noua
				auxString = aux;
				ret.add(auxString);
			} else {
				// intra in ultima linie
				auxString += "," + aux;
				// A component that fits is appended to the current last line, which is replaced in
				// place.
				ret.set(ret.size() - 1, auxString);
			}
		}
		// The page count is the line count divided by two, rounded up, with a minimum of one: 3
		// lines give 2 pages padded to 4 lines, and 0 lines give 1 page of two emptyLine entries.
		int nrPagini = ret.size() / maxLines;
		if (nrPagini == 0) {
			nrPagini = 1;
		} else if (ret.size() % maxLines != 0) {
			nrPagini++;
		}
		if (ret.size() < nrPagini * maxLines) {
			for (int nrAdaugate = ret.size(); nrAdaugate < nrPagini * maxLines; nrAdaugate++) {
				ret.add(emptyLine);
			}
		}
		return ret;
	}

	/**
	 * replaceAll takes a regex, hence the escaped pipe and backslash; the method removes every
	 * '/', '|' and '\' and trims both before and after.
	 */
	private static String stripSpecialChars(String txt) {
		txt = txt.trim();
		txt = txt.replaceAll("/", "");
		txt = txt.replaceAll("\\|", "");
		txt = txt.replaceAll("\\\\", "");
		txt = txt.trim();
		return txt;
	}

	@Override
	public String getBonStopFontSelection() {
		return "";
	}

	@Override
	public String getTotalStartFontSelection() {
		return "";
	}

	@Override
	public String getTotalStopFontSelection() {
		return "";
	}

}
