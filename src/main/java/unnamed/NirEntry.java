/*
 * Maps one row of nir_entries to an immutable NIR line whose values are exposed only through
 * Lombok getters.
 */
package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;

import lombok.Getter;

/**
 * Linie a unui NIR (tabela nir_entries).
 */
@Getter
public class NirEntry {
	private final int idNir;
	private final int idMagazie;
	private final int ingredientId;
	private final String denumireProdus;
	private final String um;
	private final double cant;
	private final double valoareCumparare;
	private final double tvaFurnizorTotal;
	private final int idTva;
	private final double ppuvtva;

	/**
	 * Each column is read by name; integer and double columns become 0 on SQL NULL, so a missing
	 * amount looks like a zero one.
	 */
	public NirEntry(final ResultSet rs) throws SQLException {
		this.idNir = rs.getInt("id_nir");
		this.idMagazie = rs.getInt("id_magazie");
		this.ingredientId = rs.getInt("ingredient_id");
		this.denumireProdus = rs.getString("denumire_produs");
		this.um = rs.getString("um");
		this.cant = rs.getDouble("cant");
		this.valoareCumparare = rs.getDouble("valoare_cumparare");
		this.tvaFurnizorTotal = rs.getDouble("tva_furnizor_total");
		this.idTva = rs.getInt("id_tva");
		this.ppuvtva = rs.getDouble("ppuvtva");
	}
}
