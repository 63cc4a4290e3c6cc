package unnamed;

import ro.ixsanix.nomenclatura.Product;

/**
 * Ce tine CacheManager: tabela si clasa fiecarui tip de entitate; CLIENT_PF_COD da codul (CNP) unui client persoana fizica.
 */
public enum CacheType {
	GESTIUNE("gestiuni", Warehouse::new), COTA_TVA("cote_tva", CotaTva::new), TIP_ARTICOL("tipuri_articol", ArticleType::new),
	PRODUS("products", Product::new), CATEGORIE("categorii", Categorie::new), UNITATE_MASURA("unitati_masura", UnitateMasura::new),
	CLIENT_PF_COD(null, null);

	final String table;
	final Db.RowMapper<?> mapper;

	CacheType(final String table, final Db.RowMapper<?> mapper) {
		this.table = table;
		this.mapper = mapper;
	}
}
