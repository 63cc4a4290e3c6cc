/*
 * Starts the program: loads the settings, initializes the access module with the command-line
 * arguments, then shows a window with one tab per panel the module lists plus a SAGA export tab.
 */
package ro.ixsanix.restaurant;

import java.awt.Component;
import java.util.Hashtable;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;

import ro.ixsanix.restaurant.modules.acces.Module;
import unnamed.AppSettings;
import unnamed.ExportPanel;
import unnamed.PanelEntry;

/**
 * Pornirea programului: initializeaza modulul de acces si deschide fereastra cu panourile lui si exportul SAGA.
 */
public final class Main {

	private Main() {
	}

	public static void main(final String[] args) throws Exception {
		// Reads the settings file before the module and panels are created.
		AppSettings.getInstance();
		final Module module = new Module();
		module.initialize(args, new Hashtable());

		final JTabbedPane tabs = new JTabbedPane();
		for (final Object o : module.getModules()) {
			final PanelEntry entry = (PanelEntry) o;
			// Each entry names a Component class that is built by reflection through its
			// no-argument constructor.
			tabs.addTab(entry.title, (Component) Class.forName(entry.className).getDeclaredConstructor().newInstance());
		}
		tabs.addTab("Export SAGA", new ExportPanel());

		final JFrame frame = new JFrame("ixsanix restaurant");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.add(tabs);
		frame.setSize(800, 600);
		frame.setVisible(true);
	}
}
