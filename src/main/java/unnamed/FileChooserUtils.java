package unnamed;

import java.awt.Component;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import ro.deversoft.utils.noarch.FileUtils;

/**
 * Alegerea unui fisier.
 */
public final class FileChooserUtils {

	/** calea fisierului ales (cu extensia ext), null daca nu s-a ales nimic */
	public static String chooseFile(final Component parent, final String title, final String ext) {
		final JFileChooser chooser = new JFileChooser(FileUtils.getCurrentDirAsFile());
		chooser.setDialogTitle(title);
		chooser.setFileFilter(new FileNameExtensionFilter(ext, ext));
		return chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile().getAbsolutePath() : null;
	}
}
