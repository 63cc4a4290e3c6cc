package unnamed;

/**
 * Fisierul DBF de furnizori pentru SAGA; difera de cel de clienti doar prin nume.
 */
public class FurnizoriDbfFormat extends ClientiDbfFormat {
	@Override
	public String getName() {
		return "Furnizori";
	}
}
