/*
 * Maps one row of unitati_masura, keeping only the denumire column.
 */
package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Unitate de masura (tabela unitati_masura).
 */
public class UnitateMasura {
	public String denumire;

	public UnitateMasura(final ResultSet rs) throws SQLException {
		this.denumire = rs.getString("denumire");
	}
}
