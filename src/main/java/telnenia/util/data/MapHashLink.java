package telnenia.util.data;

import java.util.HashMap;

/**
 * A hashed map whose entries keep the order in which they were added. An entry whose value is
 * replaced through the entry keeps its place.
 *
 * @param <K> the type of the keys
 * @param <V> the type of the values
 */
public class MapHashLink<K, V> {
    private final HashMap<K, MapEntry<K, V>> entries = new HashMap<>();
    private MapEntry<K, V> first;
    private MapEntry<K, V> last;

    /**
     * Returns the entry for the key, or null.
     */
    public MapEntry<K, V> getEntry(K key) {
        return entries.get(key);
    }

    /**
     * Appends a new entry after the last one.
     */
    public void add(K key, V value) {
        MapEntry<K, V> entry = new MapEntry<>(key, value);
        entries.put(key, entry);
        if (last == null) {
            first = entry;
        } else {
            last.next = entry;
        }
        last = entry;
    }

    /**
     * Returns the entry added first, or null when the map is empty.
     */
    public MapEntry<K, V> getFirstEntry() {
        return first;
    }

    /**
     * Returns the entry added after the given one, or null after the last.
     */
    public MapEntry<K, V> successor(MapEntry<K, V> entry) {
        return entry.next;
    }

    public int size() {
        return entries.size();
    }
}
