/*
 * Unit tests that pin down both the printed form and the result of conditions, arithmetic, path
 * steps and orderings. The helpers build an order element with qty and id attributes, attribute
 * steps, constant steps, and an AND condition on the name order, qty 3 and id A7 that several
 * tests evaluate against.
 */
package telnenia.attribute;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import telnenia.xml.Element;

class ExpressionTest {

    private static Element order(long qty, String id) {
        Element e = new Element();
        e.setName("order");
        e.putLong("qty", qty);
        e.putString("id", id);
        return e;
    }

    private static PathStep attr(String name) {
        return new PathStep(name, PathStep.FOREACH);
    }

    private static PathStep num(long value) {
        return new PathStep(Long.valueOf(value), PathStep.SELECT);
    }

    private static CompoundCondition orderCondition() {
        CompoundCondition c = new CompoundCondition(CompoundCondition.MODE_AND);
        c.setName("order");
        c.setEqual("qty", 3);
        c.setEqualText("id", "A7");
        return c;
    }

    @Test
    void conditionMatchesAndPrints() throws Exception {
        CompoundCondition c = orderCondition();
        assertEquals("order and @qty=3 and @id='A7'", c.toString());
        assertTrue(c.matches(order(3, "A7")));
        assertFalse(c.matches(order(3, "B8")));
        // Replacing the qty test keeps its place in the printed form instead of moving it to the
        // end.
        c.setEqual("qty", 4);
        assertEquals("order and @qty=4 and @id='A7'", c.toString());

        // An OR with no children prints as false and matches nothing.
        CompoundCondition or = new CompoundCondition(CompoundCondition.MODE_OR);
        assertEquals("false", or.toString());
        assertFalse(or.matches(order(3, "A7")));
        or.putChild("x", new Comparison(attr("qty"), num(5), Comparison.OP_GREATER));
        or.putChild("y", orderCondition());
        assertEquals("@qty>5 or order and @qty=3 and @id='A7'", or.toString());
        assertTrue(or.matches(order(3, "A7")));
        // Appending an AND condition adds its name test and both comparisons as separate children,
        // so 2 + 3 gives 5.
        or.appendChildren(orderCondition());
        assertEquals(5, or.getChildren().size());
        assertEquals("@qty>5 or order and @qty=3 and @id='A7' or order or @qty=3 or @id='A7'",
            or.toString());
        // Appending the condition to itself is expected to end with 10, copying only the 5
        // children present beforehand.
        or.appendChildren(or);
        assertEquals(10, or.getChildren().size());
    }

    @Test
    void arithmeticEvaluatesAndPrintsItsParens() throws Exception {
        Element e = order(3, "A7");
        // A right operand that is itself a subtraction or product is parenthesised, because a-b-c
        // reads as (a-b)-c.
        Arithmetic diff = new Arithmetic(attr("a"),
            new Arithmetic(attr("b"), attr("c"), Arithmetic.OP_SUBTRACT), Arithmetic.OP_SUBTRACT);
        assertEquals("@a-(@b-@c)", diff.toString());
        Arithmetic neg = new Arithmetic(new Arithmetic(attr("a"), attr("b"), Arithmetic.OP_ADD),
            Arithmetic.OP_NEGATE);
        assertEquals("-(@a+@b)", neg.toString());
        Arithmetic quot = new Arithmetic(attr("a"),
            new Arithmetic(attr("b"), attr("c"), Arithmetic.OP_MULTIPLY), Arithmetic.OP_DIVIDE);
        assertEquals("@a/(@b*@c)", quot.toString());

        // With qty 3, 10-3 is 7 and 7/2 gives 3, so division of longs truncates.
        Arithmetic value = new Arithmetic(
            new Arithmetic(num(10), attr("qty"), Arithmetic.OP_SUBTRACT), num(2), Arithmetic.OP_DIVIDE);
        assertEquals("(10-@qty)/2", value.toString());
        assertEquals(3L, value.evaluate(e));
        assertEquals(-3L, new Arithmetic(attr("qty"), Arithmetic.OP_NEGATE).evaluate(e));

        // The condition prints before ?, then the two values around :. With qty 3 it picks the
        // first value, and with qty 4 the second.
        Arithmetic pick = new Arithmetic(num(1), num(2), orderCondition(), Arithmetic.OP_CONDITIONAL);
        assertEquals("order and @qty=3 and @id='A7'?1:2", pick.toString());
        assertEquals(1L, pick.evaluate(e));
        assertEquals(2L, pick.evaluate(order(4, "A7")));
        // Inside a comparison the whole conditional is parenthesised, and not-equal prints as <>.
        assertEquals("(order and @qty=3 and @id='A7'?1:2)<>4",
            new Comparison(pick, num(4), Comparison.OP_NOT_EQUAL).toString());
    }

    @Test
    void selectStepPrintsAnElementAsInlineXml() {
        Element b = new Element();
        b.setName("b");
        b.putString("x", "1");
        Element c = new Element();
        c.setName("c");
        b.addChild(c);
        // A selected element prints as inline XML in double quotes, with its attribute quotes
        // written as they are and an empty child as a start and end tag. A string prints in single
        // quotes.
        assertEquals("\"<b x=\"1\"><c></c></b>\"", new PathStep(b, PathStep.SELECT).toString());
        assertEquals("'t'", new PathStep("t", PathStep.SELECT).toString());
        assertEquals("null", new PathStep(PathStep.NULL_TYPE).toString());
    }

    @Test
    void complementNegatesEachComparison() throws Exception {
        CompoundCondition c = new CompoundCondition(CompoundCondition.MODE_AND);
        c.setEqual("qty", 3);
        c.putChild("less", new Comparison(attr("qty"), num(5), Comparison.OP_LESS));
        // Complementing swaps AND for OR and negates each comparison, so not(qty=3 and qty<5)
        // becomes qty<>3 or qty>=5. With qty 3 both parts fail; with qty 4 the first passes.
        c.complement();
        assertEquals(CompoundCondition.MODE_OR, c.getMode());
        assertEquals("@qty<>3 or @qty>=5", c.toString());
        assertFalse(c.matches(order(3, "A7")));
        assertTrue(c.matches(order(4, "A7")));

        CompoundCondition named = orderCondition();
        // Both a condition holding a name test and a sequence-mode condition refuse to complement,
        // throwing IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, named::complement);
        assertThrows(IllegalArgumentException.class,
            new CompoundCondition(CompoundCondition.MODE_SEQUENCE)::complement);
    }

    @Test
    void orderingSortsMixedValues() {
        List<Object> values = new ArrayList<>(Arrays.asList(5L, "b", null, "10", 2L, "9"));
        Ordering up = new Ordering(attr("v"), Ordering.ASCENDING);
        values.sort(up);
        // Ascending puts null first, then strings compared as text ("10" before "9" before "b"),
        // then longs by value. Descending is the exact reverse.
        assertEquals(Arrays.asList(null, "10", "9", "b", 2L, 5L), values);
        Ordering down = new Ordering(attr("v"), Ordering.DESCENDING);
        values.sort(down);
        assertEquals(Arrays.asList(5L, 2L, "b", "9", "10", null), values);
        assertEquals("@v descending", down.toString());
        // Integer values are rejected, and an unknown direction such as 7 fails even for two
        // nulls.
        assertThrows(IllegalArgumentException.class, () -> up.compare(1, 2));
        assertThrows(IllegalArgumentException.class, () -> new Ordering(attr("v"), 7).compare(null, null));
    }
}
