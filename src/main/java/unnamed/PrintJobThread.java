package unnamed;

import java.util.Vector;

import ro.ixsanix.print.printers.AsciiPrinter;

/** Sends each content to the printer, one job each, off the caller's thread. */
public class PrintJobThread extends Thread {
	private final AsciiPrinter printer;
	private final Vector<String> contents;

	public PrintJobThread(AsciiPrinter printer, Vector<String> contents) {
		this.printer = printer;
		this.contents = contents;
	}

	@Override
	public void run() {
		for (String content : contents) {
			printer.sendToPrinter(content);
		}
	}
}
