package unnamed;

import java.util.Collection;
import java.util.Hashtable;

/**
 * Un modul al aplicatiei: panourile lui (PanelEntry) si initializarea din argumentele liniei de comanda.
 */
public interface ApplicationModule {
	Collection getModules();

	void initialize(String[] args, Hashtable params);
}
