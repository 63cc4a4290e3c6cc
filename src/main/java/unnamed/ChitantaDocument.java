package unnamed;

/** A chitanta document printed in flexible mode. */
public class ChitantaDocument {
}
