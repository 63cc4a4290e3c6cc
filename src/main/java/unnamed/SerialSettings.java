package unnamed;

import lombok.Getter;
import lombok.Setter;

/** Settings of a serial port; data bits, stop bits and parity are the numbers purejavacomm's constants hold. */
public class SerialSettings {
	public String portName;
	public int baudRate;
	@Getter @Setter
	private int dataBits;
	@Getter @Setter
	private int stopBits;
	@Getter @Setter
	private int parity;
}
