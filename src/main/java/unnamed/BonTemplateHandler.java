package unnamed;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Fills a bon template (XML): text is copied as it is, &lt;field name="K"/&gt; writes data K, &lt;lines/&gt; the product
 * lines through the line template, &lt;cut/&gt; the autocutter sequence, &lt;barcode/&gt; the barcode line.
 */
public class BonTemplateHandler extends DefaultHandler {
	public StringBuilder res = new StringBuilder();
	private Hashtable<String, String> data;
	private Vector<ProductLine> lines;
	private SAXParser lineParser;
	private BonTemplateHandler lineHandler;
	private String lineTemplate;
	private String autocutter;
	private String barcodeLine;

	/** the line handler: its data is set for each line */
	public BonTemplateHandler() {
	}

	public BonTemplateHandler(Hashtable<String, String> data, Vector<ProductLine> lines, SAXParser lineParser,
			BonTemplateHandler lineHandler, String lineTemplate, String autocutter, String barcodeLine) {
		this.data = data;
		this.lines = lines;
		this.lineParser = lineParser;
		this.lineHandler = lineHandler;
		this.lineTemplate = lineTemplate;
		this.autocutter = autocutter;
		this.barcodeLine = barcodeLine;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		switch (qName) {
		case "field":
			res.append(data.get(attributes.getValue("name")));
			break;
		case "cut":
			res.append(autocutter);
			break;
		case "barcode":
			res.append(barcodeLine);
			break;
		case "lines":
			for (ProductLine line : lines) {
				lineHandler.data = new Hashtable<>();
				lineHandler.data.put("produs", line.getFullName());
				lineHandler.data.put("pret", line.total);
				lineHandler.data.put("preparare", FieldFormatter.valueOrDefault(line.preparation, ""));
				lineHandler.res = new StringBuilder();
				try {
					lineParser.parse(lineTemplate);
				} catch (IOException e) {
					throw new SAXException(e);
				}
				res.append(lineHandler.res);
			}
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		res.append(ch, start, length);
	}
}
