package telnenia.attribute;

import telnenia.schema.PathContext;
import telnenia.schema.PathException;
import telnenia.util.data.MapEntry;
import telnenia.util.data.MapHashLink;
import telnenia.util.regex.ScannerError;
import telnenia.xml.Element;

/**
 * Compound of child conditions, combined as a sequence
 * of predicates, a boolean 'or' or a boolean 'and'.
 */
public final class CompoundCondition
		extends Condition
{
	/**
	 * Mode: Sequence of predicates tested sequentially.
	 */
	public static final int MODE_SEQUENCE = 0;

	/**
	 * Mode: Boolean 'or' of one or more conditions.
	 */
	public static final int MODE_OR = 1;

	/**
	 * Mode: Boolean 'and' of one or more conditions.
	 */
	public static final int MODE_AND = 2;

	/**
	 * Literal for "true".
	 */
	public static final String TRUE_TEXT = "true";

	/**
	 * Literal for "false".
	 */
	public static final String FALSE_TEXT = "false";

	/**
	 * Literal for "or".
	 */
	public static final String OR_TEXT = "or";

	/**
	 * Literal for "and".
	 */
	public static final String AND_TEXT = "and";

	/**
	 * Literal for "not".
	 */
	public static final String NOT_TEXT = "not";

	/**
	 * Mode for compound condition.
	 * Set at constructor.
	 */
	private int mode;

	/**
	 * Child conditions in this compound, by name.
	 */
	private MapHashLink<String,Condition> children;

	/**
	 * Check whether a condition needs no parens inside an "or".
	 * This holds for anything that needs no parens inside an "and",
	 * and for "and" compounds.
	 */
	private static boolean noParensInOr ( Condition cond )
	{
		// Anything that may stand bare inside an "and" may also stand bare inside an "or". An
		// "and" compound stands bare too, since "and" binds tighter: "x or y and z" needs no
		// parens.
		if ( noParensInAnd ( cond ) ) {
			return ( true );
		}
		if ( ! ( cond instanceof CompoundCondition ) ) {
			return ( false );
		}
		return ( ((CompoundCondition)cond).getMode () == MODE_AND );
	}  // noParensInOr


	/**
	 * Check whether a condition needs no parens inside an "and".
	 * This holds for comparisons and for compounds without children.
	 */
	private static boolean noParensInAnd ( Condition cond )
	{
		// A comparison prints as a single term. A compound with no children prints as a single
		// word. Any compound with children, even an "and" inside an "and", gets parens.
		if ( cond instanceof Comparison ) {
			return ( true );
		}
		if ( ! ( cond instanceof CompoundCondition ) ) {
			return ( false );
		}
		MapHashLink<String,Condition> children = ((CompoundCondition)cond).getChildren ();
		return ( children == null );
	}  // noParensInAnd

	/**
	 * Create empty compound condition component.
	 *
	 * @param mode selection mode
	 */
	public CompoundCondition ( int mode )
	{
		// The mode is not checked here. An unknown value only throws later, in validate,
		// complement, matches or toString.
		this.mode = mode;
	}  // CompoundCondition


	/**
	 * Add a test for the element name.
	 *
	 * @param value element name to test for
	 */
	public void setName ( String value )
	{
		// The name test is stored under the fixed key "_name". A later call therefore replaces the
		// earlier name instead of adding a second test.
		PathStep step1 = new PathStep ( value, PathStep.PARENT );
		Comparison comp = new Comparison ( step1, Comparison.OP_KEY_TEST );
		putChild ( "_name", comp );

	}  // setName


	/**
	 * Put child condition into the existing set.
	 *
	 * @param key name identifier
	 * @param cond new child condition
	 */
	public void putChild ( String key, Condition cond )
	{
		// Create the map on first use.
		if ( children == null ) {
			// Children stays null until the first put. An empty compound is recognised by a null
			// map, not by size zero, and toString, matches and noParensInAnd rely on that.
			children = new MapHashLink<> ();
		}

		// Seek current setting for same name.
		MapEntry<String,Condition> entry = children.getEntry ( key );
		// On a repeated key only the condition in the existing entry is replaced, so the map never
		// holds two children for one key.
		if ( entry != null ) {
			entry.value = cond;
		}
		else {
			children.add ( key, cond );
		}
	}  // putChild


	/**
	 * Validate this component with the provided path context.
	 *
	 * @param ctx
	 *
	 * @exception PathException path structure error
	 */
	@Override
	public void validate ( PathContext ctx )
			throws PathException
	{
		// Validate children.
		switch ( getMode () ) {
			// Only "and" and "or" compounds pass. A sequence compound is rejected with
			// path_cant_pred. A compound without children is valid.
			case MODE_AND :
			case MODE_OR :
				MapHashLink<String,Condition> children = getChildren ();
				if ( children != null ) {
					for ( MapEntry<String,Condition> entry = children.getFirstEntry ();
						entry != null; entry = children.successor ( entry ) ) {
						entry.value.validate ( ctx );
					}
				}
				break;

			default:
				throw new PathException ( "path_cant_pred", toString () );
		}
	}  // validate


	/**
	 * Complement this condition.
	 *
	 * Condition <var>not</var> C evaluates to <code>true</code>
	 * if condition C evaluates to <code>false</code>, and vice versa.
	 */
	@Override
	public void complement ()
	{
		// Complement by De Morgan: swap "and" and "or" here, then complement every child in place.
		// An empty "and" (text "true") thus becomes an empty "or" (text "false").
		switch ( mode ) {
			case MODE_OR :
				mode = MODE_AND;
				break;

			case MODE_AND :
				mode = MODE_OR;
				break;

			default:
				throw new IllegalArgumentException ( "not complementable" );
		}

		// The mode is already swapped at this point. If a child throws, as a name test does, this
		// compound keeps the new mode and only the children before that child are complemented.
		if ( children != null ) {
			for ( MapEntry<String,Condition> child = children.getFirstEntry ();
				child != null; child = children.successor ( child ) ) {
				child.value.complement ();
			}
		}
	}  // complement


	/**
	 * Get map of child conditions by name.
	 *
	 * @return child condition map
	 */
	public MapHashLink<String,Condition> getChildren ()
	{
		return ( children );
	}  // getChildren


	/**
	 * Get compound condition mode.
	 *
	 * @return compound condition mode
	 */
	public int getMode ()
	{
		return ( mode );
	}  // getMode


	/**
	 * Append child conditions in a sibling object.
	 *
	 * @param sibling compound condition object
	 */
	public void appendChildren ( CompoundCondition sibling )
	{
		// The sibling's own keys are dropped. Its children are added under keys counting on from
		// this map's size: with two children here and three in the sibling, the new keys are "2",
		// "3" and "4". If a generated key already exists, that child is replaced instead of a new
		// one being added.
		MapHashLink<String,Condition> children = sibling.getChildren ();
		if ( children == null ) {
			return;
		}

		// Add child conditions with computed name, numbered after the existing ones. Only the
		// sibling's children at the start are taken, so a compound may append its own children.
		int index = ( this.children != null ) ? this.children.size () : 0;
		int count = children.size ();
		for ( MapEntry<String,Condition> entry = children.getFirstEntry ();
			entry != null && count-- > 0; entry = children.successor ( entry ) ) {
			Condition child = entry.value;
			putChild ( Integer.toString ( index ), child );
			index++;
		}
	}  // appendChildren


	/**
	 * Set simple equality condition for object value.
	 *
	 * @param nameOp XML attribute name specification
	 * @param value  XML attribute value to test for
	 */
	public void setEqual ( String nameOp, long value )
	{
		// The cast boxes the value to Long and selects the Object overload; without it this call
		// would resolve to itself. Long is also the only integer type Comparison accepts.
		setEqual ( nameOp, (Long)value );

	}  // setEqual


	/**
	 * Set simple equality condition for an object.
	 *
	 * @param nameOp XML attribute name specification
	 * @param value  XML attribute value to test for
	 */
	public void setEqual ( String nameOp, Object value )
	{
		// The comparison is keyed by the attribute spec, so a second equality test on the same
		// nameOp replaces the first.
		PathStep step1 = new PathStep ( nameOp, PathStep.FOREACH );
		PathStep step2;
		// A null value uses the single-argument step form instead of a value step.
		if ( value != null ) {
			step2 = new PathStep ( value, PathStep.SELECT );
		}
		else {
			step2 = new PathStep ( PathStep.NULL_TYPE );
		}
		Comparison comp = new Comparison ( step1, step2, Comparison.OP_EQUAL );
		putChild ( nameOp, comp );

	}  // setEqual


	/**
	 * Set simple equality condition for a text object.
	 *
	 * @param nameOp XML attribute name specification
	 * @param value  XML attribute value to test for
	 */
	public void setEqualText ( String nameOp, String value )
	{
		setEqual ( nameOp, value );

	}  // setEqualText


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
			throws ScannerError
	{
		switch ( mode ) {
			case MODE_AND :
				// An empty "and" matches every element, consistent with its text "true".
				if ( children != null ) {
					for ( MapEntry<String,Condition> entry = children.getFirstEntry ();
						entry != null; entry = children.successor ( entry ) ) {
						Condition child = entry.value;
						// Stops at the first failing child; later children are not evaluated.
						if ( ! child.matches ( elem ) ) {
							return ( false );
						}
					}
				}
				return ( true );

			case MODE_OR :
				// An empty "or" matches no element, consistent with its text "false".
				if ( children != null ) {
					for ( MapEntry<String,Condition> entry = children.getFirstEntry ();
						entry != null; entry = children.successor ( entry ) ) {
						Condition child = entry.value;
						if ( child.matches ( elem ) ) {
							return ( true );
						}
					}
				}
				return ( false );

			case MODE_SEQUENCE :
				// A sequence is evaluated like "and": every predicate must hold, tested in map
				// order. An empty sequence matches every element, as an empty "and" does.
				if ( children == null ) {
					return ( true );
				}
				for ( MapEntry<String,Condition> entry = children.getFirstEntry ();
					entry != null; entry = children.successor ( entry ) ) {
					Condition child = entry.value;
					if ( ! child.matches ( elem ) ) {
						return ( false );
					}
				}
				return ( true );

			default:
				throw new IllegalArgumentException ( "illegal combination" );
		}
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
		StringBuilder buf;
		boolean first;
		boolean noParens;
		switch ( mode ) {
			case MODE_AND :
				if ( children == null ) {
					return ( TRUE_TEXT );
				}
				buf = new StringBuilder ();
				first = true;
				for ( MapEntry<String,Condition> entry = children.getFirstEntry ();
					entry != null; entry = children.successor ( entry ) ) {
					if ( first ) {
						// noParens is true when the child may stand bare, so parens are added
						// only when it is false. Example: a child x and an "or" of y and z print
						// as "x and (y or z)".
						noParens = noParensInAnd ( entry.value );
						if ( ! noParens ) {
							buf.append ( '(' );
						}
						buf.append ( entry.value.toString () );
						if ( ! noParens ) {
							buf.append ( ')' );
						}
						first = false;
					}
					else {
						buf.append ( ' ' );
						buf.append ( AND_TEXT );
						buf.append ( ' ' );
						noParens = noParensInAnd ( entry.value );
						if ( ! noParens ) {
							buf.append ( '(' );
						}
						buf.append ( entry.value.toString () );
						if ( ! noParens ) {
							buf.append ( ')' );
						}
					}
				}
				return ( buf.toString () );

			case MODE_OR :
				if ( children == null ) {
					return ( FALSE_TEXT );
				}
				buf = new StringBuilder ();
				first = true;
				for ( MapEntry<String,Condition> entry = children.getFirstEntry ();
					entry != null; entry = children.successor ( entry ) ) {
					if ( first ) {
						// Here an "and" child also stands bare: a child x and an "and" of y and z
						// print as "x or y and z".
						noParens = noParensInOr ( entry.value );
						if ( ! noParens ) {
							buf.append ( '(' );
						}
						buf.append ( entry.value.toString () );
						if ( ! noParens ) {
							buf.append ( ')' );
						}
						first = false;
					}
					else {
						buf.append ( ' ' );
						buf.append ( OR_TEXT );
						buf.append ( ' ' );
						noParens = noParensInOr ( entry.value );
						if ( ! noParens ) {
							buf.append ( '(' );
						}
						buf.append ( entry.value.toString () );
						if ( ! noParens ) {
							buf.append ( ')' );
						}
					}
				}
				return ( buf.toString () );

			case MODE_SEQUENCE :
				// The first child is printed bare and each further child as a bracketed predicate,
				// as in "x[y][z]". An empty sequence prints like an empty "and".
				if ( children == null ) {
					return ( TRUE_TEXT );
				}
				buf = new StringBuilder ();
				first = true;
				for ( MapEntry<String,Condition> entry = children.getFirstEntry ();
					entry != null; entry = children.successor ( entry ) ) {
					if ( first ) {
						first = false;
						buf.append ( entry.value.toString () );
					}
					else {
						buf.append ( "[" );
						buf.append ( entry.value.toString () );
						buf.append ( "]" );
					}
				}
				return ( buf.toString () );

			default:
				throw new IllegalArgumentException ( "illegal combination" );
		}
	}  // toString

}  // CompoundCondition
