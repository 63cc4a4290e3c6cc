/*
 * Holds one JDBC connection opened from the dbUrl setting, with an H2 file database as the
 * default, and runs schema.sql from the classpath right after connecting. Queries and updates bind
 * their arguments by position and turn SQLException into IllegalStateException. Both public
 * methods are synchronized, so calls on the shared connection run one at a time.
 */
package unnamed;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Conexiunea JDBC la baza de date (setarea dbUrl); la prima folosire ruleaza schema.sql.
 * <p>
 * Singleton
 */
public final class Db {
	private static Db instance = null;

	private final Connection connection;

	/** transforma randul curent intr-un obiect */
	public interface RowMapper<T> {
		T map(ResultSet rs) throws SQLException;
	}

	private Db() {
		try {
			this.connection = DriverManager.getConnection(AppSettings.getInstance().get("dbUrl", "jdbc:h2:./data/ixsanix"));
			// The script runs at every start, so schema.sql must allow for tables that already
			// exist.
			this.connection.createStatement().execute("RUNSCRIPT FROM 'classpath:/schema.sql'");
		} catch (final SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	public static synchronized Db getInstance() {
		if (instance == null) {
			instance = new Db();
		}
		return instance;
	}

	private PreparedStatement prepare(final String sql, final Object... args) throws SQLException {
		final PreparedStatement ps = this.connection.prepareStatement(sql);
		for (int i = 0; i < args.length; i++) {
			// JDBC parameters are 1-based: args[0] fills the first ?.
			ps.setObject(i + 1, args[i]);
		}
		return ps;
	}

	public synchronized <T> Vector<T> query(final String sql, final RowMapper<T> rowMapper, final Object... args) {
		try (PreparedStatement ps = prepare(sql, args); ResultSet rs = ps.executeQuery()) {
			final Vector<T> result = new Vector<>();
			while (rs.next()) {
				// The mapper reads only the current row; an empty result gives an empty Vector,
				// never null.
				result.add(rowMapper.map(rs));
			}
			return result;
		} catch (final SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	public synchronized int update(final String sql, final Object... args) {
		try (PreparedStatement ps = prepare(sql, args)) {
			return ps.executeUpdate();
		} catch (final SQLException e) {
			throw new IllegalStateException(e);
		}
	}
}
