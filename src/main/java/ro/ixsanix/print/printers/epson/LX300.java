/*
 * An ASCII printer whose invoice printing does nothing; it builds a PrinterConfig from the
 * application settings when created.
 */
package ro.ixsanix.print.printers.epson;

import ro.ixsanix.print.printers.AsciiPrinter;

import unnamed.AppSettings;
import unnamed.PrinterConfig;

public class LX300 extends AsciiPrinter {

	PrinterConfig config = PrinterConfig.fromSettings(AppSettings.getInstance());

	@Override
	public void printFactura(final String factura, final int tipHartie) {
	}

}
