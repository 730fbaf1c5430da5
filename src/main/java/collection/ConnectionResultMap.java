package collection;

import java.util.HashMap;

/**
 * Connection results, or their messages, by API key.
 */
public final class ConnectionResultMap<K, V> extends HashMap<K, V> {
}
