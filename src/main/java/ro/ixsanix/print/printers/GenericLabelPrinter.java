/*
 * Fills text label templates by placeholder replacement and starts a PrintJobThread for each
 * finished label or label batch. printBon turns order lines into one numbered label each, first
 * folding a line grouped with the preceding order into that order's last line. printNota prints
 * one summary label per nota exemplar, and printBarcodeLabel fills a caller-chosen product label
 * file and repeats it as needed. Templates are read from disk for every label, so edits to them
 * apply to the next print.
 */
package ro.ixsanix.print.printers;

import java.io.IOException;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import ro.deversoft.utils.noarch.FileUtils;
import ro.deversoft.utils.noarch.Logger;
import ro.deversoft.utils.noarch.Validators;

import unnamed.AppContext;
import unnamed.BinaryUtils;
import unnamed.FieldFormatter;
import unnamed.LabelParam;
import unnamed.LabelPlaceholder;
import unnamed.NotaLine;
import unnamed.PrintJobThread;
import unnamed.ProductLine;

public class GenericLabelPrinter extends AsciiPrinter {

	/**
	 * Prints one label per product line; a line grouped with the previous order is merged into that order's last line.
	 */
	@Override
	public String printBon(Vector<ProductLine> produse, String sum, boolean isCommentWithProducts, String orderId, String tableFrom, String toMasaNo,  int printCount, String totalOrder, String orderDetails, boolean isWaiter, String clientAddress, String clientName, String clientPhone, String orderIdShort) {
		// Insertion order is kept, so labels follow the order in which orders first appear.
		Map<Integer, Vector<ProductLine>> itemsToPrintMap = Collections.synchronizedMap(new LinkedHashMap<Integer, Vector<ProductLine>>());
		// Holds the order id that most recently opened a new group; a line that only joins an
		// existing group does not change it.
		int previousOrderId = -1;
		for (ProductLine produs: produse) {
			int produsOrderId = produs.orderId;
			boolean merged = false;
			if (produs.groupIds != null && produs.groupIds.size() > 0) {
				int orderIdToMergeWith = -1;
				for (Integer produsGroupId: produs.groupIds) {
					// Only the most recently opened order can absorb a line; a group id matching
					// an earlier order is ignored, and the line gets its own label.
					if (produsGroupId == previousOrderId) {
						orderIdToMergeWith = previousOrderId;
						break;
					}
				}
				if (orderIdToMergeWith != -1) {
					// The list exists here because previousOrderId is set only when its list is
					// created, and a match on -1 is treated as no merge.
					Vector<ProductLine> previousList = itemsToPrintMap.get(orderIdToMergeWith);
					ProductLine previousLine = previousList.get(previousList.size()-1);
					previousLine.mergeWith(produs);
					double prevTotal = FieldFormatter.parseAmount(previousLine.total);
					double produsTotal = FieldFormatter.parseAmount(produs.total);
					// Totals are summed after mergeWith: a line of 25.00 merged with one of 5.50
					// leaves one line whose total is BinaryUtils.formatNumber(30.5).
					previousLine.total = BinaryUtils.formatNumber(prevTotal + produsTotal);
					merged = true;
				}
			}
			if (!merged) {
				Vector<ProductLine> produsList = itemsToPrintMap.get(produsOrderId);
				if (produsList == null) {
					produsList = new Vector<>();
					itemsToPrintMap.put(produsOrderId, produsList);
					previousOrderId = produsOrderId;
				}
				produsList.add(produs);
			}
		}
		
		// Flattening gives the final label sequence, and its size is the N in each "n / N" label
		// number.
		Vector<ProductLine> itemsToPrint = new Vector<>();
		for (Vector<ProductLine> produsList: itemsToPrintMap.values()) {
			for (ProductLine produs: produsList) {
				itemsToPrint.add(produs);
			}
		}
		
		int itemNo = 1;
		for (ProductLine item: itemsToPrint) {
			Map<LabelPlaceholder, String> fillers = Collections.synchronizedMap(new LinkedHashMap<LabelPlaceholder, String>());
			// orderDetails must be non-null, since it is trimmed on every label.
			orderDetails = orderDetails.trim();
			// For three labels this yields "1 / 3", "2 / 3" and "3 / 3".
			String itemNoString = itemNo + " / " + (itemsToPrint.size());
			fillers.put(LabelPlaceholder.ITEM_NO, itemNoString);
			// Every filler value must be non-null, because String.replace below throws
			// NullPointerException on a null replacement.
			fillers.put(LabelPlaceholder.CLIENT_ADDRESS, clientAddress);
			fillers.put(LabelPlaceholder.CLIENT_PHONE, clientPhone);
			fillers.put(LabelPlaceholder.CLIENT_NAME, clientName);
			fillers.put(LabelPlaceholder.ORDER_ID, orderId);
			fillers.put(LabelPlaceholder.ORDER_ID_SHORT, orderIdShort);
			fillers.put(LabelPlaceholder.ORDER_DETAILS, orderDetails);
			String prodName = stripSpecialChars(item.name);
			String compName = stripSpecialChars(item.getFullName());
			if (Validators.correctString(prodName)) {
				// A non-empty short name goes before the full name, so "Pizza" and "Margherita"
				// give "Pizza Margherita".
				compName = prodName + " " + compName;
			}			
			fillers.put(LabelPlaceholder.MAIN_PRODUCT, compName);
			String prepName = "";
			if (Validators.correctString(item.preparation)) {
				prepName = item.preparation;
			}
			fillers.put(LabelPlaceholder.PREPARATION, prepName);
			// Starts with a space so the length check can tell no secondaries (length 1) from
			// some. "X" and "Y" build " X, Y, ", which is cut to " X, Y".
			String secondaryProdNames = " ";
			for (ProductLine secondaryProd: item.secondaryProducts) {
				secondaryProdNames += secondaryProd.getFullName() + ", ";
			}
			if (secondaryProdNames.length() > 1) {
				secondaryProdNames = secondaryProdNames.substring(0, secondaryProdNames.length() - 2);
			}
			fillers.put(LabelPlaceholder.SECONDARY_PRODUCTS, secondaryProdNames);
			fillers.put(LabelPlaceholder.TOTAL_ITEM, item.total);
			fillers.put(LabelPlaceholder.TOTAL_ORDER, totalOrder);
			// Runs after the standard fillers, so a matching attribute overrides them.
			this.copyAttributes(item, fillers);
			try {
				// The template is read again for each label. A read failure is logged and skips
				// only this label, yet itemNo still advances.
				String content = FileUtils.readFileToString("conf/bon_lp50.txt");
				for (LabelPlaceholder key: fillers.keySet()) {
					// Every occurrence of each placeholder key is replaced, in the fillers'
					// insertion order.
					content = content.replace(key.key, fillers.get(key));
				}
				Vector<String> contents = new Vector<>();
				contents.add(content);
				PrintJobThread prnThread = new PrintJobThread(this, contents);
				prnThread.start();
			} catch (IOException e) {
				Logger.logException(this, e);
			}
			itemNo++;
		}
		return "";
	}
	
	/**
	 * Copies each attribute into the filler whose LabelPlaceholder name equals the LabelParam
	 * name, ignoring case; attributes with no such placeholder are dropped. A null or empty map
	 * leaves the fillers unchanged.
	 */
	private static void copyAttributes(ProductLine item, Map<LabelPlaceholder, String> fillers) {
		Map<LabelParam, String> attrs = item.attributes;
		if (attrs == null || attrs.size() == 0) {
			return;
		}
		for (LabelParam key: attrs.keySet()) {
			for (LabelPlaceholder field: LabelPlaceholder.values()) {
				if (field.name().equalsIgnoreCase(key.name())) {
					fillers.put(field, attrs.get(key));
				}
			}
		}
	}

	/**
	 * Removes every '/', '|' and '\' and trims both ends, so "Pizza / Mare" becomes "Pizza  Mare"
	 * with the inner spaces kept; a null value throws.
	 */
	private static String stripSpecialChars(String value) {
		value = value.trim();
		value = value.replaceAll("/", "");
		value = value.replaceAll("\\|", "");
		value = value.replaceAll("\\\\", "");
		return value.trim();
	}

	@SuppressWarnings({ "null" })
	@Override
	public void printBarcodeLabel(Map<LabelParam, String> params, int numberOfCopiesToPrint) {
		try {
			// An IOException while reading the label file is logged and nothing is printed.
			String content = FileUtils.readFileToStringWindows(params.get(LabelParam.LABEL_FILE));
			// Stays false unless the parameter holds a value that Validators.correctBoolean
			// accepts.
			Boolean printerManagesMulteCopies = false;
			String printerManagesMulteCopiesAsString = params.get(LabelParam.PRINTER_MANAGED_MULTIPLE_COPIES);
			if (Validators.correctBoolean(printerManagesMulteCopiesAsString)) {
				printerManagesMulteCopies = Boolean.parseBoolean(printerManagesMulteCopiesAsString);
			}
			// Absent parameters become empty text. Only the product name is passed through
			// FieldFormatter.formatField, using AppContext's productNameField and a space fill
			// character.
			String contentReplaced = content
					.replace("%%nr_copii%%", printerManagesMulteCopies ? String.valueOf(numberOfCopiesToPrint) : "1")
					.replace("%%um%%", FieldFormatter.valueOrDefault(params.get(LabelParam.UM), ""))
					.replace("%%produs%%", FieldFormatter.formatField(AppContext.getInstance().productNameField, FieldFormatter.valueOrDefault(params.get(LabelParam.PRODUS_NAME), ""), Character.valueOf(' '), false))
					.replace("%%barcode_produs%%", FieldFormatter.valueOrDefault(params.get(LabelParam.PRODUS_BARCODE), ""))
					.replace("%%nr_lot%%", FieldFormatter.valueOrDefault(params.get(LabelParam.LOT_NR), ""))
					.replace("%%barcode_lot%%", FieldFormatter.valueOrDefault(params.get(LabelParam.LOT_BARCODE), ""))
					.replace("%%data_expirare%%", FieldFormatter.valueOrDefault(params.get(LabelParam.LOT_EXPIRARE), ""))
					.replace("%%pret_intreg%%", FieldFormatter.valueOrDefault(params.get(LabelParam.PRET_VANZARE), ""))
					.replace("%%pret_intreg_100gr%%", FieldFormatter.valueOrDefault(params.get(LabelParam.PRET_VANZARE_100gr), ""))
					.replace("%%pret_redus%%", FieldFormatter.valueOrDefault(params.get(LabelParam.PRET_REDUS), ""))
					.replace("%%pret_redus_100gr%%", FieldFormatter.valueOrDefault(params.get(LabelParam.PRET_REDUS_100gr), ""))
					.replace("%%cantar_position%%", FieldFormatter.valueOrDefault(params.get(LabelParam.CANTAR_POSITION), ""))
					.replace("%%gramaj%%", FieldFormatter.valueOrDefault(params.get(LabelParam.GRAMAJ), ""))
					.replace("%%pret_kg%%", FieldFormatter.valueOrDefault(params.get(LabelParam.PRET_KG), ""))
					.replace("%%calorii%%", FieldFormatter.valueOrDefault(params.get(LabelParam.CALORII), ""))
					.replace("%%ingrediente%%", FieldFormatter.valueOrDefault(params.get(LabelParam.INGREDIENTE), ""))
					.replace("%%proteine%%", FieldFormatter.valueOrDefault(params.get(LabelParam.PROTEINE), ""))
					.replace("%%glucide%%", FieldFormatter.valueOrDefault(params.get(LabelParam.GLUCIDE), ""))
					.replace("%%lipide%%", FieldFormatter.valueOrDefault(params.get(LabelParam.LIPIDE), ""))
					.replace("%%fibre%%", FieldFormatter.valueOrDefault(params.get(LabelParam.FIBRE), ""))
					.replace("%%alergeni%%", FieldFormatter.valueOrDefault(params.get(LabelParam.ALERGENI), ""))
					.replace("%%raw%%", FieldFormatter.valueOrDefault(params.get(LabelParam.RAW), ""))
					.replace("%%zile_expirare%%", FieldFormatter.valueOrDefault(params.get(LabelParam.ZILE_EXPIRARE), ""))
			;
			// When the printer handles copies, one label carrying the count is sent. Otherwise
			// %%nr_copii%% is 1 and the label is repeated, so 3 copies give three identical
			// entries in one PrintJobThread.
			int numberOfLabels = numberOfCopiesToPrint;
			if (printerManagesMulteCopies) {
				numberOfLabels = 1;
			}
			Vector<String> contents = new Vector<>();
			for (int i=0; i<numberOfLabels; i++) {
				contents.add(contentReplaced);
			}
			PrintJobThread prnThread = new PrintJobThread(this, contents);
			prnThread.start();
		} catch (IOException e) {
			Logger.logException(this, e);
		}
	}

	@Override
	public void printNota(Vector<NotaLine> produse, String totalFaraTva, String sum, String finalSum, 
			String roPayment, String vouchersToReddem, boolean finalBon, 
			String tableSelected, Vector possibleTablesWithSameItems, String cashCustId, 
			int pos, String clientAddress, String clientName, String clientPhone, String notaDetails, String clientCUI, 
			String bonId, String orderIdLivrari, 
			Date timestamp) {
		// One label per nota exemplar: the exemplar text fills the item-number slot, and pos
		// serves as the order id.
		for (int i=0; i<this.notaExemplare.size(); i++) {
			String notaExemplar = this.notaExemplare.elementAt(i);
			Map<LabelPlaceholder, String> fillers = Collections.synchronizedMap(new LinkedHashMap<LabelPlaceholder, String>());
			fillers.put(LabelPlaceholder.ITEM_NO, notaExemplar);
			fillers.put(LabelPlaceholder.CLIENT_ADDRESS, clientAddress);
			fillers.put(LabelPlaceholder.CLIENT_PHONE, clientPhone);
			fillers.put(LabelPlaceholder.CLIENT_NAME, clientName);
			fillers.put(LabelPlaceholder.ORDER_ID, String.valueOf(pos));
			fillers.put(LabelPlaceholder.ORDER_ID_LIVRARI, orderIdLivrari);
			// notaDetails must be non-null, and like the other values it must not be null for the
			// replacement below.
			fillers.put(LabelPlaceholder.ORDER_DETAILS, notaDetails.trim());
			fillers.put(LabelPlaceholder.TOTAL_ORDER, sum);
			try {
				// Uses its own template, read anew for each exemplar; a failed read skips that
				// exemplar only.
				String content = FileUtils.readFileToString("conf/nota_lp50.txt");
				for (LabelPlaceholder key: fillers.keySet()) {
					content = content.replace(key.key, fillers.get(key));
				}
				Vector<String> contents = new Vector<>();
				contents.add(content);
				PrintJobThread prnThread = new PrintJobThread(this, contents);
				prnThread.start();
			} catch (IOException e) {
				Logger.logException(this, e);
			}
		}
	}
}
