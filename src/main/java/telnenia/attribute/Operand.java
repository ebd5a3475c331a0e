package telnenia.attribute;

import telnenia.schema.PathContext;
import telnenia.schema.PathException;
import telnenia.util.regex.ScannerError;
import telnenia.xml.Element;

/**
 * Expression operand object.
 */
public abstract class Operand
{
	/**
	 * Error key: cannot select value.
	 */
	public static final String ERR_CANT_SELECT = "path_cant_sele";

	/**
	 * Error key: foreach missing.
	 */
	public static final String ERR_MISSING_FOREACH = "path_missing_foreach";

	/**
	 * Error key: integer type needed.
	 */
	public static final String ERR_INTEGER_SELECT = "path_integer_sele";

	/**
	 * Error key: timestamp value not allowed.
	 */
	public static final String ERR_TIMESTAMP_SELECT = "path_timestamp_sele";

	/**
	 * Determine type of data returned by this component.
	 *
	 * @param ctx
	 *
	 * @return type code of the data value returned by the operand
	 *
	 * @exception PathException path structure error
	 */
	public abstract int typeOf ( PathContext ctx )
			throws PathException;


	/**
	 * Evaluate this expression component for an element.
	 *
	 * @param elem
	 *
	 * @return value from parameter's element
	 *
	 * @exception IllegalArgumentException illegal combination
	 */
	public abstract Object evaluate ( Element elem )
			throws ScannerError;


	/**
	 * Generate a textual representation of this component.
	 *
	 * @return string form of this component
	 */
	@Override
	public abstract String toString ();

}  // Operand
