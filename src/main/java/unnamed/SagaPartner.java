package unnamed;

/**
 * Un partener (client sau furnizor) din SAGA.
 */
public class SagaPartner {
	public String cod;
	public String denumire;
	public String codFiscal;
	public String analitic;
}
