package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * O locatie (bar, terasa, ...) din tabela locations; afisata prin denumire.
 */
public class Location {
	public int id;
	public String denumire;
	public int activ;

	public Location(final ResultSet rs) throws SQLException {
		this.id = rs.getInt("id");
		this.denumire = rs.getString("denumire");
		this.activ = rs.getInt("activ");
	}

	@Override
	public String toString() {
		return this.denumire;
	}
}
