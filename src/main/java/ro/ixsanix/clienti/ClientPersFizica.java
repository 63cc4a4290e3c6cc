/*
 * Individual client built from a clienti row; adds the cnp column to the fields Client reads.
 */
package ro.ixsanix.clienti;

import java.sql.ResultSet;
import java.sql.SQLException;

import ro.ixsanix.utils.Client;

/**
 * Client persoana fizica.
 */
public class ClientPersFizica extends Client {
	public String cnp;

	public ClientPersFizica(final ResultSet rs) throws SQLException {
		super(rs);
		this.cnp = rs.getString("cnp");
	}
}
