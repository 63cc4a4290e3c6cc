package unnamed;

import com.linuxense.javadbf.DBFDataType;
import com.linuxense.javadbf.DBFField;

/**
 * O coloana a unui fisier DBF; tipul se da prin litera DBF ('C', 'N', 'D').
 */
public class ListItem extends DBFField {
	public void setType(final char type) {
		setType(DBFDataType.fromCode(type));
	}
}
