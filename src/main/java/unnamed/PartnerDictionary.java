package unnamed;

import ro.ixsanix.utils.Client;

/**
 * Cautarea partenerului SAGA al unui client: dupa codul fiscal, apoi dupa denumire.
 */
public class PartnerDictionary {
	private final PartnerIndex byCui;
	private final PartnerIndex byName;

	public PartnerDictionary(final PartnerIndex byCui, final PartnerIndex byName) {
		this.byCui = byCui;
		this.byName = byName;
	}

	/** null daca nu se gaseste */
	public SagaPartner findPartner(final String cui, final Client client) {
		final SagaPartner p = this.byCui.find(cui);
		return p != null ? p : this.byName.find(client.denumire);
	}
}
