package telnenia.schema;

import java.io.Reader;

import telnenia.util.regex.ScannerError;

/**
 * Resolves the values of the variables named in an expression.
 */
public abstract class ValueResolver {

    /**
     * The text the names are read from; errors report their offset in it.
     */
    protected Reader source;

    /**
     * Locates a value based on its path.
     * @param name the variable name
     * @return the value
     * @exception ScannerError the name cannot be resolved
     */
    public abstract Object lookup(String name) throws ScannerError;

    public void setSource(Reader source) {
        this.source = source;
    }
}
