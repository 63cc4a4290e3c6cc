package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Linie a unui document de consum sau de inventar (tabela documente_linii).
 */
public class ConsumptionLine {
	public int productId;
	public String name;
	public String unit;
	public double quantity;
	public double value;

	public ConsumptionLine(final ResultSet rs) throws SQLException {
		this.productId = rs.getInt("product_id");
		this.name = rs.getString("name");
		this.unit = rs.getString("unit");
		this.quantity = rs.getDouble("quantity");
		this.value = rs.getDouble("line_value");
	}
}
