/*
 * Indexes trusted certificates by subject, so a certificate's signer can be looked up by its
 * issuer name and then confirmed by signature. The constructor groups certificates that share a
 * subject into insertion-ordered sets. findByIssuer tries each certificate in the set and returns
 * the first whose public key verifies the given certificate. Equality and hash code depend only on
 * the grouped map.
 */
package tls.trust;

import base.EqualityUtil;

import java.security.cert.X509Certificate;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

public final class SubjectTrustAnchorIndex implements TrustAnchorIndex {

    public final LinkedHashMap issuerMap;

    public SubjectTrustAnchorIndex(X509Certificate... trustedCerts) {
        // Group the trusted certificates by their subject
        LinkedHashMap bySubject = new LinkedHashMap();
        for (X509Certificate trustedCert : trustedCerts) {
            X500Principal subjectX500Principal = trustedCert.getSubjectX500Principal();
            Object obj = bySubject.get(subjectX500Principal);
            if (obj == null) {
                obj = new LinkedHashSet();
                bySubject.put(subjectX500Principal, obj);
            }
            ((Set) obj).add(trustedCert);
        }
        this.issuerMap = bySubject;
    }

    @Override
    public final boolean equals(Object obj) {
        return obj == this || (obj instanceof SubjectTrustAnchorIndex && EqualityUtil.areEqual(((SubjectTrustAnchorIndex) obj).issuerMap, this.issuerMap));
    }

    @Override
    public final X509Certificate findByIssuer(X509Certificate x509Certificate) {
        X500Principal issuerX500Principal = x509Certificate.getIssuerX500Principal();
        // Several anchors can share a subject, for example a renewed root with a new key, so the
        // name only narrows the candidates.
        Set candidates = (Set) this.issuerMap.get(issuerX500Principal);
        if (candidates == null) {
            return null;
        }
        for (Object next : candidates) {
            X509Certificate candidate = (X509Certificate) next;
            try {
                // Any verification exception, not just a signature mismatch, moves on to the next
                // candidate. Reaching the end returns null, meaning no candidate with that subject
                // signed the certificate.
                x509Certificate.verify(candidate.getPublicKey());
                return candidate;
            } catch (Exception e) {
                // not signed by this candidate, try the next one
            }
        }
        return null;
    }

    @Override
    public final int hashCode() {
        return this.issuerMap.hashCode();
    }
}
