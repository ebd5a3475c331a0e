package telnenia.attribute;

import telnenia.schema.AttributeDecl;
import telnenia.schema.PathContext;
import telnenia.schema.PathException;
import telnenia.util.regex.ScannerError;
import telnenia.xml.Element;

/**
 * Comparison of two operand values, or test of an element name.
 */
public final class Comparison
		extends Condition
{
	/**
	 * Identify element with given name.
	 */
	public static final int OP_KEY_TEST = 0;

	/**
	 * Equality comparison: 'left = right'.
	 */
	public static final int OP_EQUAL = 1;

	/**
	 * Not equal: 'left <> right'.
	 */
	public static final int OP_NOT_EQUAL = 2;

	/**
	 * Less than ordering operator: 'left &lt; right'.
	 */
	public static final int OP_LESS = 3;

	/**
	 * Greater than ordering operator: 'left &gt; right'.
	 */
	public static final int OP_GREATER = 4;

	/**
	 * Less than or equal ordering operator: 'left =&lt; right'.
	 */
	public static final int OP_LESS_EQUAL = 5;

	/**
	 * Greater than or equal ordering operator: 'left &gt;= right'.
	 */
	public static final int OP_GREATER_EQUAL = 6;

	/**
	 * Left operand of comparison.
	 * Set at contructor.
	 */
	private Operand left;

	/**
	 * Right operand of comparison (absent for the name test).
	 * Set at contructor.
	 */
	private Operand right;

	/**
	 * Operator in comparison.
	 * Set at contructor.
	 */
	private int op;

	/**
	 * Test for value equality, which can be of any data type.
	 *
	 * @param val1
	 * @param val2
	 *
	 * @return <code>true</code> if values are equal in type and content
	 *
	 * @exception IllegalArgumentException illegal type
	 */
	private static boolean valuesEqual ( Object val1, Object val2 )
	{
		// Values of different types are never equal, so null never equals a text or an integer.
		// Two nulls are equal.
		boolean res;
		int leftType = typeOfValue ( val1 );
		int rightType = typeOfValue ( val2 );
		if ( leftType != rightType ) {
			res = false;
		}
		else switch ( leftType ) {
			default:
				throw new IllegalArgumentException ( "illegal type" );

			case AttributeDecl.TYPE_NONE :	// no value
				res = true;
				break;

			case AttributeDecl.TYPE_STRING :	// text
				String leftValue = (String)val1;
				String rightValue = (String)val2;
				res = leftValue.equals ( rightValue );
				break;

			case AttributeDecl.TYPE_INTEGER :	// integer
				Long leftLValue = (Long)val1;
				Long rightLValue = (Long)val2;
				res = leftLValue.equals ( rightLValue );
				break;
		}

		return ( res );
	}  // valuesEqual


	/**
	 * Determine ordering of two values according to their type.
	 *
	 * @param val1
	 * @param val2
	 *
	 * @return negative, zero, positive depending on ordering of values
	 *
	 * @exception IllegalArgumentException illegal type
	 */
	public static int compareValues ( Object val1, Object val2 )
	{
		int res;
		int leftType = typeOfValue ( val1 );
		int rightType = typeOfValue ( val2 );
		if ( leftType != rightType ) {
			// Values of different types are ordered by type code alone: null before any text, and
			// any text before any integer. Example: compareValues("9", 1L) is -1.
			res = ( leftType < rightType ) ? -1 : 1;
		}
		else switch ( leftType ) {
			default:
				throw new IllegalArgumentException ( "illegal type" );

			case AttributeDecl.TYPE_NONE :	// no value
				res = 0;
				break;

			case AttributeDecl.TYPE_STRING :	// text
				String leftValue = (String)val1;
				String rightValue = (String)val2;
				// Text compares char by char with String.compareTo, so "10" sorts before "9".
				res = leftValue.compareTo ( rightValue );
				break;

			case AttributeDecl.TYPE_INTEGER :	// integer
				Long leftLValue = (Long)val1;
				Long rightLValue = (Long)val2;
				res = leftLValue.compareTo ( rightLValue );
				break;
		}

		return ( res );
	}  // compareValues


	/**
	 * Determine type of a fixed value used in a comparison.
	 *
	 * @param value
	 *
	 * @return type of the parameter: 0 for <code>null</code>,
	 * 1 for text, 2 for integer
	 *
	 * @exception IllegalArgumentException unsupported value
	 */
	private static int typeOfValue ( Object value )
	{
		int res;
		// Only null, String and Long are accepted. An Integer or any other boxed number throws.
		if ( value == null ) {
			res = AttributeDecl.TYPE_NONE;
		}
		else if ( value instanceof String ) {
			res = AttributeDecl.TYPE_STRING;
		}
		else if ( value instanceof Long ) {
			res = AttributeDecl.TYPE_INTEGER;
		}
		else {
			throw new IllegalArgumentException ( "unsupported value" );
		}

		return ( res );
	}  // typeOfValue


	/**
	 * Create comparison component with one operand.
	 *
	 * @param left first operand to test
	 * @param op comparison operator
	 */
	public Comparison ( Operand left, int op )
	{
		// This form leaves right null. matches and toString read right for every operator above
		// OP_KEY_TEST, so this form suits only the name test.
		if ( left == null ) {
			throw new NullPointerException ( "first missing" );
		}
		this.left = left;
		this.op = op;
	}  // Comparison


	/**
	 * Create comparison component with two operands.
	 *
	 * @param left first operand to test
	 * @param right second operand to test
	 * @param op comparison operator
	 */
	public Comparison ( Operand left, Operand right, int op )
	{
		if ( left == null ) {
			throw new NullPointerException ( "first missing" );
		}
		if ( right == null ) {
			throw new NullPointerException ( "second missing" );
		}
		this.left = left;
		this.right = right;
		this.op = op;
	}  // Comparison


	/**
	 * Validate this component with the provided path context.
	 *
	 * Expressions using timestamp values are not allowed within
	 * comparisons.
	 *
	 * @param ctx
	 *
	 * @exception PathException path structure error
	 */
	@Override
	public void validate ( PathContext ctx )
			throws PathException
	{
		// Validate types; type code 3 is a timestamp.
		switch ( getOp () ) {
			case OP_EQUAL :
			case OP_NOT_EQUAL :
			case OP_LESS :
			case OP_GREATER :
			case OP_LESS_EQUAL :
			case OP_GREATER_EQUAL :
				// The name test is not accepted here; it falls to the default branch. Left is
				// checked before right, so when both are timestamps the error names the left one.
				int type = getLeft ().typeOf ( ctx );
				if ( type == 3 ) {
					throw new PathException
							( Operand.ERR_TIMESTAMP_SELECT, getLeft ().toString () );
				}
				type = getRight ().typeOf ( ctx );
				if ( type == 3 ) {
					throw new PathException
							( Operand.ERR_TIMESTAMP_SELECT, getRight ().toString () );
				}
				break;

			default:
				throw new PathException ( "path_cant_pred", toString () );
		}
	}  // validate


	/**
	 * Complement this comparison.
	 */
	@Override
	public void complement ()
	{
		// Each ordering is replaced by its exact negation, so not (a < b) becomes a >= b. This
		// holds for mixed types too, since compareValues orders all accepted values totally.
		switch ( op ) {
			case OP_KEY_TEST :
				throw new IllegalArgumentException ( "complement unsupported" );

			case OP_EQUAL :
				op = OP_NOT_EQUAL;
				break;

			case OP_NOT_EQUAL :
				op = OP_EQUAL;
				break;

			case OP_LESS :
				op = OP_GREATER_EQUAL;
				break;

			case OP_GREATER :
				op = OP_LESS_EQUAL;
				break;

			case OP_LESS_EQUAL :
				op = OP_GREATER;
				break;

			case OP_GREATER_EQUAL :
				op = OP_LESS;
				break;

			default:
				throw new IllegalArgumentException ( "illegal primitive" );
		}

	}  // complement


	/**
	 * Get left operand of expression.
	 *
	 * @return left operand
	 */
	public Operand getLeft ()
	{
		return ( left );
	}  // getLeft


	/**
	 * Get right operand of expression.
	 *
	 * @return right operand (optional)
	 */
	public Operand getRight ()
	{
		return ( right );
	}  // getRight


	/**
	 * Get expression operator value.
	 *
	 * @return operator value
	 */
	public int getOp ()
	{
		return ( op );
	}  // getOp


	/**
	 * Determine if an element matches this component's constraints.
	 *
	 * @param elem
	 *
	 * @return <code>true</code> if the provided element satisfies the
	 * component's tests
	 *
	 * @exception IllegalArgumentException illegal combination
	 */
	@Override
	public boolean matches ( Element elem )
			throws IllegalArgumentException, ScannerError
	{
		// Operator codes at or below zero use only the left operand, which must then be a PathStep
		// holding the name.
		if ( op <= OP_KEY_TEST ) {
			String name = ((PathStep)left).getStringValue ();
			switch ( op ) {
				case OP_KEY_TEST :
					if ( ! elem.matchesName ( name ) ) {
						return ( false );
					}
					break;

				default:
					throw new IllegalArgumentException ( "illegal primitive" );
			}
		}
		else {
			// Both operands are evaluated exactly once, before the operator is chosen. A result
			// other than null, String or Long throws in the type check.
			Object val1 = left.evaluate ( elem );
			Object val2 = right.evaluate ( elem );

			switch ( op ) {
				case OP_EQUAL :
					if ( ! valuesEqual ( val1, val2 ) ) {
						return ( false );
					}
					break;

				case OP_NOT_EQUAL :
					if ( valuesEqual ( val1, val2 ) ) {
						return ( false );
					}
					break;

				case OP_LESS :
					if ( compareValues ( val1, val2 ) >= 0 ) {
						return ( false );
					}
					break;

				case OP_GREATER :
					if ( compareValues ( val1, val2 ) <= 0 ) {
						return ( false );
					}
					break;

				case OP_LESS_EQUAL :
					if ( compareValues ( val1, val2 ) > 0 ) {
						return ( false );
					}
					break;

				case OP_GREATER_EQUAL :
					if ( compareValues ( val1, val2 ) < 0 ) {
						return ( false );
					}
					break;

				default:
					throw new IllegalArgumentException ( "illegal primitive" );
			}
		}

		return ( true );
	}  // matches


	/**
	 * Generate a textual representation of this component.
	 *
	 * The output is intended to represent a valid fragment of XMLPath.
	 *
	 * @return string form of this component
	 */
	@Override
	public String toString ()
	{
		if ( op <= OP_KEY_TEST ) {
			String name = ((PathStep)left).getStringValue ();
			switch ( op ) {
				case OP_KEY_TEST :
					return ( name );

				default:
					throw new IllegalArgumentException ( "illegal primitive" );
			}
		}
		else {
			StringBuilder res = new StringBuilder ();
			// noParens is true when the operand may stand bare: literals, sums, differences, products,
			// quotients and negations. Other operands, such as a conditional, get parens.
			boolean noParens = Arithmetic.noParensForSum ( left );
			if ( ! noParens ) {
				res.append ( '(' );
			}
			res.append ( left.toString () );
			if ( ! noParens ) {
				res.append ( ')' );
			}
			switch ( op ) {
				case OP_EQUAL :
					res.append ( "=" );
					break;

				case OP_NOT_EQUAL :
					res.append ( "<>" );
					break;

				case OP_LESS :
					res.append ( "<" );
					break;

				case OP_GREATER :
					res.append ( ">" );
					break;

				case OP_LESS_EQUAL :
					// Less-or-equal is written "=<", the same form as in the OP_LESS_EQUAL
					// description.
					res.append ( "=<" );
					break;

				case OP_GREATER_EQUAL :
					res.append ( ">=" );
					break;

				default:
					throw new IllegalArgumentException ( "illegal primitive" );
			}
			noParens = Arithmetic.noParensForSum ( right );
			if ( ! noParens ) {
				res.append ( '(' );
			}
			res.append ( right.toString () );
			if ( ! noParens ) {
				res.append ( ')' );
			}
			return ( res.toString () );
		}
	}  // toString

}  // Comparison
