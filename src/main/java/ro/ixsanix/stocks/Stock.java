/*
 * Maps one stocks row. Every column except activ is fixed once read, and Lombok adds a getter for
 * each field.
 */
package ro.ixsanix.stocks;

import java.sql.ResultSet;
import java.sql.SQLException;

import lombok.Getter;

/**
 * Un articol de stoc (tabela stocks).
 */
@Getter
public class Stock {
	private final int id;
	private final int idTipArticol;
	private final String label;
	private final int idUnit;
	public int activ;

	public Stock(final ResultSet rs) throws SQLException {
		this.id = rs.getInt("id");
		this.idTipArticol = rs.getInt("id_tip_articol");
		this.label = rs.getString("label");
		this.idUnit = rs.getInt("id_unit");
		this.activ = rs.getInt("activ");
	}
}
