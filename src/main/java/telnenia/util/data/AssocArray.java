package telnenia.util.data;

import java.util.Objects;

/**
 * An ordered list of key/value pairs, in which a key may repeat.
 *
 * @param <K> the type of the keys
 * @param <V> the type of the values
 */
public class AssocArray<K, V> {
    private final ListArray<MapEntry<K, V>> entries = new ListArray<>();

    /**
     * Appends a pair.
     */
    public void add(K key, V value) {
        entries.add(new MapEntry<>(key, value));
    }

    /**
     * Returns the value of the first entry whose key equals the given key, or null.
     */
    public V get(K key) {
        for (MapEntry<K, V> entry : entries) {
            if (Objects.equals(entry.key, key)) {
                return entry.value;
            }
        }
        return null;
    }

    public K getKey(int index) {
        return entries.get(index).key;
    }

    public V getValue(int index) {
        return entries.get(index).value;
    }

    public int size() {
        return entries.size();
    }

    public void clear() {
        entries.clear();
    }

    public void removeEntry(int index) {
        entries.removeEntry(index);
    }

    public void resize() {
        entries.resize();
    }
}
