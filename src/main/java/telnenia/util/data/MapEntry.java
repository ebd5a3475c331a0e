package telnenia.util.data;

/**
 * One key/value entry of an AssocArray or a MapHashLink.
 *
 * @param <K> the type of the key
 * @param <V> the type of the value
 */
public class MapEntry<K, V> {
    public K key;
    public V value;
    /**
     * The entry added after this one to a MapHashLink, or null.
     */
    MapEntry<K, V> next;

    public MapEntry(K key, V value) {
        this.key = key;
        this.value = value;
    }
}
