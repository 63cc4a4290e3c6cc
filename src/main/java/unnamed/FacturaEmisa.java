/*
 * Maps one row of facturi_emise to an object whose lines start empty; the constructor only reads
 * the row, so the lines must be added separately.
 */
package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Vector;

import lombok.Getter;

import ro.ixsanix.contabilitate.export.uipath.FacturaEmisaTipDocument;

/**
 * Factura emisa catre un client (tabela facturi_emise), cu liniile ei.
 */
public class FacturaEmisa {
	public int id;
	public String numar;
	public Date data;
	public Date scadenta;
	public int idClient;
	public FacturaEmisaTipDocument tipDocument;
	@Getter
	private final Vector<FacturaEmisaLinie> linii = new Vector<>();

	public FacturaEmisa(final ResultSet rs) throws SQLException {
		this.id = rs.getInt("id");
		this.numar = rs.getString("numar");
		this.data = rs.getDate("data");
		this.scadenta = rs.getDate("scadenta");
		this.idClient = rs.getInt("id_client");
		// valueOf needs the column text to match a constant name exactly, or the constructor
		// throws.
		this.tipDocument = FacturaEmisaTipDocument.valueOf(rs.getString("tip_document"));
	}
}
