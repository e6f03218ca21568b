/*
 * Subclasses decide how a presented chain is cleaned, given the host name.
 */
package certificates;

import java.util.List;

/** Turns the chain a server presented into a path from its leaf to a trusted certificate. */
public abstract class ChainCleaner {
    public abstract List clean(String hostname, List chain);
}
