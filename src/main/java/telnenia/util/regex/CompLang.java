package telnenia.util.regex;

/**
 * Escaping of text for the string literals of a computer language.
 */
public final class CompLang {
    /**
     * The string literals of JSON.
     */
    public static final CompLang JSON_COMPLANG = new CompLang();

    private CompLang() {
    }

    /**
     * Escapes text for a string literal, without the surrounding quotes. Backslash and the quote
     * character get a backslash; backspace, form feed, newline, carriage return and tab become
     * \b \f \n \r \t; other controls and every character the code type cannot carry become
     * \\uXXXX, one per UTF-16 unit.
     * @param text the text
     * @param code the characters the output carries as they are
     * @param quote the quote character of the literal
     * @return the escaped text
     */
    public String escapeControl(String text, CodeType code, char quote) {
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            switch (ch) {
            case '\b':
                sb.append("\\b");
                break;
            case '\f':
                sb.append("\\f");
                break;
            case '\n':
                sb.append("\\n");
                break;
            case '\r':
                sb.append("\\r");
                break;
            case '\t':
                sb.append("\\t");
                break;
            default:
                if (ch == '\\' || ch == quote) {
                    sb.append('\\').append(ch);
                } else if (ch < 0x20 || !code.carries(ch)) {
                    sb.append(String.format("\\u%04x", (int) ch));
                } else {
                    sb.append(ch);
                }
            }
        }
        return sb.toString();
    }
}
