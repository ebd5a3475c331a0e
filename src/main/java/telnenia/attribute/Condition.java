package telnenia.attribute;

import telnenia.schema.PathContext;
import telnenia.schema.PathException;
import telnenia.util.regex.ScannerError;
import telnenia.xml.Element;

/**
 * Condition component of an expression.
 */
public abstract class Condition
{
	/**
	 * Validate this component with the provided path context.
	 *
	 * @param ctx
	 *
	 * @exception PathException path structure error
	 */
	public abstract void validate ( PathContext ctx )
			throws PathException;


	/**
	 * Complement this condition.
	 */
	public abstract void complement ();


	/**
	 * Determine if an element matches this component's constraints.
	 *
	 * @param elem
	 *
	 * @return <code>true</code> if the provided element satisfies the
	 * component's tests
	 */
	public abstract boolean matches ( Element elem )
			throws ScannerError;


	/**
	 * Generate a textual representation of this component.
	 *
	 * @return string form of this component
	 */
	@Override
	public abstract String toString ();

}  // Condition
