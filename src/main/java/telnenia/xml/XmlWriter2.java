/*
 * Writes a tree of Element and ValueNode nodes as XML text, with indentation and soft line
 * wrapping. writeNode picks output-mode bits from the node's tag kind, writeElement emits tags
 * through writeMarkup and children through writeNodes, and text passes through escapeRange before
 * reaching writeLines. The mode bits act as shared state: bit 1 writes children back to back, bit
 * 4 escapes runs of spaces and control characters, 0x10 records a trailing space, and 0x20 drops
 * tags and escaping. writeLines holds back text after the last breakable space so that space can
 * become a newline, and flush emits whatever is still held.
 */
package telnenia.xml;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;

import telnenia.util.system.ForeignXml;

public final class XmlWriter2 extends IndentWriter
{
    /**
     * Wrapping happens only at a held breakable space once column reaches this value, so a line
     * without such a space can run past it.
     */
    private static final int MAX_LINE_WIDTH = 75;
    /**
     * With specialWhite, code points below 0x20 become a decimal reference and U+FEFF a hex one;
     * tab (9) gives "#9", which escapeRange writes as "&#9;". Any other character uses
     * ForeignXml.getEntityRev, and escapeRange writes the character literally when that result is
     * null.
     */
    private static String escapeChar(int codept,
                                     boolean specialWhite)
    {
	String expr;
	boolean renderAsSpecialWhite;
	renderAsSpecialWhite = false;
	if (specialWhite)
	{
	    if (codept < 0x0020)
		renderAsSpecialWhite = true;
	    else if (codept == 0x0FEFF)
		renderAsSpecialWhite = true;
	    else
		renderAsSpecialWhite = false;
	    if (renderAsSpecialWhite)
	    {
		if (codept < 0x0020)
		    expr = "#"+Integer.toString(codept);
		else
		    expr = "#x"+Integer.toString(codept,16);
	    } else
		expr = ForeignXml.getEntityRev(codept);
	} else
	{
	    expr = ForeignXml.getEntityRev(codept);
	}
	return expr;
    }
    /**
     * Creates the StringBuilder only at the first escape, copying the untouched prefix, so input
     * needing no escapes comes back as a plain substring. Character.charCount keeps surrogate
     * pairs whole. An empty range leaves bit 0x10 as it was, and without special_control every
     * character clears it.
     */
    private String escapeRange(String text,
                               int from,
                               int to,
                               boolean special_control)
    {
        int i;
        int cp;
	String expr;
        StringBuilder sb;
	boolean afterSpace = false;
	
	/* bit 0x10 remembers whether the last written character was a space */
	if ((this.getOutputMode() & 0x10) != 0)
	    afterSpace = true;
	
        i = from; sb = null;
        // With special_control, "a   b" becomes "a &#32;&#32;b". The space-run state carries over
        // between calls through bit 0x10.
        while (i < to)
        {
            cp = text.codePointAt(i);
	    if (special_control && cp == 0x0020)
	    {
		/* only the first of consecutive spaces stays literal */
		if (!afterSpace)
		{
		    expr = null; afterSpace = true;
		} else
		    expr = "#32";
	    } else
	    {
		expr = escapeChar(cp, special_control);
		afterSpace = false;
	    }
            if (expr == null)
            {
                if (sb != null) sb.appendCodePoint(cp);
            } else
            {
                if (sb == null)
                    sb = new StringBuilder(text.substring(from,i));
                sb.appendCodePoint('&');
                sb.append(expr);
                sb.appendCodePoint(';');
            }
            i += Character.charCount(cp);
        }

	if (afterSpace)
	    setOutputMode(this.getOutputMode()|0x10);
	else
	    setOutputMode(this.getOutputMode()& ~0x10);

        return (sb == null)?
               text.substring(from,to) :
               sb.toString();
    }
    /**
     * Text held back since the last breakable space, always starting with that space; null when
     * nothing is held.
     */
    private String pendingSegment;
    /**
     * Count of characters on the current output line, reset by a newline and increased by
     * writeIndent.
     */
    private int column;
    
    /**
     * A breakable space (only when isWhiteText) writes out everything before it and starts a new
     * held segment at the space. A newline writes through itself and resets column. Example: if
     * column reaches 75 inside "aaa bbb" after the space, "aaa" is already written, a newline and
     * indent follow, and "bbb" continues on the next line.
     */
    private void writeLines(String text,
			    boolean isWhiteText) throws IOException
    {
        int i;
        int len = text.length();
	boolean pendingText;
	int off = 0;
	
	if (pendingSegment != null)
	{
	    pendingText = true;
	    // A negative off means the pending segment starts inside pendingSegment, which is written
	    // before the new text.
	    off = -pendingSegment.length();
	} else
	    pendingText = false;
	

	i = 0;
	while (i < len)
	{
            char ch;

	    ch = text.charAt(i);

	    if (isWhiteText && ch == ' ')
	    {
		Writer out = getWriter();
		if (off < 0)
		{
		    out.write(pendingSegment, pendingSegment.length()+off,
					   -off);
		    out.write(text,0,i);
		} else
		    out.write(text,off,i-off);
		++column; pendingText = true;
		off = i;
	    } else if (ch == '\n')
	    {
		Writer out = getWriter();
		if (off < 0)
		{
		    out.write(pendingSegment, pendingSegment.length()+off,
					   -off);
		    out.write(text,0,i+1);
		} else
		    out.write(text, off, (i+1)-off);
		off = i+1;
		column = 0; pendingText = false;
	    } else if (pendingText && column >= MAX_LINE_WIDTH)
	    {
		/* break the line at the last space and indent the continuation */
		boolean textOnly;
		textOnly = (this.getOutputMode() & 0x20) != 0;
		if (!textOnly) incIndent();
		getWriter().write("\n");
		// Skipping one character drops the leading space of the held segment, so the newline
		// replaces it; column then counts the segment's remaining characters up to i.
		++off; column = i+1-off; 
		writeIndent();
		textOnly = (this.getOutputMode() & 0x20) != 0;
		if (!textOnly) decIndent();
		pendingText = false;
	    } else
		++column;
	    i += 1;
	}
	
	// The tail after the last break point is kept for the next call or for flush, so wrapping
	// decisions span calls.
	if (pendingText)
	{
	    StringWriter sw;
	    sw = new StringWriter();
	    if (off < 0)
	    {
		sw.write(pendingSegment, pendingSegment.length()+off,
		                       -off);
		sw.write(text,0,len);
	    } else
		sw.write(text,off,len-off);
	    pendingSegment=sw.toString();
	} else
	{
            Writer out = getWriter();
	    if (off < 0)
	    {
		out.write(pendingSegment, pendingSegment.length()+off,
				       -off);
		out.write(text,0,len);
	    } else
		out.write(text,off,len-off);
	    pendingSegment = null;
	}
    }

    /**
     * Each attribute is preceded by a breakable space. An empty-string value writes the name
     * alone, non-String values go out unquoted through toString, and String values are quoted and
     * escaped by writeText. Every attribute must be a ValueNode, or the cast throws
     * ClassCastException.
     */
    private void writeAttributes(Element tag) throws IOException
    {

        Node attributes[];
        int i;
        attributes = tag.getAttributes();
	for (i = 0; i < attributes.length; ++i)
	{
	    Node attribute;
	    String name;
	    Object value;

	    attribute = attributes[i];
	    name = attribute.getKey();
	    value = ((ValueNode)attribute).getObject();
	    writeLines(" ", true);
	    writeMarkup(name);
	    if (!"".equals(value))
	    {
		writeMarkup("=");
		if (!(value instanceof String))
		    writeMarkup(value.toString());
		else
		{
		    writeMarkup("\"");
		    writeText((String)value);
		    writeMarkup("\"");
		}
	    }
	}
    }
    /**
     * A childless tag of kind 1 gets only a start tag. Any other childless tag gives "<x/>" when
     * bit 1 is clear but "<x></x>" when it is set. With children and bit 1 clear, they go one per
     * line at one deeper indent, and the end tag is indented. The caller's bit 0x10 is restored
     * afterwards.
     */
    private void writeElement(Element tag) throws IOException
    {
        boolean afterSpace;
        Node nodes[];

	afterSpace = (this.getOutputMode() & 0x10) != 0;
	nodes = tag.getChildren();
	
        if ((nodes.length == 0) && (Node.getTagKind(this.getDialect(),tag.getName())==1))
	    writeStartTag(tag);
	else if ((nodes.length == 0) && ((getOutputMode()&1)==0))
	    writeEmptyElement(tag);
	else
	{
	    writeStartTag(tag);
	    if ((getOutputMode() & 1) != 0)
		writeNodes(nodes);
	    else
	    {
		writeMarkup("\n"); incIndent();
		writeNodes(nodes);
		decIndent();
		writeIndent();
	    }
	    writeEndTag(tag);
	}
	if (afterSpace)
	    setOutputMode(this.getOutputMode()|0x10);
	else
	    setOutputMode(this.getOutputMode()& ~0x10);
    }
    public void writeMarkup(String text) throws IOException
    {
        writeLines(text, false);
    }
    /**
     * Bit 0x20 writes text unescaped. Bit 4 both escapes space runs and control characters and
     * makes the remaining single spaces wrap points.
     */
    public void writeText(String text) throws IOException
    {
	boolean escapeSpaces;
	escapeSpaces = (((getOutputMode()&4)!=0));
	String text2 = ((getOutputMode()&0x20)!=0)?text:
	               escapeRange(text, 0, text.length(),
                                   escapeSpaces);
	
	writeLines(text2,escapeSpaces);
    }
    /**
     * With bit 1 clear, each node gets its own indented line ending in a newline.
     */
    @Override
    public void writeNodes(Node nodes[]) throws IOException
    {
        int i, n;

        n = nodes.length;
	for (i = 0; i < n; ++i)
	{
	    if ((this.getOutputMode() & 1) != 0)
		writeNode(nodes[i]);
	    else
	    {
		writeIndent(); writeNode(nodes[i]); writeMarkup("\n");
	    }
	}
    }
    /**
     * Writes directly to the writer, skipping the held segment, so after a wrap the held text
     * lands after the indent.
     */
    public void writeIndent() throws IOException
    {
        int i, r;
	Writer out = getWriter();

	r = getIndent();
	for (i = 0; i < r; ++i) out.write(" ");
	column += r;
    }
    /**
     * Elements of tag kind 2 are written with bit 1 set and bit 4 cleared, and kind 3 with both
     * bits set. In either case the previous mode is restored afterwards, also when an IOException
     * is thrown. When the mode already matches, the element is written directly.
     */
    @Override
    public void writeNode(Node node) throws IOException
    {
	if (node instanceof ValueNode)
	    writeText(((ValueNode)node).getString());
	else
	{
	    Element el;
	    int oldMode;
	
	    el = (Element)node;
	    oldMode = getOutputMode();
	    if (!(((oldMode&1)!=0) &&
		 ((oldMode&4)==0)) && 
		 Node.getTagKind(this.getDialect(), el.getName()) == 2)
	    {
		setOutputMode((oldMode|1)
		                 &
		 ~4);
		try {
		    writeElement(el); setOutputMode(oldMode);
		} catch (IOException e1)
		{
		    setOutputMode(oldMode); throw e1;
		}
	    } else if (!(((oldMode&1)!=0) &&
		       ((oldMode&4)!=0)) &&
		       Node.getTagKind(this.getDialect(), el.getName()) == 3)
	    {
		setOutputMode(oldMode|1
		                 |
		 4);
	        try {
		    writeElement(el); setOutputMode(oldMode);
		} catch (IOException e2)
		{
		    setOutputMode(oldMode); throw e2;
		}
	    } else
		writeElement(el);
	}
    }
    /**
     * This and the other tag writers emit nothing when bit 0x20 is set, so only text reaches the
     * output.
     */
    public void writeEmptyElement(Element tag) throws IOException
    {
	if ((this.getOutputMode() & 0x20) == 0)
	{
	    writeMarkup("<"); writeMarkup(tag.getName());
	    writeAttributes(tag);
	    writeMarkup("/>");
	}
    }
    public void writeStartTag(Element tag) throws IOException
    {
	if ((this.getOutputMode() & 0x20) == 0)
	{
	    writeMarkup("<"); writeMarkup(tag.getName());
	    writeAttributes(tag);
	    writeMarkup(">");
	}
    }
    public void writeEndTag(Element tag) throws IOException
    {
	if ((this.getOutputMode() & 0x20) == 0)
	{
	    writeMarkup("</"); writeMarkup(tag.getName());
	    writeMarkup(">");
	}
    }
    @Override
    public void writeComment(String comment) throws IOException
    {
	// Held-back text goes out first. The comment goes straight to the writer, so column tracking
	// and wrapping do not count it.
	flush();
	Writer out = this.getWriter();
	out.write("<!-- "); out.write(ForeignXml.sysTextEscape(comment));
	out.write(" -->\n");
    }
    /**
     * Apart from a later write that commits it, this is the only path by which held-back text
     * reaches the writer, so output is incomplete until it is called.
     */
    @Override
    public void flush() throws IOException
    {
	Writer out = getWriter();
	if (pendingSegment != null)
	    out.write(pendingSegment);
	pendingSegment = null;
	out.flush();
    }
}
