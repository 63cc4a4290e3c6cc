package unnamed;

import java.util.Hashtable;

import ro.ixsanix.clienti.ClientPersFizica;

/**
 * Entitatile citite dupa id, incarcate o data si pastrate.
 * <p>
 * Singleton
 */
public final class CacheManager {
	private static CacheManager instance = null;

	private final Hashtable<CacheType, Hashtable<Object, Object>> cache = new Hashtable<>();

	private CacheManager() {
	}

	public static synchronized CacheManager getInstance() {
		if (instance == null) {
			instance = new CacheManager();
		}
		return instance;
	}

	/** entitatea cu id-ul key (null daca nu exista); pentru CLIENT_PF_COD key e clientul si se intoarce CNP-ul */
	public synchronized Object get(final CacheType type, final Object key) {
		if (type == CacheType.CLIENT_PF_COD) {
			return ((ClientPersFizica) key).cnp;
		}
		return this.cache.computeIfAbsent(type, t -> new Hashtable<>()).computeIfAbsent(key,
				k -> Db.getInstance().query("SELECT * FROM " + type.table + " WHERE id = ?", type.mapper, k).stream().findFirst().orElse(null));
	}
}
