package telnenia.xml;

import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;

/**
 * Writes nodes to a Writer with an indent, an output mode and a dialect. The mode bits: 1 inline,
 * 4 escape runs of spaces and wrap at spaces, 0x10 kept by the writer itself, 0x20 text only. A
 * null dialect is plain XML.
 */
public abstract
class IndentWriter
{
	private Writer writer;
	private int    indent;
	private int    outputMode;
	private HashMap<String,Integer> dialect;

	/**
	 * Writes the element as XML to out, then flushes.
	 */
	public static
	void writeElement( Writer out, Element element, HashMap<String,Integer> dialect, int outputMode )
	throws IOException {
		XmlWriter2 xw = new XmlWriter2();
		xw.setWriter(out);
		xw.setDialect(dialect);
		xw.setOutputMode(outputMode);
		xw.writeNode(element);
		xw.flush();
	}

	public abstract
	void writeNode( Node node ) throws IOException;

	public abstract
	void writeComment( String comment ) throws IOException;

	public abstract
	void flush() throws IOException;

	public
	void writeNodes( Node[] nodes ) throws IOException {
		for (int i=0; i < nodes.length; i++) {
			writeNode(nodes[i]);
		}
	}

	public
	void writeItems( Node[] nodes ) throws IOException {
		writeNodes(nodes);
	}

	/**
	 * Indent in spaces; each level is 2.
	 */
	public
	int getIndent() {
		return indent;
	}

	public
	void incIndent() {
		indent += 2;
	}

	public
	void decIndent() {
		indent -= 2;
	}

	public
	Writer getWriter() {
		return writer;
	}

	public
	void setWriter( Writer writer ) {
		this.writer = writer;
	}

	public
	int getOutputMode() {
		return outputMode;
	}

	public
	void setOutputMode( int outputMode ) {
		this.outputMode = outputMode;
	}

	public
	HashMap<String,Integer> getDialect() {
		return dialect;
	}

	public
	void setDialect( HashMap<String,Integer> dialect ) {
		this.dialect = dialect;
	}

}
