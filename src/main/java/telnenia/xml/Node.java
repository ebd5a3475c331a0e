package telnenia.xml;

import java.util.HashMap;

/**
 * The base of Element and ValueNode: the key under which a node stands as an attribute or as a
 * JSON object member, and the link to its parent.
 */
public abstract
class Node implements Cloneable
{
	private String  key;
	private Element parent;

	/**
	 * The kind the dialect stores for a tag name, 0 when the dialect is null or does not name it:
	 * 1 writes a start tag alone when the element has no children, 2 writes the element inline,
	 * 3 inline with runs of spaces escaped.
	 */
	public static
	int getTagKind( HashMap<String,Integer> dialect, String tagName ) {
		Integer kind = (dialect != null) ? dialect.get(tagName) : null;
		return (kind != null) ? kind.intValue() : 0;
	}

	/**
	 * Copies the node and resets the copy, so that it has no parent and shares no state that
	 * reset() clears.
	 */
	@Override
	public
	Object clone() {
		try {
			Node result = (Node)super.clone();
			result.reset();
			return result;
		}
		catch (CloneNotSupportedException e) {
			throw new InternalError(e);
		}
	}

	public
	String getKey() {
		return key;
	}

	public
	boolean matchesKey( String key ) {
		// Case-insensitive. A node without a key matches only a null argument.
		return (this.key != null)
			? this.key.equalsIgnoreCase(key) : key == null;
	}

	/**
	 * Clears the parent link; the key stays.
	 */
	protected
	void reset() {
		parent = null;
	}

	public
	void setKey( String key ) {
		this.key = key;
	}

	void setParent( Element parent ) {
		this.parent = parent;
	}

}
