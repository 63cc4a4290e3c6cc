/*
 * Lists clients and suppliers from the clienti table through Db. Client.fromRow turns each row
 * into a person or company client.
 */
package unnamed;

import java.util.Vector;

import ro.ixsanix.utils.Client;

/**
 * Clientii si furnizorii.
 * <p>
 * Singleton
 */
public final class ClientLogic {
	private static ClientLogic instance = null;

	private ClientLogic() {
	}

	public static synchronized ClientLogic getInstance() {
		if (instance == null) {
			instance = new ClientLogic();
		}
		return instance;
	}

	/** -1 = oricare */
	public Vector<Client> getClients(final int activ, final int furnizor) {
		// Each filter value is bound twice, so -1 turns off that condition. For example (1, 0)
		// gives active clients that are not suppliers.
		return Db.getInstance().query("SELECT * FROM clienti WHERE (? = -1 OR activ = ?) AND (? = -1 OR furnizor = ?) ORDER BY id", Client::fromRow,
				activ, activ, furnizor, furnizor);
	}

	public Vector<Client> getClientsInGroup(final String grupa, final int activ) {
		return Db.getInstance().query("SELECT * FROM clienti WHERE grupa = ? AND (? = -1 OR activ = ?) ORDER BY id", Client::fromRow, grupa, activ, activ);
	}

	public Vector<Client> getAllClients() {
		return getClients(-1, -1);
	}
}
