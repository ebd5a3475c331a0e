package telnenia.util.regex;

/**
 * The range of characters an output can carry as they are.
 */
public final class CodeType {
    /**
     * ISO-8859-1: U+0000 to U+00FF.
     */
    public static final CodeType ISO_CODETYPE = new CodeType(0xFF);

    private final int highest;

    private CodeType(int highest) {
        this.highest = highest;
    }

    /**
     * Checks whether the character can be written as it is.
     * @param ch the character (one UTF-16 unit)
     * @return true if it lies in the range
     */
    public boolean carries(char ch) {
        return ch <= highest;
    }
}
