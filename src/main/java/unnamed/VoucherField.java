package unnamed;

/** The fields of a RetuRO deposit voucher. */
public enum VoucherField {
	COD, VALOARE, AMBALAJE, DATA
}
