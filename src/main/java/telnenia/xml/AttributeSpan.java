package telnenia.xml;

/**
 * Start and length of an attribute's text in an XmlScanner buffer.
 */
public final class AttributeSpan {
    /**
     * Index into the XmlScanner buffer; quoted values include their quotes.
     */
    private int start;
    private int length;

    public AttributeSpan(final int start, final int length) {
        this.start = start;
        this.length = length;
    }

    public int getStart() {
        return start;
    }

    public int getLength() {
        return length;
    }
}
