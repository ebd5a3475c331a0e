package telnenia.attribute;

import java.util.Comparator;

/**
 * Determines how nodes are ordered (ascending or descending order).
 */
public final class Ordering
		implements Comparator<Object>
{
	/**
	 * Ascending order of values.
	 */
	public static final int ASCENDING = 0;

	/**
	 * Descending order of values.
	 */
	public static final int DESCENDING = 1;

	/**
	 * Literal for "ascending".
	 */
	public static final String ASCENDING_TEXT = "ascending";

	/**
	 * Literal for "descending".
	 */
	public static final String DESCENDING_TEXT = "descending";

	/**
	 * Selection expression.
	 * Set at contructor.
	 */
	private Operand select;

	/**
	 * Direction of ordering.
	 * Set at contructor.
	 */
	private int order;

	/**
	 * Create ordering component.
	 *
	 * @param select selection expression
	 * @param order direction of ordering
	 */
	public Ordering ( Operand select, int order )
	{
		// The order value is not checked here. An unknown one throws only in compare and toString.
		if ( select == null ) {
			throw new NullPointerException ( "select missing" );
		}
		this.select = select;
		this.order = order;
	}  // Ordering


	/**
	 * Get selection value of expression.
	 *
	 * @return selection expression
	 */
	public Operand getSelect ()
	{
		return ( select );
	}  // getSelect


	/**
	 * Get direction of ordering.
	 *
	 * @return direction of ordering
	 */
	public int getOrder ()
	{
		return ( order );
	}  // getOrder


	/**
	 * Determine the ordering of two values based on the order direction.
	 *
	 * @param element1 value 1
	 * @param element2 value 2
	 *
	 * @return ordering results, negative to positive
	 */
	@Override
	public int compare ( Object element1, Object element2 )
	{
		int res;
		switch ( order ) {
			case ASCENDING :
				// Values of different types sort by type code, so in ascending order null comes
				// first.
				res = Comparison.compareValues ( element1, element2 );
				break;

			case DESCENDING :
				// Descending swaps the arguments instead of negating the result, which keeps the
				// comparator contract for any int the comparison returns.
				res = Comparison.compareValues ( element2, element1 );
				break;

			default:
				throw new IllegalArgumentException ( "illegal order" );
		}
		return ( res );
	}  // compare


	/**
	 * Generate a textual representation of this component.
	 *
	 * @return string form of this component
	 */
	@Override
	public String toString ()
	{
		String res;
		switch ( order ) {
			case ASCENDING :
				// Ascending is the default and prints without a keyword.
				res = select.toString ();
				break;

			case DESCENDING :
				res = select.toString () + " "
						+ DESCENDING_TEXT;
				break;

			default:
				throw new IllegalArgumentException ( "illegal order" );
		}
		return ( res );
	}  // toString

}  // Ordering
