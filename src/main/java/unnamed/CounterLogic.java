package unnamed;

/**
 * Contoare cu nume pastrate in baza de date (tabela counters).
 * <p>
 * Singleton
 */
public final class CounterLogic {
	private static CounterLogic instance = null;

	private CounterLogic() {
	}

	public static synchronized CounterLogic getInstance() {
		if (instance == null) {
			instance = new CounterLogic();
		}
		return instance;
	}

	/** valoarea curenta (1 pentru un contor nou); daca increment, se pastreaza valoarea + 1 */
	public synchronized int getCounter(final String name, final String description, final boolean increment) {
		final int value = Db.getInstance().query("SELECT val FROM counters WHERE name = ?", rs -> rs.getInt(1), name).stream().findFirst().orElse(1);
		if (increment) {
			setCounter(name, description, true, value);
		}
		return value;
	}

	/** pastreaza valoarea (+ 1 daca increment) */
	public synchronized void setCounter(final String name, final String description, final boolean increment, final int value) {
		Db.getInstance().update("MERGE INTO counters (name, description, val) KEY (name) VALUES (?, ?, ?)", name, description,
				increment ? value + 1 : value);
	}
}
