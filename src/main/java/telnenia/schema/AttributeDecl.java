package telnenia.schema;

import telnenia.xml.Element;

/**
 * An executable schema attribute representation.
 */
public final class AttributeDecl extends SchemaErrors {

    static final String ATTRIBUTE_TAG = "attribute";
    static final String NAME_ATTR = "name";
    static final String USE_ATTR = "use";
    static final String TYPE_ATTR = "type";
    static final String OPTIONAL_VALUE = "optional";
    public static final String STRING_TYPE = "string";
    public static final String INTEGER_TYPE = "integer";
    // the type codes:
    public static final int TYPE_NONE = 0;
    /**
     * These codes are what DefaultValueResolver switches on to choose a default value.
     */
    public static final int TYPE_STRING = 1;
    public static final int TYPE_INTEGER = 2;
    // the optional flag:
    private boolean optional;
    // the type code:
    private int type;

    /**
     * Parses the "use" attribute.
     * @param elem the element
     * @param value the attribute value
     * @return indicates whether the attribute is optional
     * @exception PathException schema error
     */
    public static boolean parseUse(Element elem, String value)
        throws PathException {
        // A missing use attribute means not optional; only "optional", in any case, is accepted,
        // and anything else throws with detail name.use.
        boolean result = false;
        if (value == null) {
            result = false;
        } else {
            if (OPTIONAL_VALUE.equalsIgnoreCase(value)) {
                result = true;
            } else {
                String name = elem.getName();
                throw new PathException(ILLEGAL_VALUE_KEY, name +
                    '.' + USE_ATTR);
            }
        }
        return result;
    }

    /**
     * Parses the "type" attribute.
     * @param elem the element
     * @param value the attribute value
     * @return the type code
     * @exception PathException schema error
     */
    public static int parseType(Element elem,
        String value) throws PathException {
        // A missing type attribute gives TYPE_NONE; matching ignores case, so "INTEGER" gives
        // TYPE_INTEGER.
        int result = TYPE_NONE;
        if (value == null) {
            result = TYPE_NONE;
        } else {
            if (STRING_TYPE.equalsIgnoreCase(value)) {
                result = TYPE_STRING;
            } else if (INTEGER_TYPE.equalsIgnoreCase(value)) {
                result = TYPE_INTEGER;
            } else {
                String name = elem.getName();
                throw new PathException(ILLEGAL_VALUE_KEY,
                    name + '.' + TYPE_ATTR);
            }
        }
        return result;
    }

    private void setOptional(boolean optional) {
        this.optional = optional;
    }

    /**
     * Parses an attribute element.
     * @param elem the element
     * @return the attribute declaration
     * @exception PathException schema error
     */
    static AttributeDecl parse(Element elem) throws PathException {
        AttributeDecl decl = new AttributeDecl();
        // Use is parsed before type, so an element bad in both reports the use error.
        decl.setOptional(parseUse(elem, elem.getString(USE_ATTR)));
        decl.setType(parseType(elem, elem.getString(TYPE_ATTR)));
        return decl;
    }

    /**
     * Sets the type.
     * @param type the type code
     */
    public void setType(int type) {
        // Stores any int without checking; DefaultValueResolver rejects codes outside its switch.
        this.type = type;
    }

    /**
     * Checks whether the attribute is optional.
     * @return the optional flag
     */
    boolean isOptional() {
        return optional;
    }

    /**
     * Returns the attribute type.
     * @return the type code
     */
    public int getType() {
        return type;
    }
}
