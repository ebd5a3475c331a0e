/*
 * Holds a named XML element with two ordered node lists: attributes, found by key through each
 * node's matchesKey, and children, found by case-insensitive element name. Each list is created on
 * first insert and set back to null when its last entry is removed, so null means empty. Every
 * read and change of a list locks on this element. getAttributes and getChildren hand out a cached
 * array copy built on first use, and every change clears that cache so the next call rebuilds it.
 * The put and get helpers store and read typed values in ValueNode attributes, creating a
 * ValueNode when one is needed.
 */
package telnenia.xml;

import telnenia.util.data.ListArray;

public final
class Element extends Node
{
	/**
	 * Cached copy of attributeList, built by getAttributes and cleared by every change to the
	 * list; volatile so the unlocked first read in getAttributes sees a fully built array.
	 */
	private volatile Node[] attributeArray;
	/**
	 * Null stands for no attributes: it is created on the first insert and dropped again when the
	 * last attribute is removed.
	 */
	private ListArray<Node> attributeList;
	private volatile Node[] childArray;
	private ListArray<Node> childList;
	private String      name;

	/**
	 * Shared zero-length result for an element with no list, so asking an empty element for its
	 * nodes allocates nothing.
	 */
	private static final Node[] EMPTY_ARRAY = new Node[0];

	/**
	 * Linear scan that returns the index of the first node whose matchesKey accepts key, or -1
	 * when none matches or the list is empty.
	 */
	public static
	int indexOfAttribute( ListArray<Node> nodeList, String key ) {
		int result, size = nodeList.size();
		for (int i=0; ; i++) {
			if (i >= size) {
				result = -1;
				break;
			}
			if (nodeList.get(i).matchesKey(key)) {
				result = i;
				break;
			}
		}
		return result;		
	}

	/**
	 * Like indexOfAttribute, but it compares element names and skips any node that is not an
	 * Element, so only elements can be found by name.
	 */
	private static
	int indexOfChild( ListArray<Node> nodeList, String key ) {
		int result, size = nodeList.size();
		for (int i=0; ; i++) {
			if (i >= size) {
				result = -1;
				break;
			}
			Node child = nodeList.get(i);
			if (child instanceof Element &&
				((Element)child).matchesName(key)
			) {
				result = i;
				break;
			}
		}
		return result;
	}


	public
	void addAttribute( Node attribute ) {
		insertAttribute(-1, attribute);
	}

	public
	void addChild( Node child ) {
		insertChild(-1, child);
	}

	@Override
	public
	Object clone() {
		// Deep copy: each attribute and child is cloned and reparented to the new element, and an
		// element with no nodes gets a null list, which keeps the rule that null means empty.
		Element result = (Element)super.clone();

		Node[] array = getAttributes();
		ListArray<Node> list = null;
		for (int i=0; i < array.length; i++) {
			Node attribute = array[i];
			if (list == null) {
				list = new ListArray<Node>();
			}
			attribute = (Node)attribute.clone();
			attribute.setParent(result);
			list.add(attribute);
		}
		result.attributeList = list;

		array = getChildren();
		list = null;
		for (int i=0; i < array.length; i++) {
			Node child = array[i];
			if (list == null) {
				list = new ListArray<Node>();
			}
			child = (Node)child.clone();
			child.setParent(result);
			list.add(child);
		}
		result.childList = list;

		return result;
	}

	public
	int attributeCount() {
		synchronized (this) {
			return (attributeList != null) ? attributeList.size() : 0;
		}
	}

	public
	int attributeIndexOf( Node attribute ) {
		synchronized (this) {
			return (attributeList != null)
				? attributeList.indexOf(attribute) : -1;
		}
	}

	public
	int childCount() {
		synchronized (this) {
			return (childList != null) ? childList.size() : 0;
		}
	}

	public
	int childIndexOf( Node child ) {
		synchronized (this) {
			return (childList != null)
				? childList.indexOf(child) : -1;
		}
	}

	/**
	 * The match ignores case, and when this element has no name it matches only a null argument.
	 */
	public
	boolean matchesName( String name ) {
		return (this.name != null)
			? this.name.equalsIgnoreCase(name) : name == null;
	}

	/**
	 * Returns 0 when no attribute has this key; an attribute that is present is cast to ValueNode
	 * before its value is read.
	 */
	public
	long getLong( String key ) {
		ValueNode value = (ValueNode)getAttribute(key);
		return (value != null) ? value.getLong() : 0;
	}

	public
	Object getObject( String key ) {
		ValueNode value = (ValueNode)getAttribute(key);
		return (value != null) ? value.getObject() : null;
	}

	public
	String getString( String key ) {
		ValueNode value = (ValueNode)getAttribute(key);
		return (value != null) ? value.getString() : null;
	}

	public
	Node getAttribute( String key ) {
		if (key == null) {
			throw new NullPointerException("key missing");
		}

		synchronized (this) {
			int i = (attributeList != null)
				? indexOfAttribute(attributeList, key)
				: -1;
			return (i >= 0) ? attributeList.get(i) : null;
		}
	}

	public
	Element getChild( String key ) {
		if (key == null) {
			throw new NullPointerException("key missing");
		}

		synchronized (this) {
			int i = (childList != null)
				? indexOfChild(childList, key) : -1;
			return (i >= 0) ? (Element)childList.get(i) : null;
		}
	}

	/**
	 * A negative index counts back from the end: with 3 attributes, -1 becomes 2 and -4 becomes
	 * -1, which is out of range and gives null.
	 */
	public
	Node getAttributeAt( int index ) {
		synchronized (this) {
			Node result = null;
			if (attributeList != null) {
				if (index < 0) {
					index += attributeList.size();
				}
				if (index >= 0 && index < attributeList.size()) {
					result = attributeList.get(index);
				}
			}
			return result;
		}
	}

	public
	Node getChildAt( int index ) {
		synchronized (this) {
			Node result = null;
			if (childList != null) {
				if (index < 0) {
					index += childList.size();
				}
				if (index >= 0 && index < childList.size()) {
					result = childList.get(index);
				}
			}
			return result;
		}
	}

	public
	Node[] getAttributes() {
		// Double-checked locking: the unlocked read returns the cached array when there is one;
		// otherwise the field is read again under the lock so only one thread builds the copy. All
		// callers share the returned array, so it must not be modified.
		Node[] array = attributeArray;
		if (array == null) {
			synchronized (this) {
				array = attributeArray;
				if (array == null) {
					if (attributeList != null) {
						array = new Node[attributeList.size()];
						attributeList.toArray(array);
					}
					else {
						array = EMPTY_ARRAY;
					}
					attributeArray = array;
				}
			}
		}

		return array;
	}

	public
	Node[] getChildren() {
		Node[] array = childArray;
		if (array == null) {
			synchronized (this) {
				array = childArray;
				if (array == null) {
					if (childList != null) {
						array = new Node[childList.size()];
						childList.toArray(array);
					}
					else {
						array = EMPTY_ARRAY;
					}
					childArray = array;
				}
			}
		}

		return array;
	}

	public
	String getName() {
		return name;
	}

	/**
	 * A negative index counts from one past the end: with 3 attributes, -1 becomes 3, an append.
	 * Results still out of range are clamped, so -5 becomes -1 and then 0, the front.
	 */
	public
	void insertAttribute( int index, Node attribute ) {
		if (attribute == null) {
			throw new NullPointerException("attribute missing");
		}
		synchronized (this) {
			if (attributeList == null) {
				attributeList = new ListArray<Node>();
			}
			if (index < 0) {
				index += attributeList.size() + 1;
			}
			if (index < 0) {
				index = 0;
			}
			else if (index > attributeList.size()) {
				index = attributeList.size();
			}
			attributeList.add( index, attribute );
			attribute.setParent(this);
			// Clear the cached array so the next getAttributes call includes the new node.
			attributeArray = null; 
		}
	}

	public
	void insertChild( int index, Node child ) {
		if (child == null) {
			throw new NullPointerException("child missing");
		}
		synchronized (this) {
			if (childList == null) {
				childList = new ListArray<Node>();
			}
			if (index < 0) {
				index += childList.size() + 1;
			}
			if (index < 0) {
				index = 0;
			}
			else if (index > childList.size()) {
				index = childList.size();
			}
			childList.add( index, child );
			child.setParent(this);
			childArray = null; 
		}
	}

	@Override
	protected
	void reset() {
		super.reset();

		attributeList = null;
		attributeArray = null;
		childList = null;
		childArray = null;
	}

	/**
	 * Replaces the first attribute whose key matches name in the same position, or appends when
	 * none matches; name only chooses the slot, and the node's own key is left as it is.
	 */
	public
	void putAttribute( String name, Node attribute ) {
		if (name == null) {
			throw new NullPointerException("key missing");
		}
		if (attribute == null) {
			throw new NullPointerException("node missing");
		}
		synchronized (this) {
			final int i = (attributeList != null)
				? indexOfAttribute(attributeList, name) : -1;
			if (i >= 0) {
				attributeList.set(i, attribute);
			}
			else {
				if (attributeList == null) {
					attributeList = new ListArray<Node>();
				}
				attributeList.add(attribute);
			}
			attribute.setParent(this);
			attributeArray = null; 
		}
	}

	public
	void putChild( String name, Element child ) {
		if (name == null) {
			throw new NullPointerException("key missing");
		}
		if (child == null) {
			throw new NullPointerException("node missing");
		}
		synchronized (this) {
			final int i = (childList != null)
				? indexOfChild(childList, name) : -1;
			if (i >= 0) {
				childList.set(i, child);
			}
			else {
				if (childList == null) {
					childList = new ListArray<Node>();
				}
				childList.add(child);
			}
			child.setParent(this);
			childArray = null; 
		}
	}

	/**
	 * Reuses a ValueNode already stored under name. When nothing is there, or the node there is of
	 * another kind, a new ValueNode keyed by name is stored in its place and then given the value.
	 */
	public
	void putLong( String name, long value ) {
		Node entry = getAttribute(name);
		ValueNode ve;
		if (!(entry instanceof ValueNode)) {
			ve = new ValueNode();
			ve.setKey(name);
			putAttribute(name, ve);
		}
		else {
			ve = (ValueNode)entry;
		}
		ve.setLong(value);
	}

	public
	void putObject( String name, Object object ) {
		Node entry = getAttribute(name);
		ValueNode ve;
		if (!(entry instanceof ValueNode)) {
			ve = new ValueNode();
			ve.setKey(name);
			putAttribute(name, ve);
		}
		else {
			ve = (ValueNode)entry;
		}
		ve.setObject(object);
	}

	public
	void putString( String name, String value ) {
		Node entry = getAttribute(name);
		ValueNode ve;
		if (!(entry instanceof ValueNode)) {
			ve = new ValueNode();
			ve.setKey(name);
			putAttribute(name, ve);
		}
		else {
			ve = (ValueNode)entry;
		}
		ve.setString(value);
	}

	/**
	 * Removes the node at the position indexOf finds and returns that position, or -1 when the
	 * node is not in the list. The list goes back to null once it is empty.
	 */
	public
	int removeAttribute( Node attribute ) {
		if (attribute == null) {
			throw new NullPointerException("attribute missing");
		}
		synchronized (this) {
			final int i = (attributeList != null)
				? attributeList.indexOf(attribute) : -1;
			if (i >= 0) {
				attributeList.remove(i);
				if (attributeList.size() == 0) {
					attributeList = null;
				}
				attributeArray = null; 
			}
			return i;
		}
	}

	/**
	 * Removes only the first attribute whose key matches name, and does nothing when none matches.
	 */
	public
	void removeAttribute( String name ) {
		if (name == null) {
			throw new NullPointerException("key missing");
		}
		synchronized (this) {
			final int i = (attributeList != null)
				? indexOfAttribute(attributeList, name) : -1;
			if (i >= 0) {
				attributeList.removeEntry(i);
				if (attributeList.size() == 0) {
					attributeList = null;
				}
				else {
					attributeList.resize();
				}
				attributeArray = null; 
			}
		}
	}

	public
	int removeChild( Node child ) {
		if (child == null) {
			throw new NullPointerException("child missing");
		}
		synchronized (this) {
			int i = (childList != null) ? childList.indexOf(child) : -1;
			if (i >= 0) {
				childList.remove(i);
				if (childList.size() == 0) {
					childList = null;
				}
				childArray = null; 
			}
			return i; 
		}
	}

	public
	void removeChild( String name ) {
		if (name == null) {
			throw new NullPointerException("key missing");
		}
		synchronized (this) {
			final int i = (childList != null)
				? indexOfChild(childList, name) : -1;
			if (i >= 0) {
				childList.removeEntry(i);
				if (childList.size() == 0) {
					childList = null;
				}
				else {
					childList.resize();
				}
				childArray = null; 
			}
		}
	}

	/**
	 * Uses the given list itself as storage and reparents each entry; null clears all attributes.
	 * The parents are set before the lock is taken.
	 */
	public
	void setAttributes( ListArray<Node> anAttributeList ) {
		if (anAttributeList != null) {
			for (int i=0; i < anAttributeList.size(); i++) {
				Node attribute = anAttributeList.get(i);
				attribute.setParent(this);
			}
		}

		synchronized (this) {
			this.attributeList = anAttributeList;
			attributeArray = null; // mandatory 
		}
	}

	public
	void setChildren( ListArray<Node> aChildList ) {
		if (aChildList != null) {
			for (int i=0; i < aChildList.size(); i++) {
				Node child = aChildList.get(i);
				child.setParent(this);
			}
		}

		synchronized (this) {
			childList = aChildList;
			childArray = null; // mandatory
		}
	}

	/**
	 * The name starts out null until it is set here, and null is refused.
	 */
	public
	void setName( String name ) {
		if (name == null) {
			throw new NullPointerException("name missing");
		}
		this.name = name;
	}

}
