package telnenia.schema;

import java.util.HashMap;

/**
 * An expression value resolver.
 */
public final class MapValueResolver extends ValueResolver {

    private HashMap<String, Object> values;

    /**
     * Locates a value based on its path.
     */
    @Override
    public Object lookup(String name) {
        // setValues must run first; unknown names give null, the same as names mapped to null.
        return values.get(name);
    }

    public void setValues(HashMap<String, Object> values) {
        this.values = values;
    }
}
