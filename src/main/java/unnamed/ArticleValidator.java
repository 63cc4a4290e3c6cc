/*
 * Checks the article types and warehouses used by an export for missing credit, debit, goods or
 * raw-material accounts and for stock types outside an allowed set, and adds a message to the
 * caller's result vector for each problem found. Each check records the article-type or warehouse
 * code in its own static map, so a problem is reported once until clearErrors empties the maps.
 * The maps are shared by every caller and are not synchronized. A helper also copies a field list
 * into an array.
 */
package unnamed;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.stream.Collectors;

import com.linuxense.javadbf.DBFField;

import ro.ixsanix.stocks.TIP_STOCK_DEVER;
import ro.deversoft.utils.noarch.Validators;

public final class ArticleValidator {
    /**
     * Each map is used as a set: keys are article-type or warehouse codes, values are empty
     * strings, and a present key means that problem was already reported.
     */
    private static Map<String, String> creditErrors = new HashMap<>();
    private static Map<String, String> debitErrors = new HashMap<>();
    private static Map<String, String> articleTypeErrors = new HashMap<>();
    private static Map<String, String> stockTypeErrors = new HashMap<>();
    private static Map<String, String> goodsErrors = new HashMap<>();
    private static Map<String, String> rawMaterialErrors = new HashMap<>();

    /** uita erorile raportate: fiecare export le raporteaza din nou, o data */
    public static void clearErrors() {
        creditErrors.clear();
        debitErrors.clear();
        articleTypeErrors.clear();
        stockTypeErrors.clear();
        goodsErrors.clear();
        rawMaterialErrors.clear();
    }

    /**
     * tipuriStoc lists the allowed stock types; with allowed [MARFA] and an article type of
     * MATERIE_PRIMA, one message naming [ MARFA ] is added for that type code. An empty array
     * matches nothing, so any set type is reported.
     */
    public static void checkStockType(Vector<String> results, ArticleType tipArticol, TIP_STOCK_DEVER[] tipuriStoc, String numeStoc) {
        String codTipArticol = tipArticol.code;
        // When the type is unset but was already reported, control falls to the else branch, so
        // the allowed-type check also runs for it.
        if ((tipArticol.stockType == TIP_STOCK_DEVER.NESETAT) && (articleTypeErrors.get(codTipArticol) == null)) {
            results.add("TIP_STOCK_DEVER LIPSA PT TIP ARTICOL " + codTipArticol);
            articleTypeErrors.put(codTipArticol, "");
        } else if (stockTypeErrors.get(codTipArticol) == null) {
            boolean exists = false;
            for (TIP_STOCK_DEVER candidate : tipuriStoc) {
                if (candidate == tipArticol.stockType) {
                    exists = true;
                    break;
                }
            }

            if (!exists) {
                // Enum names are joined with commas, e.g. MARFA,MATERIE_PRIMA.
                String denTipuriStoc = Arrays.stream(tipuriStoc).map(Enum::name).collect(Collectors.joining(","));
                results.add("Stocul " + numeStoc + " ar trebuie sa fie unul din [ " + denTipuriStoc + " ] dar are TIP ARTICOL de tip " + codTipArticol);
                stockTypeErrors.put(codTipArticol, "");
            }
        }

    }

    public static void checkCreditAccount(Vector<String> results, ArticleType tipArticol) {
        String codTipArticol = tipArticol.code;
        // The map lookup only matters once Validators.correctString has rejected the account; a
        // key is stored only when a message is added.
        if (!Validators.correctString(tipArticol.creditAccount) && creditErrors.get(codTipArticol) == null) {
            results.add("CONT CREDIT NECOMPLETAT PT TIP ARTICOL " + codTipArticol);
            creditErrors.put(codTipArticol, "");
        }

    }

    public static void checkDebitAccount(Vector<String> results, ArticleType tipArticol) {
        String codTipArticol = tipArticol.code;
        if (!Validators.correctString(tipArticol.debitAccount) && debitErrors.get(codTipArticol) == null) {
            results.add("CONT DEBIT NECOMPLETAT PT TIP ARTICOL " + codTipArticol);
            debitErrors.put(codTipArticol, "");
        }

    }

    public static void checkGoodsAccount(Vector<String> results, Warehouse magazie) {
        String codMagazie = magazie.warehouseCode;
        if (!Validators.correctString(magazie.goodsAccount) && goodsErrors.get(codMagazie) == null) {
            results.add("CONT MARFURI NECOMPLETAT PT MAGAZIA " + codMagazie);
            goodsErrors.put(codMagazie, "");
        }

    }

    public static void checkRawMaterialAccount(Vector<String> results, Warehouse magazie) {
        String codMagazie = magazie.warehouseCode;
        if (!Validators.correctString(magazie.rawMaterialAccount) && rawMaterialErrors.get(codMagazie) == null) {
            results.add("CONT MATERII PRIME NECOMPLETAT PT MAGAZIA " + codMagazie);
            rawMaterialErrors.put(codMagazie, "");
        }

    }

    /**
     * Copies the list in order into an array of the same length; an empty list gives a zero-length
     * array.
     */
    public static DBFField[] listToArray(List<DBFField> list) {
        DBFField[] arr = new DBFField[list.size()];

        for (int i = 0; i < list.size(); ++i) {
            arr[i] = list.get(i);
        }

        return arr;
    }
}
