/*
 * Writes a tree of elements and value nodes as indented JSON. An element named "array" (any case)
 * is written as its children inside brackets, one named "object" as its attributes inside braces,
 * and any other name is rejected. A value node is written as its stored object, and a keyed item
 * is written as a quoted key followed by ": ". writeOpen raises the indent and writeClose lowers
 * it, so the two must always be called in pairs.
 */
package telnenia.xml;

import java.io.IOException;
import java.io.Writer;

import telnenia.util.regex.CodeType;
import telnenia.util.regex.CompLang;

public final
class JsonWriter extends IndentWriter {
	public static String ARRAY_TAG = "array";
	public static String OBJECT_TAG = "object";

	@Override
	public void flush() throws IOException {
		getWriter().flush();
	}

	public void writeClose(
		Element container
	) throws IOException {
		decIndent();
		Writer w = getWriter();
		w.write("\n");
		writeIndent();
		w.write(container.matchesName(ARRAY_TAG)
			? "]" : "}"
		);
	}

	/**
	 * Each line gets its own "// " prefix and keeps its newline, so "a\nb" becomes "// a\n// b\n".
	 */
	@Override
	public void writeComment( String comment )
	throws IOException {
		Writer w = getWriter();
		int base = 0;
		int next = comment.indexOf('\n');
		while (next != -1) {
			w.write("// ");
			w.write(comment, base, (next+1)-base);
			base = next+1;
			next = comment.indexOf('\n', base);
		}
		w.write("// ");
		w.write(comment, base, comment.length()-base);
		w.write("\n");
	}

	public void writeEmptyContainer(
		Element container
	) throws IOException {
		Writer w = getWriter();
		w.write(container.matchesName(ARRAY_TAG) ? "[]" : "{}");
	}

	public void writeIndent() throws IOException {
		Writer w = getWriter();
		for (int i=getIndent(); i-- > 0;) {
			w.write(" ");
		}
	}

	/**
	 * Each item after the first is preceded by ",\n" and the current indent; writeOpen has already
	 * indented the first one.
	 */
	@Override
	public void writeItems(
		Node[] children
	) throws IOException {
		for (int i=0; i < children.length; i++) {
			if (i != 0) {
				getWriter().write(",\n");
				writeIndent();
			}
			Node child = children[i];
			String key = child.getKey();
			if (key != null) {
				writeValue(key);
				getWriter().write(": ");
			}
			writeNode(child);
		}
	}

	@Override
	public void writeNode(
		Node node
	) throws IOException {
		if (!(node instanceof ValueNode)) {
			Element container = (Element)node;
			Node[] children;
			if (container.matchesName(ARRAY_TAG)) {
				children = container.getChildren();
			}
			else if (container.matchesName(OBJECT_TAG)) {
				children = container.getAttributes();
			}
			else {
				throw new IllegalArgumentException(
					"illegal JSON"
				);
			}
			if (children.length == 0) {
				writeEmptyContainer(container);
			}
			else {
				writeOpen(container);
				writeItems(children);
				writeClose(container);
			}
		}
		else {
			writeValue(((ValueNode)node).getObject());
		}
	}

	public void writeOpen(
		Element container
	) throws IOException {
		Writer w = getWriter();
		w.write(container.matchesName(ARRAY_TAG)
			? "[\n" : "{\n"
		);
		incIndent();
		writeIndent();
	}

	/**
	 * Strings are escaped for JSON with the double quote as delimiter and then wrapped in quotes;
	 * any other value is written with its toString.
	 */
	public void writeValue(
		Object value
	) throws IOException {
		Writer w = getWriter();
		if (!(value instanceof String)) {
			w.write(value.toString());
		}
		else {
			value = CompLang.JSON_COMPLANG.escapeControl(
				(String)value, CodeType.ISO_CODETYPE, '\"'
			);
			w.write('\"');
			w.write((String)value);
			w.write('\"');
		}
	}

}
