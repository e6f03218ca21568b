/*
 * Decides whether a TLS session's leaf certificate covers the requested host name. verify rejects
 * non-ASCII host names and then calls matchesHostname. IP-address hosts are compared against
 * normalized iPAddress subject alternative names. Other hosts are compared against dNSName
 * entries, using exact or single-label wildcard matching. Only subject alternative names are
 * consulted; the certificate's common name is never read.
 */
package tls.trust;

import base.EqualityUtil;

import support.Preconditions;

import text.CharSequences;
import text.Strings;

import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;

import collections.EmptyValues;

import hostnames.DomainNormalizer;

public final class CertificateHostnameVerifier implements HostnameVerifier {

    public static final CertificateHostnameVerifier INSTANCE = new CertificateHostnameVerifier();

    /**
     * Collects the string values of subject alternative name entries whose first element equals
     * type; each entry is a list of type code and value. A missing extension and a parsing failure
     * both give an empty list, which matchesHostname treats as no match.
     */
    public static List getSubjectAltNames(X509Certificate x509Certificate, int type) {
        try {
            Collection<List<?>> subjectAlternativeNames = x509Certificate.getSubjectAlternativeNames();
            if (subjectAlternativeNames == null) {
                return EmptyValues.EMPTY_LIST;
            }
            ArrayList names = new ArrayList();
            for (List<?> entry : subjectAlternativeNames) {
                // Entries with fewer than two elements, or with a null value, are skipped rather
                // than failing the whole lookup.
                if (entry != null && entry.size() >= 2 && EqualityUtil.areEqual(entry.get(0), Integer.valueOf(type))) {
                    Object obj = entry.get(1);
                    if (obj != null) {
                        names.add((String) obj);
                    }
                }
            }
            return names;
        } catch (CertificateParsingException e) {
            return EmptyValues.EMPTY_LIST;
        }
    }

    // True when the UTF-8 encoding of the string takes exactly one byte per char
    public static boolean isAscii(String str) {
        int length = str.length();
        int endIndex = str.length();
        if (endIndex >= 0) {
            if (endIndex <= str.length()) {
                long utf8Size = 0L;
                int i = 0;
                while (i < endIndex) {
                    char charAt = str.charAt(i);
                    // Counts UTF-8 bytes: 1 below U+0080, 2 below U+0800, 4 for a valid surrogate
                    // pair taken together, and 3 for other chars. For "héllo" the count is 6
                    // against a length of 5, so the result is false.
                    if (charAt < '\u0080') {
                        utf8Size += 1L;
                    } else {
                        int byteCount;
                        if (charAt < '\u0800') {
                            byteCount = 2;
                        } else {
                            if (charAt >= '\ud800' && charAt <= '\udfff') {
                                int next = i + 1;
                                char lowSurrogate;
                                if (next < endIndex) {
                                    lowSurrogate = str.charAt(next);
                                } else {
                                    lowSurrogate = '\0';
                                }
                                if (charAt <= '\udbff' && lowSurrogate >= '\udc00' && lowSurrogate <= '\udfff') {
                                    utf8Size += 4;
                                    i += 2;
                                    continue;
                                }
                                utf8Size += 1L;
                                i = next;
                                continue;
                            }
                            byteCount = 3;
                        }
                        utf8Size += byteCount;
                    }
                    i++;
                }
                return length == (int) utf8Size;
            }
            Preconditions.rangeError("endIndex > string.length: ", endIndex, " > ", str.length());
        } else {
            Preconditions.invalidArgument("endIndex < beginIndex: " + endIndex + " < 0");
        }
        return false;
    }

    // IP addresses are checked against iPAddress entries (7), host names against dNSName entries (2)
    public static boolean matchesHostname(String hostname, X509Certificate x509Certificate) {
        if (!DomainNormalizer.ipAddressPattern.pattern.matcher(hostname).matches()) {
            // Lower-casing ASCII input with Locale.US makes the comparison case-insensitive
            // without locale-specific rules. Non-ASCII hosts are compared exactly as given.
            String host = isAscii(hostname) ? hostname.toLowerCase(Locale.US) : hostname;
            List subjectAltNames = getSubjectAltNames(x509Certificate, 2);
            if (subjectAltNames.isEmpty()) {
                return false;
            }
            Iterator it = subjectAltNames.iterator();
            while (it.hasNext()) {
                String altName = (String) it.next();
                // The pair is skipped if either side is empty, starts with a dot, or ends with two
                // dots, so ".host.test" or "host.." never matches.
                if (host.length() != 0 && !Strings.startsWith(host, ".", false) && !host.endsWith("..")
                        && altName != null && altName.length() != 0 && !Strings.startsWith(altName, ".", false) && !altName.endsWith("..")) {
                    // Both sides get a trailing dot, so "host.test" and "host.test." compare
                    // equal.
                    String absoluteHost = host.endsWith(".") ? host : host + '.';
                    if (!altName.endsWith(".")) {
                        altName = altName + '.';
                    }
                    String pattern = isAscii(altName) ? altName.toLowerCase(Locale.US) : altName;
                    if (!CharSequences.contains(pattern, "*")) {
                        if (absoluteHost.equals(pattern)) {
                            return true;
                        }
                    } else if (Strings.startsWith(pattern, "*.", false) && CharSequences.indexOf(pattern, '*', 1, 4) == -1
                            && absoluteHost.length() >= pattern.length() && !"*.".equals(pattern)) {
                        // Only patterns beginning with "*." and containing no further '*' reach
                        // here, and a bare "*." is excluded. For example, "*.host.test." leaves
                        // the suffix ".host.test.".
                        String suffix = pattern.substring(1);
                        if (absoluteHost.endsWith(suffix)) {
                            // With suffix ".host.test.", the host "a.host.test." leaves the prefix
                            // "a" of length 1 with no dot, so it matches. "b.a.host.test." leaves
                            // "b.a", which contains a dot, so it does not.
                            int prefixLength = absoluteHost.length() - suffix.length();
                            // The wildcard only stands for a single label
                            if (prefixLength <= 0 || CharSequences.lastIndexOf(absoluteHost, '.', prefixLength - 1, 4) == -1) {
                                return true;
                            }
                        }
                    }
                }
            }
            return false;
        }
        // Both the host and each iPAddress entry go through DomainNormalizer.normalize, and equal
        // results match. No wildcard matching applies to addresses.
        String normalizedHost = DomainNormalizer.normalize(hostname);
        List ipAddressAltNames = getSubjectAltNames(x509Certificate, 7);
        if (ipAddressAltNames.isEmpty()) {
            return false;
        }
        Iterator it = ipAddressAltNames.iterator();
        while (it.hasNext()) {
            if (EqualityUtil.areEqual(normalizedHost, DomainNormalizer.normalize((String) it.next()))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean verify(String hostname, SSLSession session) {
        // Non-ASCII host names are rejected outright rather than matched.
        if (isAscii(hostname)) {
            try {
                // Only the first peer certificate is checked. An SSLException from
                // getPeerCertificates, such as an unverified peer, counts as no match.
                return matchesHostname(hostname, (X509Certificate) session.getPeerCertificates()[0]);
            } catch (SSLException e) {
                return false;
            }
        }
        return false;
    }
}
