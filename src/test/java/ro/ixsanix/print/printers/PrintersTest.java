/*
 * Integration tests for the printer classes. Each test sets system properties, prints through one
 * printer class, then checks what arrived on a loopback TCP socket opened in setUp or in device
 * files under DEV. after and tcpAfter record the output length before printing, so each check sees
 * only the bytes written since. await polls every 200 ms for up to 20 s until every expected text
 * is present, then returns all captured text. Tests share the system properties and the TCP
 * buffer: tcpAfter resets directPrinterParams, and the test that changes printerName restores it.
 */
package ro.ixsanix.print.printers;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.Callable;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ro.deversoft.utils.noarch.Formatters;
import ro.ixsanix.print.printers.datecs.LP50;
import ro.ixsanix.print.printers.epson.ChineseTMU220;
import ro.ixsanix.print.printers.epson.NewTMU220;
import unnamed.*;

/** The printer jobs, read back from the stand-ins of stubs/start-devices.sh and a test socket. */
class PrintersTest {
	/**
	 * The device folder comes from the IXSANIX_DEVICES environment variable, with a default under
	 * /tmp.
	 */
	static final Path DEV = Path.of(System.getenv().getOrDefault("IXSANIX_DEVICES", "/tmp/ixsanix-devices"));
	/**
	 * A StringBuffer, because the accept thread appends to it while tests read it.
	 */
	static final StringBuffer tcp = new StringBuffer();
	static String tcpParams;

	@BeforeAll
	static void setUp() throws IOException {
		// Set once for all tests: the printer name, the copy names of a nota, and tip percentages
		// 5 and 10 (5% of 30.00 gives the 1.50 expected in the nota test).
		System.setProperty("printerName", "receipt");
		System.setProperty("notaExemplare", "CLIENT,BUCATARIE");
		System.setProperty("tipsInformative", "5,10");
		// Port 0 picks a free port, with a backlog of 50 and listening only on loopback.
		ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		tcpParams = "tcp:127.0.0.1:" + server.getLocalPort();
		Thread t = new Thread(() -> {
			while (true) {
				try (Socket s = server.accept()) {
					// Each connection is read to its end, so one print job is appended whole.
					tcp.append(new String(s.getInputStream().readAllBytes(), ISO_8859_1));
				} catch (IOException e) {
					// A failed accept ends the thread; being a daemon, it does not keep the JVM
					// alive.
					return;
				}
			}
		});
		t.setDaemon(true);
		t.start();
	}

	/** waits (20 s at most) until the output holds every expected text */
	static String await(Callable<String> out, String... expected) throws Exception {
		var s = "";
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(200)) {
			s = out.call();
			if (Arrays.stream(expected).allMatch(s::contains)) {
				return s;
			}
		}
		// fail throws, so the return only satisfies the return type.
		return fail("missing " + Arrays.toString(expected) + " in: " + s);
	}

	/** what reaches the device file from now on */
	static Callable<String> after(String file) throws IOException {
		Path p = DEV.resolve(file);
		// Bytes from the current size onward are decoded as ISO-8859-1, one char per byte, so raw
		// printer bytes compare as characters.
		int offset = (int) Files.size(p);
		return () -> {
			byte[] b = Files.readAllBytes(p);
			return new String(b, offset, b.length - offset, ISO_8859_1);
		};
	}

	static Callable<String> tcpAfter() {
		// Also points the direct printers at the test socket.
		System.setProperty("directPrinterParams", tcpParams);
		int offset = tcp.length();
		return () -> tcp.substring(offset);
	}

	static <T> Vector<T> v(T... items) {
		return new Vector<>(List.of(items));
	}

	static ProductLine product(int orderId, String name, String total) {
		ProductLine p = new ProductLine();
		p.orderId = orderId;
		p.productName = name;
		p.total = total;
		return p;
	}

	static NotaLine nota(String name, String value, boolean tips) {
		NotaLine l = new NotaLine();
		l.productName = name;
		l.quantity = "1";
		l.price = l.value = value;
		l.includesTips = tips;
		return l;
	}

	@Test
	void directToTcpFileAndSerialUnknownSchemeThrows(@TempDir Path dir) throws Exception {
		var out = tcpAfter();
		// The text lines are joined with \n, as the expected tcp\njob shows.
		new DirectNewAsciiPrinter().printText(v("tcp", "job"), false);
		assertEquals("tcp\njob", await(out, "job"));
		System.setProperty("directPrinterParams", "file:" + dir + "/nota_%%date%%.txt");
		new DirectNewAsciiPrinter().printText(v("file job"), false);
		// The temp folder holds only this one file, whose %%date%% became digits in an 8_6_3
		// pattern.
		var f = dir.toFile().listFiles()[0];
		assertTrue(f.getName().matches("nota_\\d{8}_\\d{6}_\\d{3}\\.txt"), f.getName());
		assertEquals("file job", Files.readString(f.toPath()));
		// the path keeps its own ':' (a drive letter on Windows)
		System.setProperty("directPrinterParams", "file:" + dir + "/C:nota.txt");
		new DirectNewAsciiPrinter().printText(v("colon job"), false);
		assertEquals("colon job", Files.readString(dir.resolve("C:nota.txt")));
		out = after("serial.out");
		// The serialpurejava parameters are port:baud:data bits:stop bits:parity.
		System.setProperty("directPrinterParams", "serialpurejava:/dev/ttyS9:9600:8:1:0");
		new DirectNewAsciiPrinter().printText(v("serial job"), false);
		assertEquals("serial job", await(out, "job"));
		// an empty port keeps its place and is refused
		System.setProperty("directPrinterParams", "serialpurejava::9600:8:1:0");
		assertThrows(IllegalStateException.class, () -> new DirectNewAsciiPrinter().printText(v("x"), false));
		System.setProperty("directPrinterParams", "lpt:1");
		// An unknown scheme surfaces as an ExceptionInInitializerError whose message names the
		// printer and quotes the parameters.
		assertEquals("Direct printer params pt imprimanta : receipt incorecti : \"lpt:1\"", assertThrows(
				ExceptionInInitializerError.class, () -> new DirectNewAsciiPrinter().printText(v(), false)).getMessage());
	}

	@Test
	void freemarkerVoucherCopiesPrinterTemplateWins() throws Exception {
		var out = tcpAfter();
		var p = new FreemarkerDirectPrinter();
		Map<VoucherField, Object> voucher = Map.of(VoucherField.COD, "RV7", VoucherField.VALOARE, "1.50",
				VoucherField.AMBALAJE, "3", VoucherField.DATA, "01-08-2026");
		// Two copies are printed, numbered from 1, one after the other on the same socket.
		p.printVoucher(voucher, 2);
		var copy = "VOUCHER RetuRO  exemplar %d\nCod: RV7\nValoare: 1.50\nAmbalaje: 3\nData: 01-08-2026\n";
		assertEquals(copy.formatted(1) + copy.formatted(2), await(out, "exemplar 2"));
		// A template under templatesRoot named after the printer replaces the default; it is
		// deleted in finally so other tests get the default again.
		var own = Path.of(FreemarkerDirectPrinter.templatesRoot, "receipt", "voucher_returo.txt");
		Files.createDirectories(own.getParent());
		Files.writeString(own, "propriu ${COD} ${copyindex}");
		try {
			out = tcpAfter();
			p.printVoucher(voucher, 1);
			assertEquals("propriu RV7 1", await(out, "propriu"));
		} finally {
			Files.delete(own);
			Files.delete(own.getParent());
		}
	}

	@Test
	void freemarkerNotaPerCopyWithTips() throws Exception {
		var out = tcpAfter();
		new FreemarkerDirectPrinter().printNota(v(nota("Pizza", "30.00", false), nota("Bacsis", "5.00", true)), "28", "35,00 lei",
				null, null, null, false, "7", null, null, 1, null, null, null, "", null, "B12", null, new Date());
		// Each copy name from notaExemplare gets its own section, with the copy count, bill number
		// B12 and table 7.
		var s = await(out, "- CLIENT (1)\nNr. B12  Masa 7", "- BUCATARIE (1)");
		assertTrue(s.contains("Pizza 1 x 30.00 = 30.00\nBacsis 1 x 5.00 = 5.00\nTOTAL: 35,00 lei\nBacsisul este inclus.\n"
				+ "Bacsis sugerat:\n5%: 1.50\n10%: 3.00\n"), s);
	}

	@Test
	void freemarkerTextLineByLine() throws Exception {
		var out = tcpAfter();
		// Lines are sent with no separator, so L1 followed by a space and L2 gives L1 L2.
		new FreemarkerDirectPrinter().printText(v("L1 ", "L2"), false);
		assertEquals("L1 L2", await(out, "L2"));
	}

	@Test
	void labelBonMergesGroupedLine() throws Exception {
		ProductLine pizza = product(1, "Pizza", "30.00"), extra = product(2, "Extra", "5.00");
		// Extra's groupIds holds Pizza's order id 1, so it merges into Pizza + Extra priced 35.00;
		// Cola stays a second label, hence 1 / 2 and 2 / 2.
		extra.groupIds.add(1);
		pizza.attributes.put(LabelParam.INGREDIENTE, "faina");
		var out = after("cups.out");
		new GenericLabelPrinter().printBon(v(pizza, extra, product(3, "Cola", "8.00")), "43", false, "C9", "1", "1", 1,
				"43.00", " livrare ", false, "Str 1", "Ion", "0722", "9");
		// The allergen placeholder stays unfilled, since only INGREDIENTE is set, and the delivery
		// note prints trimmed.
		await(out, "C9 (9)  1 / 2\nIon 0722\nStr 1\nPizza + Extra\n \n\nIngrediente: faina\nAlergeni: %%alergeni%%\n"
				+ "livrare\nPret 35.00  Total comanda 43.00\n", "C9 (9)  2 / 2\n", "\nCola\n");
	}

	@Test
	void barcodeLabelFilledCopiesRepeatedOrByPrinter(@TempDir Path dir) throws Exception {
		var label = dir.resolve("label.txt");
		Files.writeString(label, "%%produs%%|%%pret_intreg%%|%%nr_copii%%|%%lipide%%\n");
		var params = new HashMap<>(
				Map.of(LabelParam.LABEL_FILE, label.toString(), LabelParam.PRODUS_NAME, "Paine $1", LabelParam.PRET_VANZARE, "4.50"));
		// The name is padded to 30 chars (8 plus 22), and the $1 checks that it is inserted
		// literally; lipide has no value and prints empty.
		var row = "Paine $1" + " ".repeat(22) + "|4.50|%s|\n";
		var out = after("cups.out");
		// Without printer-managed copies the body repeats twice with nr_copii 1; with them, one
		// body carries 2.
		new GenericLabelPrinter().printBarcodeLabel(params, 2);
		await(out, row.formatted(1) + row.formatted(1));
		out = after("cups.out");
		params.put(LabelParam.PRINTER_MANAGED_MULTIPLE_COPIES, "true");
		new GenericLabelPrinter().printBarcodeLabel(params, 2);
		assertEquals(row.formatted(2), await(out, "|2|"));
	}

	@Test
	void labelNotaPerCopyName() throws Exception {
		var out = after("cups.out");
		new GenericLabelPrinter().printNota(v(), "28", "35.00", null, null, null, false, "7", null, null, 12, "Str 1",
				"Ion", "0722", " rapid ", null, "B1", "L55", new Date());
		// One nota label is printed for each copy name, with the nota number and the label text
		// L55.
		await(out, "Nota 12 L55  CLIENT\nIon 0722\nStr 1\nrapid\nTotal 35.00\n", "Nota 12 L55  BUCATARIE\n");
	}

	@Test
	void lp50WrapsComponentsIntoPages() throws Exception {
		ProductLine menu = product(1, "Meniu", "20.00"), desert = product(2, "Desert", "5.50");
		desert.groupIds.add(1);
		// Five components at two per page give three pages; the last page fills its empty slot
		// with a dot.
		for (int i = 1; i <= 5; i++) {
			menu.secondaryProducts.add(product(0, "Componenta lunga nr " + i, null));
		}
		var out = after("cups.out");
		new LP50().printBon(v(menu, desert), "Ana", false, "C7", "3", "Bar", 1, "25.50", " Str. Mica 2 ", false, "Livrare",
				"10-22", "0733", "");
		var page = "Livrare Str. Mica 2\n0733 : 1 / 1\nComanda C7\n%s\n%s\n%s\n \nPret=25.50 TOTAL=25.50\n";
		await(out, page.formatted("Meniu + Desert", "Componenta lunga nr 1", "Componenta lunga nr 2"),
				page.formatted("CONTINUARE - pag 2 !!", "Componenta lunga nr 3", "Componenta lunga nr 4"),
				page.formatted("CONTINUARE - pag 3 !!", "Componenta lunga nr 5", "."));
	}

	@Test
	void unknownPrintQueuePrintsNothingAndDoesNotThrow() {
		// With an unknown queue nothing is printed, and the name is restored in finally for later
		// tests.
		System.setProperty("printerName", "lipsa");
		try {
			assertDoesNotThrow(() -> new NewTMU220().printText(v("job"), false));
		} finally {
			System.setProperty("printerName", "receipt");
		}
	}

	@Test
	void chineseTextInItsEncoding() throws Exception {
		var out = after("cups.out");
		new ChineseTMU220().printText(v("\u83dc\u5355 7"), false);
		// The expected text is the GB18030 bytes read back as ISO-8859-1, one char per byte.
		await(out, new String("\u83dc\u5355 7".getBytes("GB18030"), ISO_8859_1));
	}

	@Test
	void newTmu220BonFromTemplates() throws Exception {
		var supa = product(1, "Supa", "12.00");
		supa.preparation = "fara smantana";
		var out = after("cups.out");
		new NewTMU220().printBon(v(supa, product(1, "Paine", "2.00")), "Ana", true, "42", "5", "Bar", 1, "14.00", "", false,
				"", "", "", "");
		// The time is masked because the minute can change between printing and checking; the true
		// third argument yields PROTOCOL.
		assertEquals("Bon comanda nr. 42 PROTOCOL\nData " + Formatters.DATE_FORMAT_RO.format(new Date()) + " ora HH:mm\n"
				+ "Ospatar Ana  Masa 5\nBar\nSupa fara smantana 12.00\nPaine  2.00\nTOTAL 14.00\n",
				await(out, "TOTAL 14.00").replaceAll("ora \\d\\d:\\d\\d", "ora HH:mm"));
	}
}
