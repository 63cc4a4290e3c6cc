package unnamed;

import java.util.Date;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Modificare de pret a unui articol de stoc (tabela modificari_pret).
 */
public class ModificarePret {
	public int id;
	public int idStock;
	public Date dataModificare;
	public double pretNou;

	public ModificarePret(final ResultSet rs) throws SQLException {
		this.id = rs.getInt("id");
		this.idStock = rs.getInt("id_stock");
		this.dataModificare = rs.getTimestamp("data_modificare");
		this.pretNou = rs.getDouble("pret_nou");
	}
}
