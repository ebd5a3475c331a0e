/*
 * Holds an error message key that schema classes inherit by subclassing.
 */
package telnenia.schema;

/**
 * Schema-related error constants.
 */
public abstract class SchemaErrors {

    public static final String ILLEGAL_VALUE_KEY = "schema_illegal_value";
}
