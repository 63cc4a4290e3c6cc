package unnamed;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Cota de TVA (tabela cote_tva); valoare 0.19 pentru 19%.
 */
public class CotaTva {
	public BigDecimal valoare;

	public CotaTva(final ResultSet rs) throws SQLException {
		this.valoare = rs.getBigDecimal("valoare");
	}
}
