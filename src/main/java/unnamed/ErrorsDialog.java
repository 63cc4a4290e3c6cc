package unnamed;

import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Arata o lista de erori si fisierul in care au fost salvate.
 */
public final class ErrorsDialog {

	public static void showErrors(final Vector<String> errors, final String fileName, final String title) {
		final JScrollPane text = new JScrollPane(new JTextArea(String.join("\n", errors), 15, 60));
		JOptionPane.showMessageDialog(null, new Object[] { "Erorile sunt salvate in " + fileName, text }, title, JOptionPane.ERROR_MESSAGE);
	}
}
