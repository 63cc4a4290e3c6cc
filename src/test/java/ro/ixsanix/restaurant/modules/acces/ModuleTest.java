/*
 * Tests that the access module's initialize reads command-line style options into static fields of
 * AccesFOPanel, and that its first module entry names a class that builds a JPanel. setUp seeds
 * three locations into a shared H2 database and tearDown removes them. init clears the panel's
 * static state before every call, so each assertion sees only what that call produced.
 */
package ro.ixsanix.restaurant.modules.acces;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Hashtable;
import java.util.List;

import javax.swing.JPanel;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.restaurant.modules.acces.gui.AccesFOPanel;
import unnamed.Db;
import unnamed.PanelEntry;
import unnamed.SessionContext;

class ModuleTest {

	@BeforeAll
	static void setUp() {
		// An externally supplied dbUrl wins; DB_CLOSE_DELAY=-1 keeps the in-memory H2 database
		// alive between connections.
		if (System.getProperty("dbUrl") == null) {
			System.setProperty("dbUrl", "jdbc:h2:mem:test;DB_CLOSE_DELAY=-1");
		}
		// The third column separates Bar and Sala (1) from Terasa (0); the no-argument case
		// expects exactly the rows holding 1.
		Db.getInstance().update("INSERT INTO locations VALUES (1, 'Bar', 1), (2, 'Terasa', 0), (3, 'Sala', 1)");
	}

	@AfterAll
	static void tearDown() {
		Db.getInstance().update("DELETE FROM locations WHERE id BETWEEN 1 AND 99");
	}

	private static List<String> init(final String... args) {
		// Both fields are static, so without this reset a value from the previous call would leak
		// into the next assertion.
		AccesFOPanel.locations.clear();
		AccesFOPanel.hardwareReader = false;
		new Module().initialize(args, new Hashtable());
		return AccesFOPanel.locations.stream().map(Object::toString).toList();
	}

	@Test
	void initialize() {
		// locatiile cerute, din baza, in ordinea data (si una inactiva)
		assertEquals(List.of("Terasa", "Bar"), init("-acceslocations", "Terasa,Bar", "-hardwarereader", "true"));
		assertTrue(AccesFOPanel.hardwareReader);
		assertSame(RestLogic.getInstance(), SessionContext.getInstance().logic);
		// fara argument: locatiile active; o valoare care nu e boolean lasa cititorul oprit
		assertEquals(List.of("Bar", "Sala"), init("-hardwarereader", "da"));
		assertFalse(AccesFOPanel.hardwareReader);
	}

	@Test
	void panelOpens() throws Exception {
		// Only the first entry is checked; the cast assumes getModules yields PanelEntry objects.
		final PanelEntry entry = (PanelEntry) new Module().getModules().iterator().next();
		assertEquals("Acces", entry.title);
		// Reflection needs an accessible no-argument constructor on the named class.
		assertInstanceOf(JPanel.class, Class.forName(entry.className).getDeclaredConstructor().newInstance());
	}
}
