package ro.ixsanix.contabilitate.export.saganew;

/**
 * Coloanele fisierului de iesiri importat in SAGA, in ordinea din SAGA (tip C/N/D, lungime, zecimale).
 */
public enum SAGA_IESIRI_FIELDS {
	NR_IESIRE('C', 16, 0), COD('C', 10, 0), DATA('D', 8, 0), SCADENT('D', 8, 0), TIP('C', 1, 0), TVAI('N', 1, 0), DEN_ART('C', 60, 0),
	UM('C', 5, 0), CANTITATE('N', 14, 3), DEN_TIP('C', 36, 0), TVA_ART('N', 2, 0), VALOARE('N', 15, 2), TVA('N', 15, 2), CONT('C', 20, 0),
	PRET_VANZ('N', 15, 2);

	public final char fieldType;
	public final int fieldLength;
	public final int decimalsCount;

	SAGA_IESIRI_FIELDS(final char fieldType, final int fieldLength, final int decimalsCount) {
		this.fieldType = fieldType;
		this.fieldLength = fieldLength;
		this.decimalsCount = decimalsCount;
	}
}
