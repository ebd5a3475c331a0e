/*
 * Tests for the two tree writers. XmlWriter2 renders a Node tree as indented XML under a tag
 * dialect and an output mode, and JsonWriter renders elements named object and array as JSON
 * objects and arrays. Each helper writes into a StringWriter and flushes before reading the
 * result, since output can be held back until then.
 */
package telnenia.xml;

import static org.junit.jupiter.api.Assertions.*;
import static telnenia.xml.ElementTest.element;
import static telnenia.xml.ElementTest.text;

import java.io.StringWriter;
import java.util.HashMap;

import org.junit.jupiter.api.Test;

class WriterTest {

    private static String xml(Node node, HashMap<String, Integer> dialect, int mode) throws Exception {
        StringWriter out = new StringWriter();
        XmlWriter2 w = new XmlWriter2();
        w.setWriter(out);
        w.setDialect(dialect);
        w.setOutputMode(mode);
        w.writeNode(node);
        w.flush();
        return out.toString();
    }

    private static String json(Node node) throws Exception {
        StringWriter out = new StringWriter();
        JsonWriter w = new JsonWriter();
        w.setWriter(out);
        w.writeNode(node);
        w.flush();
        return out.toString();
    }

    @Test
    void writesIndentedXml() throws Exception {
        Element order = element("order");
        order.putString("note", "a&b <\"c\">");
        order.putLong("qty", 3);
        order.putString("flag", "");
        Element item = element("item");
        item.addChild(text("x < y & \"z\""));
        order.addChild(item);
        order.addChild(element("x"));
        // Expected output uses two-space indentation per level and escapes &, <, > and quotes in
        // both attributes and text. A number attribute is left unquoted, an empty string is
        // written as a bare name, and a childless element is closed as <x/>.
        assertEquals("<order note=\"a&amp;b &lt;&quot;c&quot;&gt;\" qty=3 flag>\n"
            + "  <item>\n"
            + "    x &lt; y &amp; &quot;z&quot;\n"
            + "  </item>\n"
            + "  <x/>\n"
            + "</order>", xml(order, null, 0));

        StringWriter out = new StringWriter();
        XmlWriter2 w = new XmlWriter2();
        w.setWriter(out);
        w.writeComment("a < b");
        assertEquals("<!-- a &lt; b -->\n", out.toString());

        // text held back after a space goes out once, and before a comment
        out = new StringWriter();
        w.setWriter(out);
        // The comment forces out the pending a b ahead of itself. The second flush finds nothing
        // left, so d e appears only once.
        w.setOutputMode(4);
        w.writeText("a b");
        w.writeComment("c");
        w.writeText("d e");
        w.flush();
        w.flush();
        assertEquals("a b<!-- c -->\nd e", out.toString());
    }

    @Test
    void followsTheDialectAndTheOutputMode() throws Exception {
        HashMap<String, Integer> dialect = new HashMap<>();
        dialect.put("br", 1);
        dialect.put("b", 2);
        dialect.put("pre", 3);
        Element p = element("p");
        p.addChild(element("br"));
        Element b = element("b");
        b.addChild(text("bold  text"));
        p.addChild(b);
        Element pre = element("pre");
        pre.addChild(text("a   b"));
        p.addChild(pre);
        // Under this dialect br has no closing tag, and b and pre keep their content on the tag's
        // line. Inside pre, every space after the first of a run becomes a character reference.
        assertEquals("<p>\n  <br>\n  <b>bold  text</b>\n  <pre>a &#32;&#32;b</pre>\n</p>",
            xml(p, dialect, 0));
        // Mode 0x20 drops every tag and keeps only the text and the indentation around it.
        assertEquals("\n  \n  bold  text\n  a   b\n", xml(p, dialect, 0x20));

        Element q = element("q");
        q.addChild(text("word ".repeat(30).trim()));
        String words14 = " word".repeat(14).substring(1);
        // The 30 words wrap into lines of 14, 14 and 2, with continuation lines indented two
        // spaces more than the first.
        assertEquals("<q>\n  " + words14 + "\n    " + words14 + "\n    word word\n</q>", xml(q, null, 4));
    }

    @Test
    void writesJson() throws Exception {
        Element object = element("object");
        object.putString("name", "say \"hi\"\n\u00e9\u20ac");
        object.putLong("count", 2);
        Element array = element("array");
        array.setKey("list");
        array.addChild(text("a\\b"));
        array.addChild(element("array"));
        array.addChild(element("object"));
        object.addAttribute(array);
        assertEquals("{\n"
            + "  \"name\": \"say \\\"hi\\\"\\n\u00e9\\u20ac\",\n"
            + "  \"count\": 2,\n"
            + "  \"list\": [\n"
            + "    \"a\\\\b\",\n"
            + "    [],\n"
            + "    {}\n"
            + "  ]\n"
            + "}", json(object));

        StringWriter out = new StringWriter();
        JsonWriter w = new JsonWriter();
        w.setWriter(out);
        w.writeComment("one\ntwo");
        assertEquals("// one\n// two\n", out.toString());
        // A top-level element named order is rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> json(element("order")));
    }
}
