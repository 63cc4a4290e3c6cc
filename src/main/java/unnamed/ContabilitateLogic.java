/*
 * Reads issued invoices with their lines, and the NIR of a received invoice with its entries, all
 * through the shared Db.
 */
package unnamed;

import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * Facturile emise si NIR-urile facturilor primite.
 * <p>
 * Singleton
 */
public final class ContabilitateLogic {
	private static ContabilitateLogic instance = null;

	private ContabilitateLogic() {
	}

	public static synchronized ContabilitateLogic getInstance() {
		if (instance == null) {
			instance = new ContabilitateLogic();
		}
		return instance;
	}

	/** facturile emise in perioada, cu liniile lor */
	public List<FacturaEmisa> getFacturiEmise(final Date start, final Date stop) {
		// Both period ends are inclusive.
		final Vector<FacturaEmisa> facturi = Db.getInstance().query("SELECT * FROM facturi_emise WHERE data >= ? AND data <= ? ORDER BY data, id",
				FacturaEmisa::new, start, stop);
		// One extra query per invoice loads its lines in id order. Each line gets a back reference
		// to its invoice and is appended to the invoice's list.
		for (final FacturaEmisa f : facturi) {
			for (final FacturaEmisaLinie l : Db.getInstance().query("SELECT * FROM facturi_emise_linii WHERE id_factura = ? ORDER BY id",
					FacturaEmisaLinie::new, f.id)) {
				l.factura = f;
				f.getLinii().add(l);
			}
		}
		return facturi;
	}

	/** NIR-ul facturii primite, null daca nu are */
	public Nir getNirForFactura(final int id) {
		// If several NIR rows point to the same invoice, only the first one returned is used.
		return Db.getInstance().query("SELECT * FROM niruri WHERE id_factura = ?", Nir::new, id).stream().findFirst().orElse(null);
	}

	public Vector<NirEntry> getNirEntries(final int idNir) {
		return Db.getInstance().query("SELECT * FROM nir_entries WHERE id_nir = ? ORDER BY id", NirEntry::new, idNir);
	}
}
