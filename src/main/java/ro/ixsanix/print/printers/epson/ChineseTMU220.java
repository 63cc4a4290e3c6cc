/*
 * Sends a print job to the printer as raw bytes in the charset named by the chineseEncoding
 * setting. Print and encoding failures are logged and not thrown, so a failed job ends without
 * printing.
 */
package ro.ixsanix.print.printers.epson;

import java.io.UnsupportedEncodingException;

import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.SimpleDoc;

import ro.deversoft.utils.noarch.Logger;

import unnamed.AppSettings;

public class ChineseTMU220 extends TMU220 {
	private String encoding = AppSettings.getInstance().get("chineseEncoding", null);

	@Override
	public final void printSingleJob(final String job) {
		Logger.logDebugVerbose(this, "NOTA " + job);
		try {
			// An unknown charset name raises UnsupportedEncodingException before any job is
			// created, so nothing reaches the printer.
			final SimpleDoc doc = new SimpleDoc(job.getBytes(encoding), this.flavor, null);
			DocPrintJob dpj = this.printService.createPrintJob();
			dpj.print(doc, this.attributeSet);
		} catch (final PrintException pex) {
			Logger.logException(this, pex);
		} catch (final UnsupportedEncodingException ueex) {
			Logger.logException(this, ueex);
		}
	}

}
