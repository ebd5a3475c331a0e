package telnenia.util.data;

import java.util.ArrayList;

/**
 * An ArrayList that removes an entry by index and trims its storage on request.
 *
 * @param <T> the type of the entries
 */
public class ListArray<T> extends ArrayList<T> {

    /**
     * Removes the entry at the given index.
     * @param index the index of the entry
     */
    public void removeEntry(int index) {
        remove(index);
    }

    /**
     * Trims the storage to the current size.
     */
    public void resize() {
        trimToSize();
    }
}
