package telnenia.util.data;

import java.util.HashMap;

/**
 * A hashed map, under the name the project uses for it.
 *
 * @param <K> the type of the keys
 * @param <V> the type of the values
 */
public class MapHash<K, V> extends HashMap<K, V> {
}
