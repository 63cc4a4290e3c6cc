package unnamed;

import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.util.concurrent.Callable;

import javax.swing.SwingUtilities;

import ro.deversoft.utils.noarch.Logger;

/**
 * Ruleaza o sarcina in afara firului de evenimente; pe firul de evenimente asteapta intr-o SecondaryLoop, ca dialogurile sarcinii sa mearga.
 */
public final class BackgroundTask {

	private BackgroundTask() {
	}

	/** rezultatul sarcinii; la o exceptie (logata) null */
	public static Object run(final Callable<?> task) {
		final Object[] result = new Object[1];
		final Runnable job = () -> {
			try {
				result[0] = task.call();
			} catch (final Exception e) {
				Logger.logException(BackgroundTask.class.getName(), e);
			}
		};
		if (!SwingUtilities.isEventDispatchThread()) {
			job.run();
			return result[0];
		}
		final SecondaryLoop loop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
		new Thread(() -> {
			job.run();
			// iesirea trece prin coada, deci vine dupa enter()
			SwingUtilities.invokeLater(loop::exit);
		}).start();
		loop.enter();
		return result[0];
	}
}
