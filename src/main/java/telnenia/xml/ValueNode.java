/*
 * Holds one attribute value as a boxed object. Each typed getter casts, so it must match the type
 * last stored; for example, setLong followed by getLong works, but setLong followed by getDouble
 * does not. The boolean, double and long setters box their value, while setObject and setString
 * refuse null.
 */
package telnenia.xml;

public final
class ValueNode extends Node
{
	private Object value;

	public
	boolean getBoolean() {
		return ((Boolean)value).booleanValue();
	}

	public
	double getDouble() {
		return ((Double)value).doubleValue();
	}

	public
	long getLong() {
		return ((Long)value).longValue();
	}

	public
	Object getObject() {
		return value;
	}

	public
	String getString() {
		return (String)value;
	}

	public
	void setBoolean( boolean aBoolean ) {
		value = aBoolean;
	}

	public
	void setDouble( double aDouble ) {
		value = aDouble;
	}

	public
	void setLong( long aLong ) {
		value = aLong;
	}

	public
	void setObject( Object object ) {
		if (object == null) {
			throw new NullPointerException("data missing");
		}
		value = object;
	}

	public
	void setString( String string ) {
		if (string == null) {
			throw new NullPointerException("data missing");
		}
		value = string;
	}

}
