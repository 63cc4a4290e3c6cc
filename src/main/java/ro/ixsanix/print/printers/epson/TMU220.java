package ro.ixsanix.print.printers.epson;

import ro.ixsanix.print.printers.AsciiPrinter;

/** Epson TM-U220 receipt printer. */
public class TMU220 extends AsciiPrinter {
}
