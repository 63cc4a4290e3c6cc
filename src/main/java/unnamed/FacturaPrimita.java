/*
 * Maps one row of facturi_primite; toString returns the invoice number, so lists and combo boxes
 * display it.
 */
package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import lombok.Getter;

/**
 * Factura primita de la un furnizor (tabela facturi_primite).
 */
public class FacturaPrimita {
	/**
	 * Read once from the row and never changed.
	 */
	@Getter
	private final int id;
	public int idFurnizor;
	public TipFactura tipFactura;
	public String nrFactura;
	public Date dataEmiterii;
	public Date dataScadenta;

	public FacturaPrimita(final ResultSet rs) throws SQLException {
		this.id = rs.getInt("id");
		this.idFurnizor = rs.getInt("id_furnizor");
		// The text must be exactly Factura, BonFiscal or BorderouAchizitii, or valueOf throws.
		this.tipFactura = TipFactura.valueOf(rs.getString("tip_factura"));
		this.nrFactura = rs.getString("nr_factura");
		this.dataEmiterii = rs.getDate("data_emiterii");
		this.dataScadenta = rs.getDate("data_scadenta");
	}

	@Override
	public String toString() {
		return this.nrFactura;
	}
}
