/*
 * Walks the library end to end: builds an order element and prints it as XML, then prints an
 * object element with a keyed array as JSON. It then scans a short XML string token by token and
 * tests a condition on the same order. Finally it evaluates an arithmetic expression and
 * type-checks it against a small schema.
 */
import java.io.StringReader;
import java.io.StringWriter;

import telnenia.attribute.*;
import telnenia.schema.*;
import telnenia.util.system.OpenOpts;
import telnenia.xml.*;

/** Builds, writes, scans, evaluates and validates with the library, printing each step. */
public class Example {
    /**
     * Reads the attributes as name/value pairs, so an odd count throws
     * ArrayIndexOutOfBoundsException on the last name.
     */
    static Element element(String name, String... attributes) {
        Element e = new Element();
        e.setName(name);
        for (int i = 0; i < attributes.length; i += 2) e.putString(attributes[i], attributes[i + 1]);
        return e;
    }

    /**
     * Points the writer at a fresh StringWriter on each call, so one writer could serve several
     * calls, and flushes before the text is taken.
     */
    static String write(IndentWriter writer, Node node) throws Exception {
        StringWriter out = new StringWriter();
        writer.setWriter(out);
        writer.writeNode(node);
        writer.flush();
        return out.toString();
    }

    public static void main(String[] args) throws Exception {
        Element order = element("order", "id", "A7", "note", "fish & chips");
        order.putLong("qty", 3);
        Element item = element("item");
        ValueNode text = new ValueNode();
        text.setString("Widget <large>");
        item.addChild(text);
        order.addChild(item);
        System.out.println("XML:\n" + write(new XmlWriter2(), order));

        Element object = element("object", "id", "A7"), array = element("array");
        array.setKey("items");
        // The text node already belongs to item; clone resets the parent link, so the copy starts
        // with none.
        array.addChild((Node) text.clone());
        object.addAttribute(array);
        System.out.println("JSON:\n" + write(new JsonWriter(), object));

        ScannerWrapper<XmlScanner> scanner = new ScannerWrapper<>(new XmlScanner());
        scanner.begin(new OpenOpts(new StringReader("<p class=\"x&amp;y\">Hi</p>")));
        // Loops until RESULT_END, and prints the tag name and the class lookup only for a finished
        // tag.
        for (scanner.scan(); scanner.getResult() != XmlScanner.RESULT_END; scanner.scan())
            System.out.println("token " + scanner.getResult() + ": " + scanner.getText()
                + (scanner.getResult() == XmlScanner.RESULT_TAG_DONE ? "  tag " + scanner.getTagName()
                   + " class=" + scanner.lookup("class") : ""));

        CompoundCondition condition = new CompoundCondition(CompoundCondition.MODE_AND);
        condition.setName("order");
        condition.setEqual("qty", 3);
        System.out.println("condition " + condition + " -> " + condition.matches(order));
        Arithmetic total = new Arithmetic(new PathStep("qty", PathStep.FOREACH),
            new PathStep(Long.valueOf(4), PathStep.SELECT), Arithmetic.OP_MULTIPLY);
        System.out.println("expression " + total + " -> " + total.evaluate(order));

        Element root = element("schema"), decl = element("element", "name", "order");
        decl.addChild(element("attribute", "name", "qty", "type", "integer"));
        root.addChild(decl);
        // With the current name "order", the qty attribute step is checked against the declaration
        // above; SchemaTest shows that an empty name makes such a step fail.
        PathContext context = new PathContext(Schema.parse(root), "order");
        System.out.println("type of " + total + " for order: " + total.typeOf(context));
    }
}
