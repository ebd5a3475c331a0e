package telnenia.attribute;

import telnenia.schema.AttributeDecl;
import telnenia.schema.PathContext;
import telnenia.schema.PathException;
import telnenia.util.regex.ScannerError;
import telnenia.xml.Element;

/**
 * Arithmetic component of an expression.
 */
public final class Arithmetic
		extends Operand
{
	/**
	 * Unary minus operator (negative).
	 */
	public static final int OP_NEGATE = 0;

	/**
	 * Addition operator.
	 */
	public static final int OP_ADD = 1;

	/**
	 * Subtraction operator.
	 */
	public static final int OP_SUBTRACT = 2;

	/**
	 * Multiplication operator.
	 */
	public static final int OP_MULTIPLY = 3;

	/**
	 * Division operator.
	 */
	public static final int OP_DIVIDE = 4;

	/**
	 * Conditional operator.
	 */
	public static final int OP_CONDITIONAL = 5;

	/**
	 * Left side of arithmetic expression.
	 * Set at contructor.
	 */
	private Operand left;

	/**
	 * Right side of expression.
	 * Set at contructor.
	 */
	private Operand right;

	/**
	 * Condition in special case.
	 * Set at contructor.
	 */
	private Condition condition;

	/**
	 * Operator value.
	 * Set at contructor.
	 */
	private int op;

	/**
	 * Determine if operator may be optimized w/out parens.
	 *
	 * @param oper
	 *
	 * @return <code>true</code> if operator does not need surrounding
	 * parenthesis
	 */
	public static boolean noParensForSum ( Operand oper )
	{
		// Comparison uses this check for both of its sides. Within a sum it is applied only to the
		// left operand; the right side of + and - uses noParensForProduct, so a-(b-c) keeps its
		// parens.
		if ( noParensForProduct ( oper ) ) {
			return ( true );
		}
		if ( ! ( oper instanceof Arithmetic ) ) {
			return ( false );
		}
		int op1 = ((Arithmetic)oper).getOp ();
		return (
				( op1 == OP_NEGATE ) || ( op1 == OP_ADD ) || ( op1 == OP_SUBTRACT )
		);

	}  // noParensForSum


	/**
	 * Check to ensure that indicated operator does not need parens
	 * within a product.
	 *
	 * @param oper
	 *
	 * @return <code>true</code> if operator is a literal, a multiplication
	 * or a division
	 */
	private static boolean noParensForProduct ( Operand oper )
	{
		// Only literals, products and quotients may stand bare inside a product.
		if ( isLiteral ( oper ) ) {
			return ( true );
		}
		if ( ! ( oper instanceof Arithmetic ) ) {
			return ( false );
		}
		int op1 = ((Arithmetic)oper).getOp ();
		return ( ( op1 == OP_MULTIPLY ) || ( op1 == OP_DIVIDE ) );
	}  // noParensForProduct


	/**
	 * Check to ensure that indicated operator is a literal.
	 *
	 * @param oper
	 *
	 * @return <code>true</code> if operator is a simple literal
	 */
	private static boolean isLiteral ( Operand oper )
	{
		// Every PathStep counts as a literal, whatever it holds.
		return ( oper instanceof PathStep );
	}  // isLiteral


	/**
	 * Create unary arithmetic component.
	 *
	 * @param left left operand
	 * @param op operator in expression
	 */
	public Arithmetic ( Operand left, int op )
	{
		// In the unary form, right and condition stay null.
		if ( left == null ) {
			throw new NullPointerException ( "first missing" );
		}
		this.left = left;
		this.op = op;
	}  // Arithmetic


	/**
	 * Create binary arithmetic component.
	 *
	 * @param left left operand
	 * @param right right operand
	 * @param op operator in expression
	 */
	public Arithmetic ( Operand left, Operand right, int op )
	{
		// In the binary form, condition stays null.
		if ( left == null ) {
			throw new NullPointerException ( "first missing" );
		}
		if ( right == null ) {
			throw new NullPointerException ( "second missing" );
		}
		this.left = left;
		this.right = right;
		this.op = op;
	}  // Arithmetic


	/**
	 * Create condition component.
	 *
	 * @param left value if condition holds
	 * @param right value if condition fails
	 * @param condition condition for expression
	 * @param op operator in expression
	 */
	public Arithmetic ( Operand left, Operand right, Condition condition , int op )
	{
		if ( left == null ) {
			throw new NullPointerException ( "first missing" );
		}
		if ( right == null ) {
			throw new NullPointerException ( "second missing" );
		}
		if ( condition == null ) {
			throw new NullPointerException ( "third missing" );
		}
		this.left = left;
		this.right = right;
		this.condition = condition;
		this.op = op;
	}  // Arithmetic


	/**
	 * Get operator value of expression.
	 *
	 * @return operator value
	 */
	public int getOp ()
	{
		return ( op );
	}  // getOp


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
	 * Get condition of expression.
	 *
	 * @return condition component (optional)
	 */
	public Condition getCondition ()
	{
		return ( condition );
	}  // getCondition


	/**
	 * Determine type of data returned by this component.
	 *
	 * Arithmetic operators need and return integers (type code 2).
	 * The conditional operator returns the common type of both
	 * alternatives, or 0 if they differ; timestamps (type code 3)
	 * are not allowed there.
	 *
	 * @param ctx
	 *
	 * @return type code of the data value returned by the operand
	 *
	 * @exception PathException path structure error
	 */
	@Override
	public int typeOf ( PathContext ctx )
			throws PathException
	{
		int res;
		switch ( getOp () ) {
			case OP_NEGATE :
				// Negation and the four binary operators require integer operands (type code 2)
				// and yield an integer.
				if ( getLeft ().typeOf ( ctx ) != AttributeDecl.TYPE_INTEGER ) {
					throw new PathException ( Operand.ERR_INTEGER_SELECT, getLeft ().toString () );
				}
				res = AttributeDecl.TYPE_INTEGER;
				break;

			case OP_ADD :
			case OP_SUBTRACT :
			case OP_MULTIPLY :
			case OP_DIVIDE :
				if ( getLeft ().typeOf ( ctx ) != AttributeDecl.TYPE_INTEGER ) {
					throw new PathException ( Operand.ERR_INTEGER_SELECT, getLeft ().toString () );
				}
				if ( getRight ().typeOf ( ctx ) != AttributeDecl.TYPE_INTEGER ) {
					throw new PathException ( Operand.ERR_INTEGER_SELECT, getRight ().toString () );
				}
				res = AttributeDecl.TYPE_INTEGER;
				break;

			case OP_CONDITIONAL :
				// The condition is validated first, so its errors are reported before any operand
				// type error.
				getCondition ().validate ( ctx );
				res = getLeft ().typeOf ( ctx );
				int rightType = getRight ().typeOf ( ctx );
				// Matching branch types are returned unchanged, including type 3 when both
				// branches are timestamps.
				if ( res == rightType ) {
					break;
				}
				if ( res == 3 ) {
					throw new PathException
							( Operand.ERR_TIMESTAMP_SELECT, getLeft ().toString () );
				}
				if ( rightType == 3 ) {
					throw new PathException
							( Operand.ERR_TIMESTAMP_SELECT, getRight ().toString () );
				}
				// Differing types that are not timestamps, such as text and integer, give type
				// code 0.
				res = AttributeDecl.TYPE_NONE;
				break;

			default:
				throw new PathException ( ERR_CANT_SELECT, toString () );
		}

		// Return indicated type.
		return ( res );
	}  // typeOf


	/**
	 * Evaluate this expression component for an element.
	 *
	 * @param elem
	 *
	 * @return value from parameter's element
	 *
	 * @exception IllegalArgumentException illegal combination
	 */
	@Override
	public Object evaluate ( Element elem )
			throws ScannerError
	{
		Object res;
		// Dispatch relies on the constant order: code 0 is unary, 1 up to OP_DIVIDE are binary,
		// and higher codes are conditional. Renumbering the constants would send operators to the
		// wrong branch.
		if ( op <= OP_NEGATE ) {
			// Unary operators.
			Long val1 = (Long)left.evaluate ( elem );

			// Perform unary operation.
			switch ( op ) {
				case OP_NEGATE :
					// Operand values are cast to Long; only typeOf ensures they are integers.
					// Negating Long.MIN_VALUE yields Long.MIN_VALUE.
					res = -val1;
					break;

				default:
					throw new IllegalArgumentException ( "illegal combiination" );
			}
		}
		else if ( op <= OP_DIVIDE ) {
			// Binary operators on integers.
			Long val1 = (Long)left.evaluate ( elem );
			Long val2 = (Long)right.evaluate ( elem );

			// Perform arithmetic operation.
			switch ( op ) {
				case OP_ADD :
					// Long arithmetic wraps on overflow without error: Long.MAX_VALUE + 1 gives
					// Long.MIN_VALUE.
					res = val1 + val2;
					break;

				case OP_SUBTRACT :
					res = val1 - val2;
					break;

				case OP_MULTIPLY :
					res = val1 * val2;
					break;

				case OP_DIVIDE :
					// Division truncates toward zero, so -7 / 2 is -3. A zero divisor throws
					// ArithmeticException.
					res = val1 / val2;
					break;

				default:
					throw new IllegalArgumentException ( "illegal combiination" );
			}
		}
		else {
			// Conditional expression operation.
			switch ( op ) {
				case OP_CONDITIONAL :
					// Only the chosen branch is evaluated.
					res = ( condition.matches ( elem ) )
							// Condition is "true"...
							? left.evaluate ( elem )
							// Condition is "false"...
							: right.evaluate ( elem );
					break;

				default:
					throw new IllegalArgumentException ( "illegal combiination" );
			}
		}

		return ( res );
	}  // evaluate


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
		String res;
		StringBuilder build;
		boolean noParens;
		if ( op <= OP_NEGATE ) {
			// For unary operations...
			switch ( op ) {
				case OP_NEGATE :
					build = new StringBuilder ();
					build.append ( "-" );
					// noParens is true when the operand may stand bare. A literal, product or
					// quotient prints as "-a*b", anything else as "-(a+b)".
					noParens = noParensForProduct ( left );
					if ( ! noParens ) {
						build.append ( '(' );
					}
					build.append ( left.toString () );
					if ( ! noParens ) {
						build.append ( ')' );
					}
					res = build.toString ();
					break;

				default:
					throw new IllegalArgumentException ( "illegal combiination" );
			}
		}
		else if ( op <= OP_DIVIDE ) {
			// Binary operators.
			switch ( op ) {
				case OP_ADD :
					build = new StringBuilder ();
					noParens = noParensForSum ( left );
					if ( ! noParens ) {
						build.append ( '(' );
					}
					build.append ( left.toString () );
					if ( ! noParens ) {
						build.append ( ')' );
					}
					build.append ( "+" );
					// The right side of + and - stands bare only as a literal, product or
					// quotient. So a-(b+c) keeps its parens, while a+b-c needs none on the left.
					noParens = noParensForProduct ( right );
					if ( ! noParens ) {
						build.append ( '(' );
					}
					build.append ( right.toString () );
					if ( ! noParens ) {
						build.append ( ')' );
					}
					res = build.toString ();
					break;

				case OP_SUBTRACT :
					build = new StringBuilder ();
					noParens = noParensForSum ( left );
					if ( ! noParens ) {
						build.append ( '(' );
					}
					build.append ( left.toString () );
					if ( ! noParens ) {
						build.append ( ')' );
					}
					build.append ( "-" );
					noParens = noParensForProduct ( right );
					if ( ! noParens ) {
						build.append ( '(' );
					}
					build.append ( right.toString () );
					if ( ! noParens ) {
						build.append ( ')' );
					}
					res = build.toString ();
					break;

				case OP_MULTIPLY :
					build = new StringBuilder ();
					// The left side of * or / may be a bare product, as in a*b/c. On the right
					// only literals stand bare, so a/(b*c) keeps its parens.
					noParens = noParensForProduct ( left );
					if ( ! noParens ) {
						build.append ( '(' );
					}
					build.append ( left.toString () );
					if ( ! noParens ) {
						build.append ( ')' );
					}
					build.append ( "*" );
					// Right operand goes without parens only if it is a literal.
					noParens = isLiteral ( right );
					if ( ! noParens ) {
						build.append ( '(' );
					}
					build.append ( right.toString () );
					if ( ! noParens ) {
						build.append ( ')' );
					}
					res = build.toString ();
					break;

				case OP_DIVIDE :
					build = new StringBuilder ();
					noParens = noParensForProduct ( left );
					if ( ! noParens ) {
						build.append ( '(' );
					}
					build.append ( left.toString () );
					if ( ! noParens ) {
						build.append ( ')' );
					}
					build.append ( "/" );
					// Right operand goes without parens only if it is a literal.
					noParens = isLiteral ( right );
					if ( ! noParens ) {
						build.append ( '(' );
					}
					build.append ( right.toString () );
					if ( ! noParens ) {
						build.append ( ')' );
					}
					res = build.toString ();
					break;

				default:
					throw new IllegalArgumentException ( "illegal combiination" );
			}
		}
		else {
			switch ( op ) {
				case OP_CONDITIONAL :
					// The parts of a conditional are joined without parens. When a conditional is
					// itself an operand, its parent adds the parens.
					res = condition.toString () + "?"
							+ left.toString () + ":" + right.toString ();
					break;

				default:
					throw new IllegalArgumentException ( "illegal combiination" );
			}
		}

		// Return resulting text.
		return ( res );
	}  // toString

}  // Arithmetic
