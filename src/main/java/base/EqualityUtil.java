/*
 * Null-safe equality: two nulls are equal, while one null and a non-null are not.
 */
package base;

import java.util.Objects;

public abstract class EqualityUtil {
    public static boolean areEqual(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
