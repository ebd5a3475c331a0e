/*
 * Unit tests for reading schema declarations, type-checking expressions against a PathContext,
 * rejecting bad declarations and resolving variable values. schema() declares one type under the
 * names order and invoice, plus a separate item type. error() wraps one declaration in a root and
 * returns the PathException message, which has the form key: detail.
 */
package telnenia.schema;

import static org.junit.jupiter.api.Assertions.*;

import java.io.StringReader;
import java.util.HashMap;

import org.junit.jupiter.api.Test;

import telnenia.attribute.Arithmetic;
import telnenia.attribute.Comparison;
import telnenia.attribute.CompoundCondition;
import telnenia.attribute.PathStep;
import telnenia.util.regex.ScannerError;
import telnenia.util.system.OpenOpts;
import telnenia.xml.Element;

class SchemaTest {

    private static Element element(String name, String... attributes) {
        Element e = new Element();
        e.setName(name);
        for (int i = 0; i < attributes.length; i += 2) {
            e.putString(attributes[i], attributes[i + 1]);
        }
        return e;
    }

    /** order and invoice share a type holding qty, id and an item element; item holds note. */
    private static Schema schema() throws PathException {
        // The name value is trimmed and split at white space, so the leading space and the tab
        // still yield just order and invoice. complex any gives CONTENT_ANY.
        Element order = element("element", "name", " order\tinvoice ", "complex", "any");
        // The capitalised type name Integer is accepted as TYPE_INTEGER.
        order.addChild(element("attribute", "name", "qty", "type", "Integer"));
        // use optional makes id OCCURS_SEMIDET in the type, while qty, which has no use, is
        // OCCURS_DET.
        order.addChild(element("attribute", "name", "id", "type", "string", "use", "optional"));
        order.addChild(element("element", "name", "item", "occurs", "multi"));
        Element item = element("element", "name", "item");
        item.addChild(element("attribute", "name", "note"));
        Element root = element("schema");
        root.addChild(order);
        // Schema.parse skips this child, as the null from getComplexType("comment") later
        // confirms.
        root.addChild(element("comment"));
        root.addChild(item);
        return Schema.parse(root);
    }

    private static String error(Element decl) {
        Element root = element("schema");
        root.addChild(decl);
        return assertThrows(PathException.class, () -> Schema.parse(root)).getMessage();
    }

    @Test
    void readsDeclarations() throws Exception {
        Schema schema = schema();
        // describe lists the names in declaration order: both names of the first declaration, then
        // item.
        assertEquals("order, invoice, item", schema.describe());
        ComplexTypeDecl type = schema.getComplexType("invoice");
        // parseElement stores the same type object and the same attribute map under each name, so
        // both names return one ComplexTypeDecl.
        assertSame(schema.getComplexType("order"), type);
        assertEquals(ComplexTypeDecl.CONTENT_ANY, type.getContentType());
        assertEquals(ComplexTypeDecl.OCCURS_DET, type.getAttributes().get("qty"));
        assertEquals(ComplexTypeDecl.OCCURS_SEMIDET, type.getAttributes().get("id"));
        assertEquals(ComplexTypeDecl.OCCURS_MULTI, type.getElements().get("item"));
        assertEquals(AttributeDecl.TYPE_INTEGER, schema.getAttribute("invoice", "qty").getType());
        // The item type declares note but not qty, so the lookup gives null.
        assertNull(schema.getAttribute("item", "qty"));
        assertNull(schema.getComplexType("comment"));
    }

    @Test
    void typeChecksExpressions() throws Exception {
        PathContext order = new PathContext(schema(), "order");
        Arithmetic sum = new Arithmetic(new PathStep("qty", PathStep.FOREACH),
            new PathStep(Long.valueOf(1), PathStep.SELECT), Arithmetic.OP_ADD);
        // An integer attribute plus a number types as 2, and the conditional below, which mixes
        // the string id with that sum, types as 0.
        assertEquals(2, sum.typeOf(order));
        CompoundCondition test = new CompoundCondition(CompoundCondition.MODE_AND);
        test.setEqualText("id", "A7");
        Arithmetic pick = new Arithmetic(new PathStep("id", PathStep.FOREACH), sum, test,
            Arithmetic.OP_CONDITIONAL);
        assertEquals(0, pick.typeOf(order));

        PathException e = assertThrows(PathException.class, () ->
            new Arithmetic(new PathStep("id", PathStep.FOREACH), Arithmetic.OP_NEGATE).typeOf(order));
        // Negating the string attribute id fails with the key path_integer_sele.
        assertEquals("path_integer_sele: @id", e.getMessage());

        // An empty current name leaves the attribute step no element to read from.
        e = assertThrows(PathException.class, () ->
            new PathStep("qty", PathStep.FOREACH).typeOf(new PathContext(schema(), "")));
        assertEquals("path_missing_foreach: @qty", e.getMessage());

        // A parent step types as 3 when the named type declares the current element, and the order
        // type lists item.
        assertEquals(3, new PathStep("order", PathStep.PARENT).typeOf(new PathContext(schema(), "item")));
        assertEquals(3, new PathStep(PathStep.THIS_TYPE).typeOf(order));
        e = assertThrows(PathException.class, () -> new PathStep("item", PathStep.PARENT).typeOf(order));
        // The item type declares no item element, so the step fails. The detail adds the schema's
        // names in parentheses, as describe gives them.
        assertEquals("path_illegal_parent: item (order, invoice, item)", e.getMessage());

        e = assertThrows(PathException.class, () -> new Comparison(new PathStep("x", PathStep.PARENT),
            Comparison.OP_KEY_TEST).validate(order));
        // A key test on a parent step is rejected at validation.
        assertTrue(e.getMessage().startsWith("path_cant_pred"));
    }

    @Test
    void rejectsBadDeclarations() {
        Element decl = element("element", "name", "order");
        decl.addChild(element("attribute", "name", "qty", "use", "always", "type", "bad"));
        // The use error is the one reported, although the type value bad is illegal too.
        assertEquals("schema_illegal_value: attribute.use", error(decl));

        decl = element("element", "name", "order");
        decl.addChild(element("attribute", "name", "qty", "type", "date"));
        assertEquals("schema_illegal_value: attribute.type", error(decl));

        assertEquals("schema_illegal_value: element.complex",
            error(element("element", "name", "order", "complex", "mixed")));

        decl = element("element", "name", "order");
        decl.addChild(element("element", "name", "item", "occurs", "twice"));
        assertEquals("schema_illegal_value: element.occurs", error(decl));

        decl = element("element", "name", "order");
        decl.addChild(element("attribute", "name", "qty"));
        decl.addChild(element("attribute", "name", "qty", "type", "integer"));
        // A second qty declaration counts as a duplicate even though the first has no type.
        assertEquals("schema_duplicate_par: qty", error(decl));
    }

    @Test
    void resolvesValues() throws Exception {
        HashMap<String, Integer> types = new HashMap<>();
        types.put("none", AttributeDecl.TYPE_NONE);
        types.put("text", AttributeDecl.TYPE_STRING);
        types.put("count", AttributeDecl.TYPE_INTEGER);
        DefaultValueResolver defaults = new DefaultValueResolver();
        // Each variable's default follows its declared type: none gives null, string gives an
        // empty string and integer gives 0L.
        defaults.setTypes(types);
        OpenOpts source = new OpenOpts(new StringReader("$text + $other"));
        defaults.setSource(source);
        assertNull(defaults.lookup("none"));
        assertEquals("", defaults.lookup("text"));
        assertEquals(0L, defaults.lookup("count"));
        // Reading 9 characters in bulk and then 1 singly leaves the OpenOpts offset at 10, which
        // the undeclared-variable error reports.
        source.read(new char[9], 0, 9);
        source.read();
        ScannerError e = assertThrows(ScannerError.class, () -> defaults.lookup("other"));
        assertEquals("path_undeclared_var", e.getMessage());
        assertEquals(10, e.getErrorOffset());

        HashMap<String, Object> values = new HashMap<>();
        values.put("qty", 3L);
        MapValueResolver mapped = new MapValueResolver();
        mapped.setValues(values);
        assertEquals(3L, mapped.lookup("qty"));
        // Unlike the default resolver, this resolver returns null for a missing name instead of
        // throwing.
        assertNull(mapped.lookup("other"));
    }
}
