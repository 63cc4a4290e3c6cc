package unnamed;

/** A aviz document printed in flexible mode. */
public class AvizDocument {
}
