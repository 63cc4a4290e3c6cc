/*
 * Maps one tipuri_articol row to its code, its stock type (converted by TIP_STOCK_DEVER.valueOf
 * from stock_type) and its credit and debit accounts.
 */
package unnamed;

import ro.ixsanix.stocks.TIP_STOCK_DEVER;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Tip de articol, cu conturile contabile (tabela tipuri_articol).
 */
public class ArticleType {
	public String code;
	public TIP_STOCK_DEVER stockType;
	public String creditAccount;
	public String debitAccount;

	public ArticleType(final ResultSet rs) throws SQLException {
		this.code = rs.getString("code");
		this.stockType = TIP_STOCK_DEVER.valueOf(rs.getString("stock_type"));
		this.creditAccount = rs.getString("credit_account");
		this.debitAccount = rs.getString("debit_account");
	}
}
