/*
 * Unit tests for Element's attribute and child lists, built with two small static factories that
 * WriterTest also imports. They check lookup by key or name that ignores case, replacement on put,
 * insertion and access by negative index, removal that returns the former index, and that clone
 * copies the whole tree, so edits to the copy leave the original unchanged.
 */
package telnenia.xml;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ElementTest {

    static Element element(String name) {
        Element e = new Element();
        e.setName(name);
        return e;
    }

    static ValueNode text(String s) {
        ValueNode v = new ValueNode();
        v.setString(s);
        return v;
    }

    @Test
    void editsAttributes() {
        Element e = element("order");
        e.putString("id", "A7");
        e.putLong("qty", 3);
        // The key was stored as id, but ID still finds it. An absent key reads as 0 through
        // getLong.
        assertEquals("A7", e.getString("ID"));
        assertEquals(3L, e.getLong("qty"));
        assertEquals(0L, e.getLong("missing"));
        // Putting under Id replaces the existing id entry in place rather than adding a third one,
        // so the count stays 2.
        e.putString("Id", "B8");
        assertEquals(2, e.attributeCount());
        assertEquals("B8", e.getString("id"));
        ValueNode first = text("x");
        first.setKey("first");
        // A negative insert index counts from past the end. With 2 attributes, -3 lands at
        // position 0, just as -2 in editsChildren puts c between a and b.
        e.insertAttribute(-3, first);
        assertSame(first, e.getAttributeAt(0));
        assertSame(e.getAttribute("qty"), e.getAttributeAt(-1));
        e.removeAttribute("ID");
        assertNull(e.getAttribute("id"));
        // After id is gone the list is [first, qty], so removing qty reports its former index 1.
        assertEquals(1, e.removeAttribute(e.getAttribute("qty")));
        e.removeAttribute("first");
        assertEquals(0, e.getAttributes().length);
    }

    @Test
    void editsChildren() {
        Element e = element("list");
        Element a = element("a"), b = element("b"), c = element("c");
        e.addChild(a);
        e.addChild(b);
        e.insertChild(-2, c);
        assertArrayEquals(new Node[] {a, c, b}, e.getChildren());
        assertSame(c, e.getChild("C"));
        Element b2 = element("b");
        e.putChild("b", b2);
        assertSame(b2, e.getChildAt(2));
        // With three children, -4 is out of range and yields null.
        assertNull(e.getChildAt(-4));
        e.removeChild("a");
        assertEquals(0, e.childIndexOf(c));
        assertEquals(1, e.removeChild(b2));
        // A node that is no longer present reports -1.
        assertEquals(-1, e.removeChild(b2));
        e.removeChild(c);
        assertEquals(0, e.childCount());
        assertEquals(0, e.getChildren().length);
    }

    @Test
    void cloneIsDeepAndIndependent() {
        Element e = element("order");
        e.putString("id", "A7");
        Element item = element("item");
        item.addChild(text("Widget"));
        e.addChild(item);
        e.getAttributes();
        e.getChildren();

        Element copy = (Element) e.clone();
        Element copiedItem = (Element) copy.getChildren()[0];
        assertNotSame(item, copiedItem);
        assertEquals("item", copiedItem.getName());
        assertNotSame(e.getAttributes()[0], copy.getAttributes()[0]);
        assertEquals("A7", copy.getString("id"));
        assertNotSame(item.getChildren()[0], copiedItem.getChildren()[0]);

        copy.putString("id", "B8");
        copiedItem.addChild(element("extra"));
        copy.addChild(element("more"));
        assertEquals("A7", e.getString("id"));
        assertEquals(1, e.childCount());
        assertEquals(1, item.getChildren().length);
    }
}
