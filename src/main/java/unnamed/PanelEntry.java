package unnamed;

/**
 * Un panou al unui modul: clasa lui (creata prin reflexie) si titlul tab-ului.
 */
public class PanelEntry {
	public final String className;
	public final String title;

	public PanelEntry(final String className, final String title) {
		this.className = className;
		this.title = title;
	}
}
