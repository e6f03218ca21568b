/*
 * A regex screens the input first; text with a colon is parsed by InetAddress, and dotted text is
 * checked by hand as four decimal parts.
 */
package hostnames;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.regex.Pattern;

/** Tells IP address literals from host names and gives their canonical text. */
public abstract class DomainNormalizer {
    /**
     * The first branch allows only digits and dots, and the second needs a colon among hex digits
     * and dots, so example.com matches neither and gives null.
     */
    public static final CompiledPattern ipAddressPattern =
            new CompiledPattern(Pattern.compile("[0-9.]+|[0-9a-fA-F.]*:[0-9a-fA-F:.]*"));

    public static final class CompiledPattern {
        public final Pattern pattern;

        public CompiledPattern(Pattern pattern) {
            this.pattern = pattern;
        }
    }

    /** The canonical text of an IPv4 or IPv6 literal, or null for anything else. */
    public static String normalize(String host) {
        if (!ipAddressPattern.pattern.matcher(host).matches()) {
            return null;
        }
        if (host.contains(":")) {
            // With a colon, InetAddress parses the literal or fails; it never asks DNS.
            try {
                return InetAddress.getByName(host).getHostAddress();
            } catch (UnknownHostException e) {
                return null;
            }
        }
        // The limit of -1 keeps trailing empty parts, so 1.2.3.4. splits into five parts and is
        // refused.
        String[] parts = host.split("\\.", -1);
        if (parts.length != 4) {
            return null;
        }
        StringBuilder address = new StringBuilder();
        for (String part : parts) {
            // The 1-to-3 digit check runs first, so parseInt never sees an empty or overlong part;
            // 256 passes that check but fails the 255 bound.
            if (!part.matches("\\d{1,3}") || Integer.parseInt(part) > 255) {
                return null;
            }
            address.append(address.length() == 0 ? "" : ".").append(Integer.parseInt(part));
        }
        return address.toString();
    }
}
