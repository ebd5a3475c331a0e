package telnenia.schema;

/**
 * What a path is type-checked against: the schema, and the name of the element the path is read
 * for, or "" when there is none.
 */
public class PathContext {

    private final Schema schema;
    private final String currentName;

    public PathContext(Schema schema, String currentName) {
        this.schema = schema;
        this.currentName = currentName;
    }

    /**
     * Checks whether a type may hold an element.
     * @param name the element name
     * @param type the complex type, or null
     * @return true if the type declares an element of that name among its elements
     */
    public static boolean isValidParent(String name, ComplexTypeDecl type) {
        return type != null && type.getElements() != null
            && type.getElements().get(name) != null;
    }

    public Schema getSchema() {
        return schema;
    }

    public String getCurrentName() {
        return currentName;
    }
}
