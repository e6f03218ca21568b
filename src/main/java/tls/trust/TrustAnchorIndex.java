/*
 * A lookup from an X.509 certificate to the trusted certificate that issued it.
 */
package tls.trust;

import java.security.cert.X509Certificate;

public interface TrustAnchorIndex {
    /** The trusted certificate that signed the given one, or null. */
    X509Certificate findByIssuer(X509Certificate certificate);
}
