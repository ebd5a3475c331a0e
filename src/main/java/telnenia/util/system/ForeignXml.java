package telnenia.util.system;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The entity references of XML text.
 */
public final class ForeignXml {
    private static final String ESCAPED = "&<>\"'";
    private static final List<String> NAMES = List.of("amp", "lt", "gt", "quot", "apos");
    private static final Pattern REFERENCE = Pattern.compile(
        "&(?:(amp|lt|gt|quot|apos)|#([0-9]{1,7})|#x([0-9a-fA-F]{1,6}));");

    private ForeignXml() {
    }

    /**
     * Returns the entity name written for a character: amp, lt, gt and quot for &amp; &lt; &gt;
     * and the double quote, null for any other.
     * @param codePoint the character
     * @return the entity name, or null
     */
    public static String getEntityRev(int codePoint) {
        int i = ESCAPED.indexOf(codePoint);
        return (i >= 0 && i < 4) ? NAMES.get(i) : null;
    }

    /**
     * Writes each character that getEntityRev names as its entity reference.
     * @param text the text
     * @return the escaped text
     */
    public static String sysTextEscape(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            String name = getEntityRev(ch);
            if (name != null) {
                sb.append('&').append(name).append(';');
            } else {
                sb.append(ch);
            }
        }
        return sb.toString();
    }

    /**
     * Turns the references to the five named entities and the numeric references back into
     * characters; anything else stays as written.
     * @param text the text
     * @return the unescaped text
     */
    public static String sysTextUnescape(String text) {
        if (text.indexOf('&') < 0) {
            return text;
        }
        Matcher m = REFERENCE.matcher(text);
        StringBuilder sb = new StringBuilder(text.length());
        while (m.find()) {
            int codePoint;
            if (m.group(1) != null) {
                codePoint = ESCAPED.charAt(NAMES.indexOf(m.group(1)));
            } else if (m.group(2) != null) {
                codePoint = Integer.parseInt(m.group(2));
            } else {
                codePoint = Integer.parseInt(m.group(3), 16);
            }
            if (Character.isValidCodePoint(codePoint)) {
                m.appendReplacement(sb, Matcher.quoteReplacement(Character.toString(codePoint)));
            }
        }
        m.appendTail(sb);
        return sb.toString();
    }
}
