/*
 * Shows a modal error dialog over the parent, blocking the caller until the user closes it.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Mesaje catre utilizator.
 */
public final class MessageDialogs {

	public static void showError(final Component parent, final String message, final String title) {
		JOptionPane.showMessageDialog(parent, message, title, JOptionPane.ERROR_MESSAGE);
	}
}
