package telnenia.schema;

import java.util.HashMap;

import telnenia.util.data.ListArray;
import telnenia.xml.Element;
import telnenia.xml.Node;

/**
 * The element declarations of a schema, read from an element tree.
 */
public final class Schema {

    // the declared names, in document order:
    private final ListArray<String> names = new ListArray<String>();
    private final HashMap<String, ComplexTypeDecl> types = new HashMap<String, ComplexTypeDecl>();
    // the attribute declarations of each declared element name:
    private final HashMap<String, HashMap<String, AttributeDecl>> attributes =
        new HashMap<String, HashMap<String, AttributeDecl>>();

    /**
     * Parses the schema element tree: each child of the root named "element" declares a complex
     * type under one or more names, split at white space.
     * @param root the root element
     * @return the schema
     * @exception PathException schema error
     */
    public static Schema parse(Element root) throws PathException {
        Schema schema = new Schema();
        for (Node node : root.getChildren()) {
            if (isTag(node, ComplexTypeDecl.ELEMENT_TAG)) {
                schema.parseElement((Element) node);
            }
        }
        return schema;
    }

    private static boolean isTag(Node node, String tag) {
        return node instanceof Element && ((Element) node).matchesName(tag);
    }

    private void parseElement(Element elem) throws PathException {
        ComplexTypeDecl type = ComplexTypeDecl.parse(elem);
        HashMap<String, AttributeDecl> decls = new HashMap<String, AttributeDecl>();
        for (String name : elem.getString(ComplexTypeDecl.NAME_TAG).trim().split("\\s+")) {
            type.addName(name);
            names.add(name);
            types.put(name, type);
            attributes.put(name, decls);
        }
        for (Node node : elem.getChildren()) {
            if (isTag(node, AttributeDecl.ATTRIBUTE_TAG)) {
                Element child = (Element) node;
                String name = child.getString(AttributeDecl.NAME_ATTR);
                AttributeDecl decl = AttributeDecl.parse(child);
                type.addAttribute(name, decl.isOptional()
                    ? ComplexTypeDecl.OCCURS_SEMIDET : ComplexTypeDecl.OCCURS_DET);
                decls.put(name, decl);
            } else if (isTag(node, ComplexTypeDecl.ELEMENT_TAG)) {
                Element child = (Element) node;
                type.addElement(child.getString(ComplexTypeDecl.NAME_TAG),
                    ComplexTypeDecl.parseOccurs(child, child.getString("occurs")));
            }
        }
    }

    /**
     * Returns the declaration of an attribute in the type of an element.
     * @param elementName the element name
     * @param attributeName the attribute name
     * @return the attribute declaration, or null
     */
    public AttributeDecl getAttribute(String elementName, String attributeName) {
        HashMap<String, AttributeDecl> decls = attributes.get(elementName);
        return (decls != null) ? decls.get(attributeName) : null;
    }

    /**
     * Returns the type declared under a name.
     * @param name the element name
     * @return the complex type, or null
     */
    public ComplexTypeDecl getComplexType(String name) {
        return types.get(name);
    }

    /**
     * Describes the schema by its declared names.
     * @return the names in document order, separated by ", "
     */
    public String describe() {
        return String.join(", ", names);
    }
}
