/*
 * Maps one documente row, used for both consumption and inventory documents, to its id, number,
 * date and warehouse.
 */
package unnamed;

import java.util.Date;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Document de consum sau de inventar (tabela documente).
 */
public class ConsumptionDocument {
	public int id;
	public int number;
	public Date date;
	public int warehouseId;

	public ConsumptionDocument(final ResultSet rs) throws SQLException {
		this.id = rs.getInt("id");
		this.number = rs.getInt("doc_number");
		this.date = rs.getDate("doc_date");
		this.warehouseId = rs.getInt("warehouse_id");
	}
}
