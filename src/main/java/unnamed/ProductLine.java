package unnamed;

import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

/** A product line of an order, as printed on a bon or label; lines of a group may be merged into one. */
public class ProductLine {
	public int orderId;
	public Vector<Integer> groupIds = new Vector<>();
	// printed before the product name
	public String name = "";
	public String productName;
	public String total;
	public String preparation;
	public Vector<ProductLine> secondaryProducts = new Vector<>();
	public Map<LabelParam, String> attributes = new Hashtable<>();
	private String mergedNames = "";

	public String getFullName() {
		return productName + mergedNames;
	}

	public void mergeWith(ProductLine other) {
		mergedNames += " + " + other.getFullName();
		secondaryProducts.addAll(other.secondaryProducts);
	}
}
