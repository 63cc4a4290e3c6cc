package unnamed;

/** A factura document printed in flexible mode. */
public class FacturaDocument {
}
