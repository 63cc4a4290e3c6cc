package ro.ixsanix.stocks;

/**
 * Tipul de stoc al unui tip de articol.
 */
public enum TIP_STOCK_DEVER {
	/**
	 * NESETAT is in neither list that SagaInventarExporter.cont passes to checkStockType.
	 */
	NESETAT, MARFA, MATERIE_PRIMA
}
