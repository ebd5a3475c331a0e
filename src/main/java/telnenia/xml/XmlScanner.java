package telnenia.xml;

import telnenia.util.data.AssocArray;
import telnenia.util.regex.ScannerError;
import telnenia.util.system.ForeignXml;

/**
 * Provides scanning of XML text and tokenization. In the scanning of tags,
 * 'percent-tags' are supported, which aren't XML standard.
 * 
 * Only basic well-formedness check is done, regarding attributes and escape
 * sequences.
 */
public class XmlScanner {
    /**
     * Maximum token length. Tags that outgrow it throw ERR_BUFFER_OVERFLOW, while text tokens are
     * split once at least 8184 characters are buffered.
     */
    public static final int BUFFER_SIZE = 8192;

    private static final char CHAR_LT = '<';
    private static final char CHAR_GT = '>';
    private static final char CHAR_PERCENT = '%';
    private static final char CHAR_EQUALS = '=';
    private static final char CHAR_BANG = '!';

    public static final char CHAR_QUESTION = '?';

    /**
     * The scanner ran into the end of the input without any token.
     */
    public static final int RESULT_END = 0;
    /**
     * The scanner has a complete text token available.
     */
    public static final int RESULT_TEXT_DONE = 1;
    /**
     * The scanner could tokenize a complete tag token.
     */
    public static final int RESULT_TAG_DONE = 2;
    /**
     * The scanner still waits for more input to make a token available.
     */
    public static final int RESULT_READY = 3;

    // State constants.

    /**
     * Start of a new token expected.
     */
    public static final int STATE_START = 0;
    /**
     * Character outside of a tag expected.
     */
    public static final int STATE_TEXT = 1;
    /**
     * Waiting to condemn or pardon an ampersand character outside a tag.
     */
    public static final int STATE_ENTITY = 2;
    /**
     * Inside of a tag name, after the '<'.
     */
    public static final int STATE_TAG_START = 3;
    /**
     * Inside of a percent tag waiting for a '%'.
     */
    public static final int STATE_PERCENT_VALUE = 4;
    /**
     * Inside of a percent tag waiting for a '>' to close.
     */
    public static final int STATE_PERCENT_CLOSE = 5;
    /**
     * Waiting for the next attribute to start.
     */
    public static final int STATE_BEFORE_ATTR = 6;
    /**
     * Inside of an attribute name.
     */
    public static final int STATE_ATTR_NAME = 7;
    /**
     * Inside of an attribute name in double quotes.
     */
    public static final int STATE_DQ_NAME = 8;
    /**
     * Inside of an attribute name in simple quotes.
     */
    public static final int STATE_SQ_NAME = 9;
    /**
     * Inside of an unquoted attribute value.
     */
    public static final int STATE_UNQUOTED_VALUE = 10;
    /**
     * Inside of an attribute value in double quotes.
     */
    public static final int STATE_DQ_VALUE = 11;
    /**
     * Inside of an attribute value in simple quotes.
     */
    public static final int STATE_SQ_VALUE = 12;
    /**
     * Waiting for either an '=' or the start of the next attribute name.
     */
    public static final int STATE_AFTER_ATTR = 13;
    /**
     * Waiting for the start of an attribute's value.
     */
    public static final int STATE_AFTER_EQUALS = 14;

    // Error Strings

    private static final String ERR_ILLEGAL_ATTR = "xml_illegal_attr";
    private static final String ERR_DUPLICATE_ATTR = "xml_duplicate_attr";
    private static final String ERR_BUFFER_OVERFLOW = "xml_buffer_overflow";
    private static final String ERR_PREMATURE_END = "xml_premature_end";

    public static final String EMPTY = "";

    public static final char CHAR_SLASH = '/';

    private char[] buffer;
    private int state;
    private int result;

    /**
     * Every token, including a tag's '<' and closing '>', is built in buffer; markStart is the
     * index where the current tag name, attribute name or value begins.
     */
    private int bufLen;
    private int markStart;
    private String tagName;
    /**
     * Attribute values are spans into buffer, so they only hold while the buffer still contains
     * the tag.
     */
    private AssocArray<String, AttributeSpan> attributes;
    private String attrName;
    /**
     * True for tags whose name starts with '!'; attribute name checks are skipped for them.
     */
    private boolean isDeclaration;

    /**
     * Constructs a new XmlScanner.
     */
    public XmlScanner() {
        buffer = new char[BUFFER_SIZE];
        state = STATE_START;
        result = RESULT_READY;
        tagName = EMPTY;
        attributes = new AssocArray<>();
    }

    /**
     * Find the index of a string key within an AssocArray of String keys, by
     * ignoring case sensitivity. This method is a linear search.
     * 
     * @param <V> The type of the array values
     * @param tab An AssocArray of String keys to be searched
     * @param key Key of the value to be found
     * @return Index within the array, or -1 if not found
     */
    public static <V> int indexOf(final AssocArray<String, V> tab,
            final String key) {
        final int size = tab.size();
        for (int i = 0; i < size; i++) {
            // Case-insensitive, so "ID" and "id" match; the first match wins.
            if (tab.getKey(i).equalsIgnoreCase(key)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Sets the tag name information which is in the first substring in the
     * buffer.
     * 
     * @param start Starting index of the token text
     * @param size Length of the token text, in characters
     */
    private void setTagText(final int start, final int size) {
        final String tag = new String(buffer, start, size);
        if (tag.length() > 0 && tag.charAt(0) == CHAR_BANG) {
            isDeclaration = true;
        } else {
            isDeclaration = false;
        }
        tagName = tag;
    }

    /**
     * Sets the attribute name information which is in the first substring in
     * the buffer.
     * 
     * @param start Start index of the substring holding the attribute name
     * @param size Substring size, in characters
     * @throws ScannerError if an illegal or duplicate attribute was encountered
     */
    private void setAttrName(final int start, final int size)
        throws ScannerError {
        final String attrName = new String(buffer, start, size);
        // Declarations accept any name, including quoted strings, numerals and repeats; for other
        // tags these throw ERR_ILLEGAL_ATTR or ERR_DUPLICATE_ATTR.
        if (!isDeclaration) {
            if (isQuoted(attrName)) {
                throw new ScannerError(ERR_ILLEGAL_ATTR, -1);
            }
            // attribute names which "look numeric" are rejected.
            if (looksNumeric(attrName)) {
                throw new ScannerError(ERR_ILLEGAL_ATTR, -1);
            }
            // The duplicate check is case-insensitive: "a" after "A" is rejected.
            final int index = indexOf(attributes, attrName);
            if (index != -1) {
                // there is already an attribute of that name
                throw new ScannerError(ERR_DUPLICATE_ATTR, -1);
            }
        }
        this.attrName = attrName;
    }

    /**
     * Helper method to add a text span attribute to the attributes table,
     * using the previously set attribute name (setAttrName).
     * 
     * @param start Start index of the substring holding the attribute value
     * @param size The length of the substring
     */
    private void addAttribute(final int start, final int size) {
        final AttributeSpan span = new AttributeSpan(start, size);
        // setAttrName() must run first, as it supplies the key and performs the duplicate check.
        attributes.add(attrName, span);
    }

    /**
     * Helper method to append a char at the end of the buffer.
     */
    private void appendChar(final int c) throws ScannerError {
        // Tags that outgrow the buffer end here; the text states split their token earlier in
        // feed().
        if (bufLen >= BUFFER_SIZE) {
            throw new ScannerError(ERR_BUFFER_OVERFLOW, -1);
        }
        buffer[bufLen++] = (char) c;
    }

    /**
     * A string is quoted, if it is of length 2 at minimum and if its first and
     * last character are the same single or double quote character.
     * 
     * @param s the string to check
     * @return true if string begins and ends with a quote char, and there are
     *         at least two chars.
     */
    public static boolean isQuoted(final String s) {
        // Examples: "" and 'a' are quoted; a lone " and 'a" are not.
        return s.length() > 1 && (s.charAt(0) == '"' || s.charAt(0) == '\'')
                && s.charAt(s.length() - 1) == s.charAt(0);
    }

    /**
     * Strips the first and last character from a string if it is quoted. (see
     * isQuoted).
     * 
     * @param s the string to unquote.
     * @return an unquoted substring of s.
     */
    public static String unquote(final String s) {
        return isQuoted(s) ? s.substring(1, s.length() - 1) : s;
    }

    /**
     * A heuristic method to decide whether a string looks like a numeral, i.e.
     * if the first char is a digit, or if first char is a '-' and second char is
     * a digit.
     * 
     * @param s the string to consider
     * @return true if the first char is a digit in the above sense
     */
    public static boolean looksNumeric(final String s) {
        // Examples: "7", "-1" and "3x" look numeric; "-", "-x" and the empty string do not.
        return s.length() > 0
                && (Character.isDigit(s.codePointAt(0)) || (s.charAt(0) == '-'
                        && s.length() > 1 && Character.isDigit(s.codePointAt(1))));
    }

    public int getResult() {
        return result;
    }

    /**
     * Returns the current token text.
     * 
     * <p>
     * This is a new allocation each time.
     * 
     * @return string containing the token text
     */
    public String getText() {
        return new String(buffer, 0, bufLen);
    }

    /**
     * The current internal text representation. Clients using getBuffer() may
     * modify the buffer's content, but not its length.
     * 
     * @return the internal data buffer
     */
    public char[] getBuffer() {
        // Attribute spans index into this array, so edits here change the values later returned by
        // getAttribute().
        return buffer;
    }

    public int getLength() {
        return bufLen;
    }

    public int getAttributeCount() {
        return attributes.size();
    }

    /**
     * Prepares this XmlScanner for the next token. The tag name and the
     * attributes are kept.
     */
    public void reset() {
        // Attributes survive reset(), but the next token is written from index 0 over the same
        // buffer, so their spans then read the new text.
        state = STATE_START;
        result = RESULT_READY;

        bufLen = 0;
    }

    /**
     * Returns the current tag name.
     */
    public String getTagName() {
        return tagName;
    }

    public String getAttributeOr(final String key, final String defaultValue) {
        final String value = getAttribute(key);
        return value != null ? value : defaultValue;
    }

    /**
     * Get the value of an attribute.
     * 
     * @param key The attribute key -- name of the attribute.
     * @return the value, or null.
     */
    public String getAttribute(final String key) {
        final int i = indexOf(attributes, key);
        // Surrounding quotes are stripped before unescaping. An attribute without a value has span
        // (0, 0) and passes the empty string on.
        return i == -1 ? null
                : ForeignXml.sysTextUnescape(unquote(getAttributeValue(i)));
    }

    public void setLength(final int newLen) {
        // Must stay within 0..BUFFER_SIZE, since getText() reads that many chars from the buffer.
        bufLen = newLen;
    }

    /**
     * Retrieves an attribute's name.
     * 
     * @param i the index of the attribute.
     * @return the attribute's name.
     */
    public String getAttributeName(final int i) {
        return attributes.getKey(i);
    }

    /**
     * Retrieves an attribute's value.
     * 
     * @param i the index of the attribute.
     * @return the attribute's value. If the value is quoted, then so is the
     *         return value.
     */
    public String getAttributeValue(final int i) {
        final AttributeSpan span = getAttributeSpan(i);
        return new String(buffer, span.getStart(), span.getLength());
    }

    /**
     * Accepts an input character and updates the scanner state accordingly. In
     * some states this may append this character to the text buffer to form a
     * growing token.
     * 
     * @param next the next character in the input, or -1 at the end of input.
     * @return true if character was accepted
     * @throws ScannerError if the input is malformed or a token does not fit
     *         into the buffer
     */
    public boolean feed(final int next) throws ScannerError {
        // Unless a branch returns earlier, next is appended after the switch; returning false
        // leaves next unconsumed for the following token.
        switch (state) {
            case STATE_START:
                if (next == CHAR_LT) {
                    this.state = STATE_TAG_START;
                    // the tag name starts after the '<'
                    this.markStart = this.bufLen + 1;
                    // Attributes of the previous tag are dropped only here, when a new tag starts.
                    this.attributes.clear();
                } else if (next == -1) {
                    result = RESULT_END;
                    return false;
                } else {
                    if (next == '&') {
                        this.state = STATE_ENTITY;
                    } else {
                        state = STATE_TEXT;
                    }
                }
                break;
            case STATE_TEXT:
                // '<' ends the text token without being consumed.
                if (next == CHAR_LT) {
                    result = RESULT_TEXT_DONE;
                    return false;
                }
                // At end of input the pending text is delivered as a token as well.
                if (next == -1) {
                    result = RESULT_TEXT_DONE;
                    return false;
                }
                if (next == '&') {
                    // Starting an entity only below 8184 leaves room for it: at most 9 chars are
                    // appended from the '&' on, so the buffer reaches at most 8192.
                    if (bufLen >= BUFFER_SIZE - 8) {
                        result = RESULT_TEXT_DONE;
                        return false;
                    }
                    // set a mark
                    this.markStart = this.bufLen;
                    this.state = STATE_ENTITY;
                    break;
                }
                // end the text token early, before the buffer gets full.
                if (!Character.isLowSurrogate((char) next)
                        && bufLen >= BUFFER_SIZE - 8) {
                    result = RESULT_TEXT_DONE;
                    return false;
                }
                break;
            case STATE_ENTITY:
                if (next == CHAR_LT) {
                    result = RESULT_TEXT_DONE;
                    return false;
                }
                if (next == -1) {
                    result = RESULT_TEXT_DONE;
                    return false;
                }
                // A new '&' restarts the entity count from here.
                if (next == '&') {
                    if (bufLen >= BUFFER_SIZE - 8) {
                        result = RESULT_TEXT_DONE;
                        return false;
                    }
                    // set a mark
                    this.markStart = this.bufLen;
                    // stay
                    break;
                }
                // Stays in the entity for up to 8 chars counted from the '&', ending earlier at
                // ';', whitespace or a byte order mark; e.g. "&amp;" returns to text with the ';'.
                if (bufLen - this.markStart < 8 && next != ';' && next > 0x20
                        && next != 0xFEFF) {
                    // the entity may still go on, stay.
                    break;
                }
                this.state = STATE_TEXT;
                break;
            case STATE_TAG_START:
                if (next == -1) {
                    // Input ending inside a started tag name is an error.
                    if (bufLen != this.markStart) {
                        throw new ScannerError(ERR_PREMATURE_END, -1);
                    }
                    // < was last character of input: simply ignore as text
                    result = RESULT_TEXT_DONE;
                    return false;
                }
                // a byte order mark counts as whitespace
                if (next > 0x20 && next != 0xFEFF) {
                    // '/' or '?' right after '<' belongs to the name ("</a>" gives "/a"); after
                    // name chars it ends the name and starts an attribute name, so "<a/>" gets an
                    // attribute "/" with an empty value.
                    if (next == CHAR_SLASH || next == CHAR_QUESTION) {
                        if (this.bufLen != this.markStart) {
                            setTagText(markStart, bufLen - markStart);
                            this.markStart = this.bufLen;
                            this.state = STATE_ATTR_NAME;
                        }
                        break;
                    }
                    // A quote directly after the name starts a quoted pseudo-attribute whose name
                    // keeps its quotes; setAttrName() accepts that only in declarations.
                    if (next == '"') {
                        setTagText(markStart, bufLen - markStart);
                        this.markStart = this.bufLen;
                        state = STATE_DQ_NAME;
                        break;
                    }
                    if (next == '\'') {
                        setTagText(markStart, bufLen - markStart);
                        this.markStart = this.bufLen;
                        state = STATE_SQ_NAME;
                        break;
                    }
                    if (next == CHAR_GT) {
                        // The name is taken before appending, so the '>' is not part of it.
                        setTagText(markStart, bufLen - markStart);
                        // this means we don't have any atts...
                        appendChar(next);
                        result = RESULT_TAG_DONE;
                        return true;
                    }
                    // may begin always percent tag immediately at start.
                    if (markStart == bufLen && next == CHAR_PERCENT) {
                        state = STATE_PERCENT_VALUE;
                    }
                    break;
                }
                // whitespace directly after the '<' makes it text
                if (bufLen == this.markStart) {
                    this.state = STATE_TEXT;
                    break;
                }
                // Whitespace after a name ends it; attributes may follow.
                setTagText(markStart, bufLen - markStart);
                this.state = STATE_BEFORE_ATTR;
                break;
            case STATE_PERCENT_VALUE:
                if (next == -1) {
                    throw new ScannerError(ERR_PREMATURE_END, -1);
                }
                // Percent tags only look for the closing "%>". tagName is rewritten on every char
                // and ends as the text between '<' and the closing '%', e.g. "% x " for "<% x %>".
                if (next == CHAR_PERCENT) {
                    setTagText(markStart, bufLen - markStart);
                    this.state = STATE_PERCENT_CLOSE;
                } else {
                    setTagText(markStart, bufLen - markStart);
                }
                break;
            case STATE_PERCENT_CLOSE:
                if (next == -1) {
                    throw new ScannerError(ERR_PREMATURE_END, -1);
                }
                if (next == CHAR_GT) {
                    appendChar(next);
                    result = RESULT_TAG_DONE;
                    return true;
                }
                // A run of '%' keeps waiting for '>', so "<%a%%>" closes at the final "%>" with
                // tagName "%a".
                if (next != CHAR_PERCENT) {
                    this.state = STATE_PERCENT_VALUE;
                }
                break;
            case STATE_BEFORE_ATTR:
                if (next == -1) {
                    throw new ScannerError(ERR_PREMATURE_END, -1);
                }
                if (next > 0x20 && next != 0xFEFF) {
                    if (next == '"') {
                        this.markStart = this.bufLen;
                        state = STATE_DQ_NAME;
                        break;
                    }
                    if (next == '\'') {
                        this.markStart = this.bufLen;
                        state = STATE_SQ_NAME;
                        break;
                    }
                    if (next == CHAR_GT) {
                        appendChar(next);
                        result = RESULT_TAG_DONE;
                        return true;
                    }
                    // Any other char, '/' and '?' included, starts an attribute name.
                    this.markStart = this.bufLen;
                    state = STATE_ATTR_NAME;
                }
                break;
            case STATE_ATTR_NAME:
                if (next == -1) {
                    throw new ScannerError(ERR_PREMATURE_END, -1);
                }
                if (next > 0x20 && next != 0xFEFF) {
                    if (next == CHAR_SLASH || next == CHAR_QUESTION) {
                        if (this.bufLen != this.markStart) {
                            // a slash ends the attribute name, which then
                            // gets an empty value.
                            setAttrName(this.markStart,
                                    this.bufLen - this.markStart);
                            addAttribute(0, 0);
                            attrName = null;
                            this.markStart = this.bufLen;
                        }
                        break;
                    }
                    if (next == CHAR_EQUALS) {
                        setAttrName(markStart, bufLen - markStart);
                        this.state = STATE_AFTER_EQUALS;
                        break;
                    }
                    if (next == '"') {
                        setAttrName(markStart, bufLen - markStart);
                        addAttribute(0, 0);
                        attrName = null;
                        this.markStart = this.bufLen;
                        this.state = STATE_DQ_NAME;
                        break;
                    }
                    if (next == '\'') {
                        setAttrName(markStart, bufLen - markStart);
                        addAttribute(0, 0);
                        attrName = null;
                        this.markStart = this.bufLen;
                        this.state = STATE_SQ_NAME;
                        break;
                    }
                    // Ends a valueless name; e.g. "<?xml version='1'?>" has tag name "?xml" and
                    // ends with an attribute named "?".
                    if (next == CHAR_GT) {
                        setAttrName(markStart, bufLen - markStart);
                        addAttribute(0, 0);
                        attrName = null;
                        appendChar(next);
                        result = RESULT_TAG_DONE;
                        return true;
                    }
                } else {
                    // Whitespace ends the name; whether a value follows is decided in
                    // STATE_AFTER_ATTR.
                    setAttrName(markStart, bufLen - markStart);
                    this.state = STATE_AFTER_ATTR;
                }
                break;
            case STATE_DQ_NAME:
                if (next == -1) {
                    throw new ScannerError(ERR_PREMATURE_END, -1);
                }
                if (next == '"') {
                    appendChar(next);
                    // The quoted text, quotes included, becomes an attribute name and gets an
                    // empty value in STATE_AFTER_ATTR. Returns directly because the quote is
                    // already appended.
                    setAttrName(markStart, bufLen - markStart);
                    state = STATE_AFTER_ATTR;
                    return true;
                }
                break;
            case STATE_SQ_NAME:
                if (next == -1) {
                    throw new ScannerError(ERR_PREMATURE_END, -1);
                }
                if (next == '\'') {
                    appendChar(next);
                    setAttrName(markStart, bufLen - markStart);
                    this.state = STATE_AFTER_ATTR;
                    return true;
                }
                break;
            case STATE_UNQUOTED_VALUE:
                if (next == -1) {
                    throw new ScannerError(ERR_PREMATURE_END, -1);
                }
                if (next > 0x20 && next != 0xFEFF) {
                    if (next == CHAR_SLASH || next == CHAR_QUESTION) {
                        addAttribute(markStart, bufLen - markStart);
                        attrName = null;
                        this.markStart = this.bufLen;
                        state = STATE_ATTR_NAME;
                        break;
                    }

                    if (next == '"') {
                        addAttribute(markStart, bufLen - markStart);
                        attrName = null;
                        markStart = bufLen;
                        state = STATE_DQ_NAME;
                        break;
                    }
                    if (next == '\'') {
                        addAttribute(markStart, bufLen - markStart);
                        attrName = null;
                        markStart = bufLen;
                        state = STATE_SQ_NAME;
                        break;
                    }
                    if (next == CHAR_GT) {
                        addAttribute(markStart, bufLen - markStart);
                        attrName = null;
                        appendChar(next);
                        result = RESULT_TAG_DONE;
                        return true;
                    }
                } else {
                    // Whitespace ends an unquoted value.
                    addAttribute(markStart, bufLen - markStart);
                    attrName = null;
                    state = STATE_BEFORE_ATTR;
                }
                break;
            case STATE_DQ_VALUE:
                if (next == -1) {
                    throw new ScannerError(ERR_PREMATURE_END, -1);
                }
                if (next == '"') {
                    appendChar(next);
                    // The span includes both quotes; getAttribute() strips them.
                    addAttribute(markStart, bufLen - markStart);
                    attrName = null;
                    state = STATE_BEFORE_ATTR;
                    return true;
                }
                break;
            case STATE_SQ_VALUE:
                if (next == -1) {
                    throw new ScannerError(ERR_PREMATURE_END, -1);
                }
                if (next == '\'') {
                    appendChar(next);
                    addAttribute(markStart, bufLen - markStart);
                    attrName = null;
                    state = STATE_BEFORE_ATTR;
                    return true;
                }
                break;
            case STATE_AFTER_ATTR:
                if (next == -1) {
                    throw new ScannerError(ERR_PREMATURE_END, -1);
                }
                if (next > 0x20 && next != 0xFEFF) {
                    // '=' may follow after whitespace, as in "a = b".
                    if (next == CHAR_EQUALS) {
                        state = STATE_AFTER_EQUALS;
                        break;
                    }
                    if (next == '"') {
                        addAttribute(0, 0);
                        attrName = null;
                        this.markStart = this.bufLen;
                        this.state = STATE_DQ_NAME;
                        break;
                    }
                    if (next == '\'') {
                        addAttribute(0, 0);
                        attrName = null;
                        this.markStart = this.bufLen;
                        this.state = STATE_SQ_NAME;
                        break;
                    }
                    if (next == CHAR_GT) {
                        addAttribute(0, 0);
                        attrName = null;
                        appendChar(next);
                        result = RESULT_TAG_DONE;
                        return true;
                    }
                    // is already the beginning of a new attr name
                    addAttribute(0, 0);
                    attrName = null;
                    this.markStart = this.bufLen;
                    state = STATE_ATTR_NAME;
                }
                break;
            case STATE_AFTER_EQUALS:
                if (next == -1) {
                    throw new ScannerError(ERR_PREMATURE_END, -1);
                }
                // Whitespace before the value is appended but left out of the span, as markStart
                // is set only at the value's first char.
                if (next > 0x20 && next != 0xFEFF) {
                    if (next == CHAR_SLASH || next == CHAR_QUESTION) {
                        addAttribute(0, 0);
                        attrName = null;
                        this.markStart = this.bufLen;
                        this.state = STATE_ATTR_NAME;
                        break;
                    }
                    if (next == '"') {
                        this.markStart = this.bufLen;
                        state = STATE_DQ_VALUE;
                        break;
                    }
                    if (next == '\'') {
                        this.markStart = this.bufLen;
                        state = STATE_SQ_VALUE;
                        break;
                    }
                    if (next == CHAR_GT) {
                        // the tag ends before any value
                        addAttribute(0, 0);
                        attrName = null;
                        appendChar(next);
                        result = RESULT_TAG_DONE;
                        return true;
                    }
                    this.markStart = this.bufLen;
                    state = STATE_UNQUOTED_VALUE;
                }
                break;
            default:
                // Only reachable if state holds a value outside the STATE_ constants.
                throw new IllegalArgumentException("illegal state");
        }
        // Every accepted char lands in the buffer, whitespace and markup included; names and spans
        // are cut from it via markStart.
        appendChar(next);
        return true;
    }

    public boolean isTagName(final String name) {
        // Case-insensitive; for a closing tag the name includes the slash, e.g. "/a".
        return tagName.equalsIgnoreCase(name);
    }

    public int indexOfAttribute(final String key) {
        return indexOf(attributes, key);
    }

    /**
     * Returns the information on where the attribute's text spans in the buffer
     * via start and length.
     */
    public AttributeSpan getAttributeSpan(final int i) {
        // Indexes follow attribute order in the tag; spans hold until the next token overwrites
        // the buffer.
        return attributes.getValue(i);
    }

    public void removeAttribute(final int i) {
        attributes.removeEntry(i);
        attributes.resize();
    }
}
