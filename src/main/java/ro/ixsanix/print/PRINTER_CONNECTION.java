package ro.ixsanix.print;

/** How a printer is reached: through its javax.print service or straight to the device. */
public enum PRINTER_CONNECTION {
	PRINT_SERVICE, DIRECTLY_TO_DEVICE
}
