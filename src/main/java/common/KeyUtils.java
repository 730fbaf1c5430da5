package common;

import java.util.Arrays;
import java.util.Objects;

/**
 * Equality and hash of map keys made of several parts, any of which may be null.
 */
public abstract class KeyUtils {
    public static int hash(Object... parts) {
        return Arrays.hashCode(parts);
    }

    public static boolean equal(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
