/*
 * Queries stock articles, consumption and inventory documents with their lines, price changes,
 * warehouses and stock receipts through the shared Db. Both document kinds live in one table, told
 * apart by the tip column, and share one search method. Filters arrive as Hashtables: the period
 * under FilterKeys and an optional id under a fixed key, where -1 means no filter.
 */
package ro.ixsanix.stocks;

import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import unnamed.ConsumptionDocument;
import unnamed.ConsumptionLine;
import unnamed.Db;
import unnamed.FilterKeys;
import unnamed.IntrareStoc;
import unnamed.ModificarePret;
import unnamed.Warehouse;

/**
 * Stocuri, documente de consum si de inventar, preturi si intrari in gestiuni.
 * <p>
 * Singleton
 */
public final class StockLogic {
	private static StockLogic instance = null;

	private StockLogic() {
	}

	public static synchronized StockLogic getInstance() {
		if (instance == null) {
			instance = new StockLogic();
		}
		return instance;
	}

	/** doar cele active daca activ, altfel toate */
	public Vector<Stock> getStocks(final boolean activ) {
		// With activ true only rows with activ = 1 are kept; with false every row is returned,
		// ordered by id.
		return Db.getInstance().query("SELECT * FROM stocks" + (activ ? " WHERE activ = 1" : "") + " ORDER BY id", Stock::new);
	}

	/** stocurile cu id-urile din lista "1,2,3" */
	public Vector<Stock> getStocksForProducts(final String ids) {
		// ids is placed into the SQL text itself, not bound, so it must be a comma-separated list
		// such as 1,2,3.
		return Db.getInstance().query("SELECT * FROM stocks WHERE id IN (" + ids + ") ORDER BY id", Stock::new);
	}

	public Vector<ConsumptionDocument> findConsumptionDocuments(final Hashtable<String, Object> search) {
		return findDocuments("CONSUM", search);
	}

	public Vector<ConsumptionDocument> findInventoryDocuments(final Hashtable<String, Object> search) {
		return findDocuments("INVENTAR", search);
	}

	/** documentele din perioada, din magazia id_magazie (-1 = toate) */
	private Vector<ConsumptionDocument> findDocuments(final String tip, final Hashtable<String, Object> search) {
		final Object idMagazie = search.get("id_magazie");
		// The warehouse id is bound twice. For -1 the first test holds and every warehouse
		// matches; otherwise only an equal warehouse_id matches. Both period ends are inclusive.
		return Db.getInstance().query("SELECT * FROM documente WHERE tip = ? AND doc_date >= ? AND doc_date <= ? AND (? = -1 OR warehouse_id = ?)"
				+ " ORDER BY doc_date, doc_number", ConsumptionDocument::new, tip, search.get(FilterKeys.DATA_START), search.get(FilterKeys.DATA_STOP),
				idMagazie, idMagazie);
	}

	public Vector<ConsumptionLine> findLines(final int id) {
		return Db.getInstance().query("SELECT * FROM documente_linii WHERE document_id = ? ORDER BY id", ConsumptionLine::new, id);
	}

	/** marfa = exista un produs cu acelasi id */
	public boolean isMarfa(final int id) {
		return !Db.getInstance().query("SELECT id FROM products WHERE id = ?", rs -> rs.getInt(1), id).isEmpty();
	}

	/** ultimul pret stabilit strict inainte de data; -1 daca nu exista */
	public double getPretLaData(final int id, final Date date) {
		// Strict less-than with descending order and LIMIT 1 picks the newest change before the
		// date, so a change made on the date itself is not used.
		final Vector<Double> v = Db.getInstance().query("SELECT pret_nou FROM modificari_pret WHERE id_stock = ? AND data_modificare < ?"
				+ " ORDER BY data_modificare DESC LIMIT 1", rs -> rs.getDouble(1), id, date);
		// Callers must check for -1 before using the result as a price.
		return v.isEmpty() ? -1 : v.get(0);
	}

	/** modificarile de pret din perioada, pentru stocul id_stock_key (-1 = toate) */
	public Vector<ModificarePret> getPriceChanges(final Hashtable<String, Object> filter) {
		final Object idStock = filter.get("id_stock_key");
		// Same pattern as the document search: idStock is bound twice, and -1 keeps every stock.
		return Db.getInstance().query("SELECT * FROM modificari_pret WHERE data_modificare >= ? AND data_modificare <= ? AND (? = -1 OR id_stock = ?)"
				+ " ORDER BY data_modificare, id", ModificarePret::new, filter.get(FilterKeys.DATA_START), filter.get(FilterKeys.DATA_STOP), idStock, idStock);
	}

	public Vector<Warehouse> getGestiuni() {
		return Db.getInstance().query("SELECT * FROM gestiuni ORDER BY id", Warehouse::new);
	}

	/** loturile stocului intrate in gestiune pana la data */
	public Vector<IntrareStoc> getIntrari(final Date date, final int idStock, final int idGestiune) {
		// Receipts on the date itself are included. They come oldest first, by id within a day.
		return Db.getInstance().query("SELECT * FROM intrari_stoc WHERE data <= ? AND id_stock = ? AND id_gestiune = ? ORDER BY data, id",
				IntrareStoc::new, date, idStock, idGestiune);
	}
}
