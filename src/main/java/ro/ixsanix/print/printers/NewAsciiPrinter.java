package ro.ixsanix.print.printers;

import unnamed.AvizDocument;
import unnamed.ChitantaDocument;
import unnamed.FacturaDocument;

/** A text printer that may be reached directly (setting directPrinterParams) and print "flexible" documents. */
public class NewAsciiPrinter extends AsciiPrinter {

	// tcp:HOST:PORT, file:CALE, serialpurejava:PORT:BAUD:DATA:STOP:PARITATE
	protected String directPrinterParams = config.getValue("directPrinterParams", null);

	protected String getLineStartFlexibleMode(String prefix) {
		return "";
	}

	protected String getLineEndFlexibleMode() {
		return "";
	}

	public String postProcessFlexiblePrintJob(String printJob) {
		return printJob;
	}

	public void printFacturaFlexible(FacturaDocument facturaDocument, int printCount) {
	}

	public void printChitantaFlexible(ChitantaDocument chitantaDocument, int printCount) {
	}

	public void printAvizFlexible(AvizDocument avizDocument, int printCount) {
	}
}
