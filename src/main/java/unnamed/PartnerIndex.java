package unnamed;

import java.util.Hashtable;

import ro.deversoft.utils.noarch.Validators;

/**
 * Partenerii SAGA dupa o cheie normalizata (cod fiscal sau denumire: litere mari, fara RO in fata, fara spatii).
 */
public class PartnerIndex extends Hashtable<String, SagaPartner> {

	/** o cheie goala nu se pune (altfel toti partenerii fara cod s-ar gasi unul pe altul) */
	public void add(final String key, final SagaPartner partner) {
		if (Validators.correctString(key)) {
			put(NomenclaturaUtils.normalizeCode(key), partner);
		}
	}

	public SagaPartner find(final String key) {
		return Validators.correctString(key) ? get(NomenclaturaUtils.normalizeCode(key)) : null;
	}
}
