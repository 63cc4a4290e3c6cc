/*
 * Exports the consumption documents of a date range into a DBF file named
 * IN_<start>_<stop>_CONSUM.DBF under the given folder, using the inbound-table layout from
 * SagaIntrariExporter. Each line of each document becomes one record with negated quantity and
 * value, an account built from the article type and the warehouse, and a VAT share for goods.
 * ArticleValidator checks run per line after its error maps are cleared, and their messages, along
 * with records that failed to add, fill the returned vector. The file is only written when that
 * vector is empty.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import com.linuxense.javadbf.DBFException;
import com.linuxense.javadbf.DBFWriter;

import lombok.SneakyThrows;
import net.andreinc.aleph.AlephFormatter;

import ro.ixsanix.contabilitate.export.saganew.SAGA_INTRARI_FIELDS;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.stocks.Stock;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.stocks.TIP_STOCK_DEVER;
import ro.deversoft.utils.noarch.Formatters;
import ro.deversoft.utils.noarch.Logger;

public final class SagaConsumptionExporter {
    private static SagaConsumptionExporter instance;

    private SagaConsumptionExporter() {
    }

    /**
     * Lazy singleton; synchronized so concurrent first calls create a single instance.
     */
    public static synchronized SagaConsumptionExporter getInstance() {
        if (instance == null) {
            instance = new SagaConsumptionExporter();
        }

        return instance;
    }

    /**
     * SneakyThrows lets IOException from writing the file propagate without being declared.
     */
    @SneakyThrows
    public final Vector<String> exportConsumptions(Date dataStart, Date dataStop, String path, Map<Integer, Stock> products, String saga_code) {
        Logger.logDebugVerbose(this, "Export SAGA CONSUMURI -- START");
        Vector results = new Vector();
        // Must run before any check, or problems already reported by an earlier export would be
        // suppressed.
        ArticleValidator.clearErrors();
        String filename = AlephFormatter.str("IN_#{start}_#{stop}_#{unique}.DBF").arg("start", Formatters.DATE_FORMAT_RO.format(dataStart)).arg("stop", Formatters.DATE_FORMAT_RO.format(dataStop)).arg("unique", "CONSUM").fmt();
        (new File(path)).mkdirs();
        path = path + File.separator + filename;
        DBFWriter dbf = SagaIntrariExporter.buildIntrariTable();
        Hashtable search = new Hashtable();
        search.put(FilterKeys.DATA_START, dataStart);
        search.put(FilterKeys.DATA_STOP, dataStop);
        search.put("id_magazie", -1);
        Iterator documents = StockLogic.getInstance().findConsumptionDocuments(search).iterator();

        // The loop body always returns, so the outer loop runs once.
        while (true) {
            while (documents.hasNext()) {
                ConsumptionDocument c = (ConsumptionDocument) documents.next();
                Vector cons = StockLogic.getInstance().findLines(c.id);
                int magazieID = c.warehouseId;
                Warehouse magazie = (Warehouse) CacheManager.getInstance().get(CacheType.GESTIUNE, magazieID);
                Iterator lines = cons.iterator();

                while (lines.hasNext()) {
                    ConsumptionLine ind = (ConsumptionLine) lines.next();
                    int productID = ind.productId;
                    // products must hold every line's product id, since s is dereferenced below
                    // without a null check.
                    Stock s = products.get(productID);
                    boolean isProduct = StockLogic.getInstance().isMarfa(productID);
                    Map row = new HashMap();
                    row.put(SAGA_INTRARI_FIELDS.NR_NIR, String.valueOf(c.number));
                    row.put(SAGA_INTRARI_FIELDS.NR_INTRARE, FieldFormatter.formatField(SAGA_INTRARI_FIELDS.NR_INTRARE.fieldLength, "D_CN_" + c.number, null, false));
                    row.put(SAGA_INTRARI_FIELDS.COD, saga_code);
                    row.put(SAGA_INTRARI_FIELDS.DATA, c.date);
                    row.put(SAGA_INTRARI_FIELDS.SCADENT, c.date);
                    row.put(SAGA_INTRARI_FIELDS.TIP, "A");
                    row.put(SAGA_INTRARI_FIELDS.TVAI, 0.0D);
                    row.put(SAGA_INTRARI_FIELDS.DEN_TIP, "Nedefinit");
                    double proc = 0.0D;
                    Product p = null;
                    // Only goods get a VAT percent: the category's rate times 100, rounded to a
                    // whole number, e.g. 0.19 gives 19; other products keep 0.
                    if (isProduct) {
                        p = (Product) CacheManager.getInstance().get(CacheType.PRODUS, s.getId());
                        int idTva = ((Categorie) CacheManager.getInstance().get(CacheType.CATEGORIE, p.getIdCategorie())).idTva;
                        double tva_art = MathUtils.toDouble(((CotaTva) CacheManager.getInstance().get(CacheType.COTA_TVA, idTva)).valoare) * 100.0D;
                        proc = MathUtils.round(tva_art, 0);
                    }

                    row.put(SAGA_INTRARI_FIELDS.TVA_ART, proc);
                    row.put(SAGA_INTRARI_FIELDS.UM, ind.unit);
                    // Consumption leaves stock, so it is written as a negative inbound: quantity 5
                    // becomes -5.
                    row.put(SAGA_INTRARI_FIELDS.CANTITATE, -1.0D * ind.quantity);
                    double valTotalaArt = -1.0D * ind.value;
                    row.put(SAGA_INTRARI_FIELDS.VALOARE, valTotalaArt);
                    // With value 100 and proc 19, valTotalaArt is -100 and tva is -19.0, rounded
                    // to 2 decimals.
                    double tva = MathUtils.round(valTotalaArt * proc / 100.0D, 2);
                    row.put(SAGA_INTRARI_FIELDS.TVA, tva);
                    row.put(SAGA_INTRARI_FIELDS.GRUPA, magazie.group);
                    row.put(SAGA_INTRARI_FIELDS.DEN_ART, ind.name);
                    int tipArticol = s.getIdTipArticol();
                    ArticleType tarticol = (ArticleType) CacheManager.getInstance().get(CacheType.TIP_ARTICOL, tipArticol);
                    String cont = tarticol.creditAccount;
                    ArticleValidator.checkCreditAccount(results, tarticol);
                    cont = cont + ".";
                    String aux;
                    if (isProduct) {
                        ArticleValidator.checkGoodsAccount(results, magazie);
                        // With credit account X, goods account Y and proc 19 the account is
                        // X.Y.19; raw materials get X.Z with no VAT suffix.
                        aux = cont + magazie.goodsAccount + "." + (int) proc;
                        ArticleValidator.checkStockType(results, tarticol, new TIP_STOCK_DEVER[]{TIP_STOCK_DEVER.MARFA}, s.getLabel());
                    } else {
                        ArticleValidator.checkRawMaterialAccount(results, magazie);
                        aux = cont + magazie.rawMaterialAccount;
                        ArticleValidator.checkStockType(results, tarticol, new TIP_STOCK_DEVER[]{TIP_STOCK_DEVER.MATERIE_PRIMA}, s.getLabel());
                    }

                    row.put(SAGA_INTRARI_FIELDS.CONT, aux);
                    // p is only set for goods, so other products get a sale price of 0.
                    double pretVanzare = p != null ? StockLogic.getInstance().getPretLaData(s.getId(), c.date) : 0.0D;
                    row.put(SAGA_INTRARI_FIELDS.PRET_VANZ, pretVanzare);
                    // buildRow orders the map's values to match the columns of the table from
                    // buildIntrariTable.
                    Object[] record = SagaIntrariExporter.buildRow(row);

                    try {
                        dbf.addRecord(record);
                    } catch (DBFException e) {
                        e.printStackTrace();
                        results.add("Linie neexportata din consumul " + c.number + " : " + e.getMessage());
                    }
                }
            }

            // the file is written only when no errors were collected
            if (results.size() == 0) {
                // Validation messages share the vector, so any one of them also blocks the write;
                // the stream is closed by try-with-resources.
                try (FileOutputStream stream = new FileOutputStream(path)) {
                    dbf.write(stream);
                }
            }

            Logger.logDebugVerbose(this, "Export SAGA CONSUMURI -- END");
            return results;
        }
    }
}
