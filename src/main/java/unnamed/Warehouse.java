/*
 * Maps one row of gestiuni to a warehouse with its code, goods and raw-material accounts.
 */
package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Gestiune (magazie), cu conturile ei (tabela gestiuni).
 */
public class Warehouse {
	public int id;
	public String warehouseCode;
	public String goodsAccount;
	public String rawMaterialAccount;
	public String group;

	public Warehouse(final ResultSet rs) throws SQLException {
		this.id = rs.getInt("id");
		this.warehouseCode = rs.getString("warehouse_code");
		this.goodsAccount = rs.getString("goods_account");
		this.rawMaterialAccount = rs.getString("raw_material_account");
		// The column is named grupa, unlike the other English column names.
		this.group = rs.getString("grupa");
	}
}
