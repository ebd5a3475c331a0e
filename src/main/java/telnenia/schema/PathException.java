package telnenia.schema;

/**
 * A path structure or schema error: an error key and the detail it concerns.
 */
public class PathException extends Exception {

    public PathException(String key, String detail) {
        super(key + ": " + detail);
    }
}
