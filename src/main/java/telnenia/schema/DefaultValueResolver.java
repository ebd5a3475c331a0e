/*
 * Returns a placeholder value for each declared name based on its type code, so expressions can be
 * evaluated without real data; setTypes must supply the map before lookup runs.
 */
package telnenia.schema;

import java.util.HashMap;

import telnenia.util.regex.ScannerError;
import telnenia.util.system.OpenOpts;
import telnenia.xml.Element;

/**
 * A default value resolver.
 */
public final class DefaultValueResolver extends ValueResolver {

    private static final String UNDECLARED_KEY = "path_undeclared_var";
    private static Object FALLBACK_VALUE = new Element();
    private HashMap<String, Integer> types;

    /**
     * Locates a value based on its path.
     */
    @Override
    public Object lookup(String name) throws ScannerError {
        // Names missing from the map count as undeclared and raise a scanner error carrying the
        // source offset.
        Integer typeCode = types.get(name);
        if (typeCode == null) {
            throw new ScannerError(UNDECLARED_KEY, OpenOpts.getOffset(source));
        }

        switch (typeCode.intValue()) {
        case AttributeDecl.TYPE_NONE:
            return null;

        case AttributeDecl.TYPE_STRING:
            return "";

        case AttributeDecl.TYPE_INTEGER:
            return Long.valueOf(0);

        // Code 3 yields one shared Element instance, the same object on every call.
        case 3:
            return FALLBACK_VALUE;

        default:
            throw new IllegalArgumentException("illegal type");
        }
    }

    public void setTypes(HashMap<String, Integer> types) {
        this.types = types;
    }
}
