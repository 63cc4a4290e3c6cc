package unnamed;

/** A sales line of a nota. */
public class NotaLine {
	public String productName;
	public String quantity;
	public String price;
	public String value;
	public boolean includesTips;
}
