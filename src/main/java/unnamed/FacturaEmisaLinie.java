/*
 * Maps one row of facturi_emise_linii to public fields; numeric columns read as 0 when SQL NULL.
 */
package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Linie a unei facturi emise (tabela facturi_emise_linii).
 */
public class FacturaEmisaLinie {
	public int idProdus;
	public String denumire;
	public String um;
	public double cantitate;
	public double valoare;
	public double tva;
	public double pret;
	/**
	 * Not set by the constructor; stays null until the owning invoice is assigned.
	 */
	public FacturaEmisa factura;

	public FacturaEmisaLinie(final ResultSet rs) throws SQLException {
		this.idProdus = rs.getInt("id_produs");
		this.denumire = rs.getString("denumire");
		this.um = rs.getString("um");
		this.cantitate = rs.getDouble("cantitate");
		this.valoare = rs.getDouble("valoare");
		this.tva = rs.getDouble("tva");
		this.pret = rs.getDouble("pret");
	}
}
