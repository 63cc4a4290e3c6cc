package ro.ixsanix.contabilitate.export.uipath;

/**
 * Tipul unei facturi emise.
 */
public enum FacturaEmisaTipDocument {
	FACTURA, FACTURA_CU_BON_FISCAL, BON_FISCAL_CU_CUI
}
