/*
 * Lazily created singleton that loads products from the products table.
 */
package unnamed;

import java.util.Vector;

import ro.ixsanix.nomenclatura.Product;

/**
 * Produsele din nomenclatura.
 * <p>
 * Singleton
 */
public final class ProductLogic {
	private static ProductLogic instance = null;

	private ProductLogic() {
	}

	public static synchronized ProductLogic getInstance() {
		if (instance == null) {
			instance = new ProductLogic();
		}
		return instance;
	}

	/** -1 = oricare */
	public Vector<Product> getProducts(final int idCategorie, final int activ) {
		// Each filter is bound twice: -1 makes its first test true and skips it, e.g. (3, -1)
		// gives category 3 products whether active or not.
		return Db.getInstance().query("SELECT * FROM products WHERE (? = -1 OR id_categorie = ?) AND (? = -1 OR activ = ?) ORDER BY id", Product::new,
				idCategorie, idCategorie, activ, activ);
	}
}
