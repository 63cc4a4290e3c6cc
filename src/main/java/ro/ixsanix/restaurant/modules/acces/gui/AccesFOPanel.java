package ro.ixsanix.restaurant.modules.acces.gui;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import unnamed.Location;

/**
 * Panoul de acces front-office: locatiile primite de la Module si daca cititorul hardware e pornit.
 */
public class AccesFOPanel extends JPanel {
	public static boolean hardwareReader = false;
	public static Vector<Location> locations = new Vector<>();

	public AccesFOPanel() {
		super(new BorderLayout());
		add(new JLabel("Cititor hardware: " + (hardwareReader ? "pornit" : "oprit")), BorderLayout.NORTH);
		add(new JScrollPane(new JList<>(locations)), BorderLayout.CENTER);
	}
}
