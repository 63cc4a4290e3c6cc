/*
 * Base for clients and suppliers read from a clienti row. The constructor reads the shared columns
 * and fromRow picks the subclass from the tip column. Identity rests on id alone, in both equals
 * and hashCode, and toString shows the name.
 */
package ro.ixsanix.utils;

import java.sql.ResultSet;
import java.sql.SQLException;

import lombok.Getter;

import ro.ixsanix.clienti.ClientPersFizica;
import ro.ixsanix.clienti.ClientPersJuridica;

/**
 * Client sau furnizor (tabela clienti; coloana tip: PJ persoana juridica, PF persoana fizica). Egal dupa id.
 */
public abstract class Client {
	@Getter
	private final int id;
	public String denumire;
	public int activ;
	public int furnizor;
	public String grupa;

	protected Client(final ResultSet rs) throws SQLException {
		this.id = rs.getInt("id");
		this.denumire = rs.getString("denumire");
		this.activ = rs.getInt("activ");
		this.furnizor = rs.getInt("furnizor");
		this.grupa = rs.getString("grupa");
	}

	public static Client fromRow(final ResultSet rs) throws SQLException {
		// Any tip other than "PF", including null, gives a company client.
		return "PF".equals(rs.getString("tip")) ? new ClientPersFizica(rs) : new ClientPersJuridica(rs);
	}

	@Override
	public boolean equals(final Object o) {
		return o instanceof Client && ((Client) o).id == this.id;
	}

	@Override
	public int hashCode() {
		return this.id;
	}

	@Override
	public String toString() {
		return this.denumire;
	}
}
