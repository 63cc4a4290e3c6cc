/*
 * Adds one button that runs the full SAGA export and then shows the returned folder in a label and
 * any collected errors in one dialog.
 */
package unnamed;

import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panoul de export SAGA: butonul porneste exportul complet si arata folderul sau erorile.
 */
public class ExportPanel extends JPanel {
	private final JLabel folderLabel = new JLabel(" ");

	public ExportPanel() {
		final JButton button = new JButton("Export complet SAGA");
		button.addActionListener(e -> {
			// A fresh vector each click, so errors of an earlier run are not shown again.
			final Vector<String> errors = new Vector<>();
			final String folder = SagaFullExporter.getInstance().exportAll(this, errors);
			if (folder != null) {
				this.folderLabel.setText("Export salvat in " + folder);
			}
			if (!errors.isEmpty()) {
				MessageDialogs.showError(this, String.join("\n", errors), "Export SAGA");
			}
		});
		add(button);
		add(this.folderLabel);
	}
}
