package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Categorie de produse; cota de TVA a produselor ei (tabela categorii).
 */
public class Categorie {
	public int idTva;

	public Categorie(final ResultSet rs) throws SQLException {
		this.idTva = rs.getInt("id_tva");
	}
}
