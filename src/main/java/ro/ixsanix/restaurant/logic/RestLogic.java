package ro.ixsanix.restaurant.logic;

import java.util.Vector;

import ro.ixsanix.nomenclatura.Product;
import unnamed.Db;
import unnamed.Location;

/**
 * Logica restaurantului: locatii si produse vandute ca atare.
 * <p>
 * Singleton
 */
public final class RestLogic {
	private static RestLogic instance = null;

	private RestLogic() {
	}

	public static synchronized RestLogic getInstance() {
		if (instance == null) {
			instance = new RestLogic();
		}
		return instance;
	}

	/** locatia cu denumirea data, null daca nu exista */
	public Location getLocation(final String name) {
		final Vector<Location> v = Db.getInstance().query("SELECT * FROM locations WHERE denumire = ?", Location::new, name);
		return v.isEmpty() ? null : v.get(0);
	}

	/** locatiile cu activ dat (-1 = toate) */
	public Vector<Location> getLocations(final int activ) {
		return Db.getInstance().query("SELECT * FROM locations WHERE ? = -1 OR activ = ? ORDER BY id", Location::new, activ, activ);
	}

	/** produsele dintre ids ("1,2,3") vandute ca atare, adica au un stoc cu acelasi id */
	public Vector<Product> getSimpleProducts(final String ids) {
		return Db.getInstance().query("SELECT p.* FROM products p JOIN stocks s ON s.id = p.id WHERE p.id IN (" + ids + ") ORDER BY p.id",
				Product::new);
	}
}
