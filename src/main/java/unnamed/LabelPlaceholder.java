package unnamed;

/** The placeholders of the bon and nota label templates: %%name in lower case%%. */
public enum LabelPlaceholder {
	ITEM_NO, CLIENT_ADDRESS, CLIENT_PHONE, CLIENT_NAME, ORDER_ID, ORDER_ID_SHORT, ORDER_ID_LIVRARI, ORDER_DETAILS,
	MAIN_PRODUCT, PREPARATION, SECONDARY_PRODUCTS, TOTAL_ITEM, TOTAL_ORDER, INGREDIENTE, ALERGENI;

	public final String key = "%%" + name().toLowerCase() + "%%";
}
