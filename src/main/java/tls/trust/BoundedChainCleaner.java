/*
 * Rebuilds a server's certificate chain into a verified path that ends at a certificate from a
 * TrustAnchorIndex. clean starts from the first presented certificate and repeatedly appends a
 * signer of the current end. It prefers a trusted certificate from the index and otherwise takes a
 * remaining presented certificate, checking each link with isIssuedBy. Equality and hash code
 * follow the index alone.
 */
package tls.trust;

import base.EqualityUtil;

import certificates.ChainCleaner;

import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

public final class BoundedChainCleaner extends ChainCleaner {

    public final TrustAnchorIndex rootIndex;

    public BoundedChainCleaner(TrustAnchorIndex rootIndex) {
        this.rootIndex = rootIndex;
    }

    /**
     * Checks three things: name chaining (the certificate's issuer equals the issuer's subject),
     * the issuer's path-length constraint, and the signature. getBasicConstraints returns -1 for a
     * non-CA certificate, so it fails even with minIntermediates 0. A CA with pathLen 2 passes for
     * up to 2 intermediates below it.
     */
    public static boolean isIssuedBy(X509Certificate certificate, X509Certificate issuer, int minIntermediates) {
        if (!EqualityUtil.areEqual(certificate.getIssuerDN(), issuer.getSubjectDN()) || issuer.getBasicConstraints() < minIntermediates) {
            return false;
        }
        try {
            certificate.verify(issuer.getPublicKey());
            return true;
        } catch (GeneralSecurityException e) {
            return false;
        }
    }

    // Walks from the leaf certificate towards a trusted, self-signed certificate in at most 9 steps
    @Override
    public final List clean(String hostname, List chain) {
        try {
            // Copies the chain so certificates can be removed once used. An empty chain makes
            // removeFirst throw NoSuchElementException, which sneakyThrow passes on.
            ArrayDeque remaining = new ArrayDeque(chain);
            ArrayList result = new ArrayList();
            result.add(remaining.removeFirst());
            boolean foundTrustedCertificate = false;
            for (int step = 0; step < 9; step++) {
                X509Certificate x509Certificate = (X509Certificate) result.get(result.size() - 1);
                X509Certificate trustedCert = rootIndex.findByIssuer(x509Certificate);
                if (trustedCert != null) {
                    // When the leaf itself is the trusted certificate, it is not added a second
                    // time.
                    if (result.size() > 1 || !x509Certificate.equals(trustedCert)) {
                        result.add(trustedCert);
                    }
                    // A self-signed trusted certificate ends the path. The allowed count is size
                    // minus 2; for example, leaf, one intermediate and root gives 1. A trusted
                    // certificate that is not self-signed becomes the new end, and the search
                    // continues from it.
                    if (isIssuedBy(trustedCert, trustedCert, result.size() - 2)) {
                        return result;
                    }
                    foundTrustedCertificate = true;
                } else {
                    Iterator it = remaining.iterator();
                    X509Certificate signingCert;
                    do {
                        if (!it.hasNext()) {
                            // Running out of presented signers is fatal only before any trusted
                            // certificate has been reached. After that, the path up to the trusted
                            // certificate is returned.
                            if (!foundTrustedCertificate) {
                                throw new SSLPeerUnverifiedException("Failed to find a trusted cert that signed " + x509Certificate);
                            }
                            return result;
                        }
                        signingCert = (X509Certificate) it.next();
                    } while (!isIssuedBy(x509Certificate, signingCert, result.size() - 1));
                    // Removing the used certificate stops it being picked again, so a cycle of
                    // certificates cannot repeat.
                    it.remove();
                    result.add(signingCert);
                }
            }
            // Nine steps without reaching a self-signed trusted certificate rejects the chain.
            throw new SSLPeerUnverifiedException("Certificate chain too long: " + result);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BoundedChainCleaner)) {
            return false;
        }
        TrustAnchorIndex otherIndex = ((BoundedChainCleaner) obj).rootIndex;
        return EqualityUtil.areEqual(otherIndex, rootIndex);
    }

    @Override
    public final int hashCode() {
        return rootIndex.hashCode();
    }

    // Lets the checked SSL exceptions pass through the overridden signature
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
