package unnamed;

/**
 * Tipul unei facturi primite.
 */
public enum TipFactura {
	Factura, BonFiscal, BorderouAchizitii
}
