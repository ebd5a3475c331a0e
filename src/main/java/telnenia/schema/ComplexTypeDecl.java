package telnenia.schema;

import telnenia.util.data.AssocArray;
import telnenia.util.data.ListArray;
import telnenia.xml.Element;

/**
 * An executable schema complex type representation.
 */
public final class ComplexTypeDecl extends SchemaErrors {

    /**
     * Message key used when addAttribute sees a name twice; the detail is that name.
     */
    private static final String DUPLICATE_PARAM_KEY = "schema_duplicate_par";
    // the element tags:
    static final String ELEMENT_TAG = "element";
    static final String NAME_TAG = "name";
    static final String COMPLEX_TAG = "complex";
    static final String ANY_TAG = "any";
    static final String TEXT_TAG = "text";
    static final String EMPTY_TAG = "empty";
    static final String MULTI_TAG = "multi";
    static final String DET_TAG = "det";
    static final String SEMIDET_TAG = "semidet";
    // the content type codes:
    public static final int CONTENT_UNSET = 0;
    /**
     * CONTENT_UNSET, zero, marks an absent complex attribute.
     */
    public static final int CONTENT_EMPTY = 1;
    public static final int CONTENT_ANY = 2;
    public static final int CONTENT_TEXT = 3;
    // the occurrence codes:
    public static final int OCCURS_UNSET = 0;
    /**
     * OCCURS_UNSET, zero, marks an absent occurs attribute.
     */
    public static final int OCCURS_MULTI = 1;
    public static final int OCCURS_DET = 2;
    public static final int OCCURS_SEMIDET = 3;
    // the element content declaration:
    private ListArray<String> names;
    private AssocArray<String, Integer> attributes;
    private int contentType;
    private AssocArray<String, Integer> elements;

    /**
     * Sets the content type.
     * @param contentType the content type code
     */
    private void setContentType(int contentType) {
        this.contentType = contentType;
    }

    /**
     * Parses the "complex" attribute.
     * @param elem the element
     * @param value the attribute value
     * @return the content type code
     * @exception PathException schema error
     */
    static int parseComplexContent(Element elem,
        String value) throws PathException {
        // Matching ignores case; any other value throws with detail name.complex, e.g.
        // "item.complex" for an element named item.
        int result = CONTENT_UNSET;
        if (value == null) {
            result = CONTENT_UNSET;
        } else if (EMPTY_TAG.equalsIgnoreCase(value)) {
            result = CONTENT_EMPTY;
        } else if (ANY_TAG.equalsIgnoreCase(value)) {
            result = CONTENT_ANY;
        } else if (TEXT_TAG.equalsIgnoreCase(value)) {
            result = CONTENT_TEXT;
        } else {
            String name = elem.getName();
            throw new PathException(ILLEGAL_VALUE_KEY,
                name + '.' + COMPLEX_TAG);
        }
        return result;
    }

    /**
     * Parses the "occurs" attribute.
     * @param elem the element
     * @param value the attribute value
     * @return the occurrence code
     * @exception PathException schema error
     */
    static int parseOccurs(Element elem, String value) throws PathException {
        // Same rules as parseComplexContent; the error detail suffix is the literal ".occurs".
        int result = OCCURS_UNSET;
        if (value == null) {
            result = OCCURS_UNSET;
        } else if (MULTI_TAG.equalsIgnoreCase(value)) {
            result = OCCURS_MULTI;
        } else if (DET_TAG.equalsIgnoreCase(value)) {
            result = OCCURS_DET;
        } else if (SEMIDET_TAG.equalsIgnoreCase(value)) {
            result = OCCURS_SEMIDET;
        } else {
            String name = elem.getName();
            throw new PathException(ILLEGAL_VALUE_KEY,
                name + ".occurs");
        }
        return result;
    }

    /**
     * Parses the complex element representation.
     * @param elem the element
     * @return the complex type schema
     * @exception PathException schema error
     */
    static ComplexTypeDecl parse(Element elem) throws PathException {
        // Only the complex attribute is read here; names, attributes and elements stay null until
        // the add methods run.
        ComplexTypeDecl type = new ComplexTypeDecl();
        type.setContentType(parseComplexContent(elem,
            elem.getString(COMPLEX_TAG)));
        return type;
    }

    /**
     * Adds a name.
     * @param name the name
     */
    void addName(String name) {
        // Collections are created on first add, so the getters return null, not an empty
        // collection, when nothing was added.
        if (names == null) {
            names = new ListArray<String>();
        }
        names.add(name);
    }

    /**
     * Adds an attribute.
     * @param name the attribute name
     * @param occurs the occurrence type
     * @exception PathException schema error
     */
    void addAttribute(String name, int occurs) throws PathException {
        if (attributes == null) {
            attributes = new AssocArray<String, Integer>();
        }
        // The check runs before add, so a duplicate leaves the first entry and its occurrence code
        // in place.
        if (attributes.get(name) != null) {
            throw new PathException(DUPLICATE_PARAM_KEY, name);
        }
        attributes.add(name, Integer.valueOf(occurs));
    }

    /**
     * Adds an element.
     * @param name the element name
     * @param occurs the occurrence type
     */
    void addElement(String name, int occurs) {
        // No duplicate check here, unlike addAttribute.
        if (elements == null) {
            elements = new AssocArray<String, Integer>();
        }
        elements.add(name, Integer.valueOf(occurs));
    }

    /**
     * Returns the names.
     * @return the alternative names
     */
    public ListArray<String> getNames() {
        // Null if addName was never called.
        return names;
    }

    /**
     * Returns the attributes.
     * @return the attributes
     */
    public AssocArray<String, Integer> getAttributes() {
        return attributes;
    }

    /**
     * Returns the content type.
     * @return the content type
     */
    public int getContentType() {
        return contentType;
    }

    /**
     * Returns the elements.
     * @return the elements
     */
    public AssocArray<String, Integer> getElements() {
        return elements;
    }
}
