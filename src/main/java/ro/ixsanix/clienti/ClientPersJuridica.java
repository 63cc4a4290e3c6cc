/*
 * Company client built from a clienti row; adds the cui column to the fields that Client reads.
 */
package ro.ixsanix.clienti;

import java.sql.ResultSet;
import java.sql.SQLException;

import ro.ixsanix.utils.Client;

/**
 * Client persoana juridica.
 */
public class ClientPersJuridica extends Client {
	public String cui;

	public ClientPersJuridica(final ResultSet rs) throws SQLException {
		super(rs);
		this.cui = rs.getString("cui");
	}
}
