package unnamed;

import java.util.Date;
import java.util.Map;
import java.util.Set;

import com.linuxense.javadbf.DBFWriter;

import ro.ixsanix.utils.Client;
import ro.deversoft.utils.noarch.Logger;

/**
 * Exporta in SAGA liniile facturilor emise pe bon fiscal (subunitati), cu aceleasi randuri ca iesirile.
 * <p>
 * Singleton
 */
public final class SagaSubunitatiExporter {
	private static SagaSubunitatiExporter instance = null;

	private SagaSubunitatiExporter() {
	}

	/**
	 * Synchronized so that two concurrent first calls cannot each create an instance.
	 */
	public static synchronized SagaSubunitatiExporter getInstance() {
		if (instance == null) {
			instance = new SagaSubunitatiExporter();
		}
		return instance;
	}

	/** IE_<start>_<stop>_SUBUNITATI.DBF; cota si contul produselor vin din exportDict (umplut de exportul iesirilor) */
	public void exportSubunitati(final Date start, final Date stop, final String folder, final Set<FacturaEmisaLinie> linii,
			final Map<Integer, Client> clients, final PartnerDictionary clienti, final Map exportDict) {
		Logger.logDebugVerbose(this, "Export SAGA SUBUNITATI -- START");
		// The table and rows come from the iesiri exporter, so this file has the same columns as
		// IE_<start>_<stop>_IESIRI.
		final DBFWriter table = SagaIesiriExporter.buildIesiriTable();
		for (final FacturaEmisaLinie l : linii) {
			// exportDict must already hold the product accounts and VAT rates, so the iesiri
			// export has to run first.
			table.addRecord(SagaIesiriExporter.buildRow(l, clients, clienti, exportDict));
		}
		SagaIesiriExporter.write(table, folder, start, stop, "SUBUNITATI");
		Logger.logDebugVerbose(this, "Export SAGA SUBUNITATI -- END");
	}
}
