/*
 * Tests CertificateHostnameVerifier and BoundedChainCleaner against four certificates loaded once
 * from the certs.pem resource. Host checks go through a proxy SSLSession that presents the leaf.
 * The chain tests pass in an unordered, padded chain and expect either the path from leaf to
 * trusted root or a refusal.
 */
package tls.trust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

import org.junit.Test;

public class TlsTest {
    // certs.pem: a root CA, an intermediate CA it signed, a leaf the intermediate signed (dNSName
    // example.com and *.wild.example.com, iPAddress 127.0.0.1 and ::1), an unrelated certificate.
    private static final List<X509Certificate> CERTS = load();
    /**
     * These indexes depend on the resource listing the certificates in the order the comment above
     * gives; any failure while reading or parsing it becomes an IllegalStateException during class
     * initialization.
     */
    private static final X509Certificate ROOT = CERTS.get(0);
    private static final X509Certificate INTERMEDIATE = CERTS.get(1);
    private static final X509Certificate LEAF = CERTS.get(2);
    private static final X509Certificate UNRELATED = CERTS.get(3);

    private static List<X509Certificate> load() {
        try {
            List<X509Certificate> certs = new ArrayList<>();
            for (Certificate cert : CertificateFactory.getInstance("X.509")
                    .generateCertificates(TlsTest.class.getResourceAsStream("/certs.pem"))) {
                certs.add((X509Certificate) cert);
            }
            return certs;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Verifies the host against a session whose peer presented the leaf. */
    private static boolean verify(String host) {
        // The handler ignores which method is called and always returns the one-element array, so
        // the verifier can only get a usable answer from the peer-certificate call.
        SSLSession session = (SSLSession) Proxy.newProxyInstance(
                TlsTest.class.getClassLoader(), new Class<?>[] {SSLSession.class},
                (proxy, method, args) -> new Certificate[] {LEAF});
        return CertificateHostnameVerifier.INSTANCE.verify(host, session);
    }

    @Test
    public void verifierAcceptsListedNamesAndAddresses() {
        assertTrue(verify("example.com"));
        assertTrue(verify("Example.COM."));
        assertTrue(verify("a.wild.example.com"));
        assertTrue(verify("127.0.0.1"));
        assertTrue(verify("::1"));
    }

    @Test
    public void verifierRefusesOtherNamesAndAddresses() {
        // The wildcard covers exactly one label: a.wild.example.com matches, but
        // a.b.wild.example.com does not.
        assertFalse(verify("a.b.wild.example.com"));
        assertFalse(verify("other.example.com"));
        assertFalse(verify("127.0.0.2"));
        // A host containing a non-ASCII letter is refused rather than matched against example.com.
        assertFalse(verify("exämple.com"));
    }

    @Test
    public void cleanerOrdersTheChainFromLeafToTrustedRoot() {
        BoundedChainCleaner cleaner = new BoundedChainCleaner(new SubjectTrustAnchorIndex(ROOT));

        // UNRELATED is dropped, and ROOT ends the result although it is listed before
        // INTERMEDIATE, so the cleaner follows issuers from the first certificate rather than
        // keeping the input order.
        List<?> cleaned = cleaner.clean("example.com", List.of(LEAF, UNRELATED, ROOT, INTERMEDIATE));
        assertEquals(List.of(LEAF, INTERMEDIATE, ROOT), cleaned);
    }

    @Test
    public void cleanerRefusesAChainNoTrustedCertificateSigned() {
        // Only UNRELATED is trusted, so no path from the leaf reaches a trust anchor, even though
        // the full chain is supplied.
        BoundedChainCleaner cleaner = new BoundedChainCleaner(new SubjectTrustAnchorIndex(UNRELATED));

        assertThrows(SSLPeerUnverifiedException.class,
                () -> cleaner.clean("example.com", List.of(LEAF, INTERMEDIATE, ROOT)));
    }
}
