/*
 * Maps one products row. Id and category id are fixed once read, name and active flag stay public
 * and changeable, and Lombok adds getters.
 */
package ro.ixsanix.nomenclatura;

import java.sql.ResultSet;
import java.sql.SQLException;

import lombok.Getter;

/**
 * Un produs din nomenclatura (tabela products).
 */
@Getter
public class Product {
	private final int id;
	private final int idCategorie;
	public String denumire;
	public int activ;

	public Product(final ResultSet rs) throws SQLException {
		this.id = rs.getInt("id");
		this.idCategorie = rs.getInt("id_categorie");
		this.denumire = rs.getString("denumire");
		this.activ = rs.getInt("activ");
	}
}
