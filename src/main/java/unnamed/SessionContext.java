package unnamed;

import ro.ixsanix.restaurant.logic.RestLogic;

/**
 * Contextul sesiunii: logica folosita de module.
 * <p>
 * Singleton
 */
public final class SessionContext {
	private static SessionContext instance = null;

	public RestLogic logic;

	private SessionContext() {
	}

	public static synchronized SessionContext getInstance() {
		if (instance == null) {
			instance = new SessionContext();
		}
		return instance;
	}
}
