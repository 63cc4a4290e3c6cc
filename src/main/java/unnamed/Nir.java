package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;

import lombok.Getter;

/**
 * Nota de intrare receptie a unei facturi primite (tabela niruri).
 */
@Getter
public class Nir {
	private final int id;
	private final int numarNir;
	private final int idFactura;

	public Nir(final ResultSet rs) throws SQLException {
		this.id = rs.getInt("id");
		this.numarNir = rs.getInt("numar_nir");
		this.idFactura = rs.getInt("id_factura");
	}
}
