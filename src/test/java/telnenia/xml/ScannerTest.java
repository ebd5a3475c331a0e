/*
 * Tests for XmlScanner, run through ScannerWrapper over a reader and through an XmlWriter subclass
 * that scans whatever is written to it. They check the token sequence and attribute lookup, the
 * error codes and stream offsets carried by ScannerError, and declarations that keep repeated and
 * quoted names. They also check how written strings are split into text and tag tokens that are
 * only reported once complete.
 */
package telnenia.xml;

import static org.junit.jupiter.api.Assertions.*;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import telnenia.util.regex.ScannerError;
import telnenia.util.system.OpenOpts;

class ScannerTest {

    private static ScannerWrapper<XmlScanner> scanner(String xml) throws Exception {
        ScannerWrapper<XmlScanner> scanner = new ScannerWrapper<>(new XmlScanner());
        // Wrapping the reader in OpenOpts is what gives errors a stream offset; the plain-reader
        // case below gets -1.
        scanner.begin(new OpenOpts(new StringReader(xml)));
        return scanner;
    }

    @Test
    void scansTokensFromAReader() throws Exception {
        ScannerWrapper<XmlScanner> s = scanner("<a href=\"a&amp;b&#65;\" n=1>te&lt;xt</a><% v %>");
        s.scan();
        assertEquals(XmlScanner.RESULT_TAG_DONE, s.getResult());
        assertEquals("a", s.getTagName());
        // Attribute names match regardless of case, and references in attribute values are
        // decoded, while the text token below keeps &lt; exactly as written.
        assertEquals("a&bA", s.lookup("HREF"));
        assertEquals("1", s.lookup("n"));
        assertEquals(2, s.getAttributeCount());
        s.scan();
        assertEquals(XmlScanner.RESULT_TEXT_DONE, s.getResult());
        assertEquals("te&lt;xt", s.getText());
        s.scan();
        assertTrue(s.matches("/A"));
        s.scan();
        // A <% ... %> block comes back as one token whose name is "% v " and whose text is the
        // whole block.
        assertEquals("% v ", s.getTagName());
        assertEquals("<% v %>", s.getText());
        s.scan();
        assertEquals(XmlScanner.RESULT_END, s.getResult());
    }

    @Test
    void errorsReportTheirOffsetInTheStream() throws Exception {
        ScannerWrapper<XmlScanner> s = scanner("ab<a x");
        s.scan();
        ScannerError e = assertThrows(ScannerError.class, s::scan);
        assertEquals("xml_premature_end", e.getMessage());
        // the end of input is reported at the last character read
        assertEquals(5, e.getErrorOffset());

        e = assertThrows(ScannerError.class, () -> scanner("<a x=\"1\" X=\"2\">").scan());
        assertEquals("xml_duplicate_attr", e.getMessage());
        // x and X count as the same name. Offset 10 is the = after X, which is reached once the
        // repeated name has been read.
        assertEquals(10, e.getErrorOffset());

        e = assertThrows(ScannerError.class, () -> scanner("<a 7=1>").scan());
        assertEquals("xml_illegal_attr", e.getMessage());
        // a plain reader has no known position
        ScannerWrapper<XmlScanner> plain = new ScannerWrapper<>(new XmlScanner());
        plain.begin(new StringReader("<a"));
        assertEquals(-1, assertThrows(ScannerError.class, plain::scan).getErrorOffset());
    }

    @Test
    void declarationsKeepRepeatedNames() throws Exception {
        ScannerWrapper<XmlScanner> s = scanner("<!ENTITY x \"v\" x>");
        s.scan();
        assertEquals("!ENTITY", s.getTagName());
        assertEquals(3, s.getAttributeCount());
        assertEquals("x", s.getNameAt(0));
        // In a ! declaration, the quoted literal is kept as a name with its quotes, and x may
        // appear twice.
        assertEquals("\"v\"", s.getNameAt(1));
        assertEquals("x", s.getNameAt(2));
    }

    private static final class Tokens extends XmlWriter<XmlScanner> {
        final List<String> seen = new ArrayList<>();

        Tokens() {
            super(new StringWriter(), new XmlScanner());
        }

        @Override
        public void handleToken() {
            // Each completed token is recorded as its result code and raw text; tags also record
            // their decoded class attribute.
            seen.add(getResult() + ":" + getText()
                + (getResult() == XmlScanner.RESULT_TAG_DONE ? " class=" + getAttribute("class") : ""));
        }
    }

    @Test
    void scansStringsWrittenToAnXmlWriter() {
        Tokens w = new Tokens();
        w.write("ab<p cl");
        w.print("ass='x&quot;'/>");
        w.append("tail");
        // The tag split across write and print is reported once, whole. tail is not reported yet
        // because more text could follow, and only finish pushes it out as a third token.
        assertEquals(List.of("1:ab", "2:<p class='x&quot;'/> class=x\""), w.seen);
        w.finish();
        assertEquals("1:tail", w.seen.get(2));

        Tokens lines = new Tokens();
        lines.print('<');
        lines.println("br>");
        lines.finish();
        assertEquals(List.of("2:<br> class=null", "1:" + System.lineSeparator()), lines.seen);

        Tokens broken = new Tokens();
        broken.write("<p");
        // An unfinished tag at finish surfaces as a RuntimeException.
        assertThrows(RuntimeException.class, broken::finish);
    }
}
