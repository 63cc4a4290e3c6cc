/*
 * Lazily created singleton that loads received invoices for a date range through Db and reads a
 * company's fiscal code.
 */
package unnamed;

import java.util.Date;
import java.util.Vector;

import ro.ixsanix.clienti.ClientPersJuridica;

/**
 * Facturile primite de la furnizori.
 * <p>
 * Singleton
 */
public final class FacturiPrimiteLogic {
	private static FacturiPrimiteLogic instance = null;

	private FacturiPrimiteLogic() {
	}

	public static synchronized FacturiPrimiteLogic getInstance() {
		if (instance == null) {
			instance = new FacturiPrimiteLogic();
		}
		return instance;
	}

	/** facturile emise in perioada */
	public Vector<FacturaPrimita> getFacturi(final Date start, final Date stop) {
		// Both bounds are inclusive; ordering by id after date keeps invoices of the same day in a
		// stable order.
		return Db.getInstance().query("SELECT * FROM facturi_primite WHERE data_emiterii >= ? AND data_emiterii <= ? ORDER BY data_emiterii, id",
				FacturaPrimita::new, start, stop);
	}

	public static String getCui(final ClientPersJuridica client) {
		return client.cui;
	}
}
