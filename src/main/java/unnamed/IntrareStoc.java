/*
 * Maps one row of intrari_stoc to a stock lot of a warehouse.
 */
package unnamed;

import java.util.Date;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Lot de stoc intrat intr-o gestiune (tabela intrari_stoc).
 */
public class IntrareStoc {
	public int idStock;
	public int idGestiune;
	public Date data;
	public double cantitate;
	public double pret;

	public IntrareStoc(final ResultSet rs) throws SQLException {
		this.idStock = rs.getInt("id_stock");
		this.idGestiune = rs.getInt("id_gestiune");
		// getTimestamp keeps the time of day, which getDate would drop; Timestamp extends Date.
		this.data = rs.getTimestamp("data");
		this.cantitate = rs.getDouble("cantitate");
		this.pret = rs.getDouble("pret");
	}
}
