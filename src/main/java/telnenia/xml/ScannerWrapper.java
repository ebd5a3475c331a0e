/*
 * Feeds characters from a Reader one at a time into an XmlScanner-type tokenizer and passes the
 * tokenizer's results and attribute data through unchanged. begin must come first: it stores the
 * reader and reads one character ahead into current. scan then resets the tokenizer and feeds it
 * characters until its result stops being RESULT_READY. Because current survives between calls, a
 * character the tokenizer did not consume on its last feed is fed again when the next scan starts.
 * Every other method delegates directly to the tokenizer.
 */
package telnenia.xml;

import java.io.IOException;
import java.io.Reader;

import telnenia.util.regex.ScannerError;
import telnenia.util.system.OpenOpts;

public class ScannerWrapper<T extends XmlScanner>
{
    public ScannerWrapper(T tokenizer)
    {
        this.tokenizer = tokenizer;
    }
    /**
     * Needs begin to have set reader; at end of stream Reader.read returns -1, and that value is
     * fed like any character. Tokenizer errors are rethrown with their offset shifted by
     * OpenOpts.getOffset(reader).
     */
    public void scan() throws IOException, ScannerError
    {
        try
        {
            tokenizer.reset();
        
            do {
                // The next character is read only when feed reports the current one consumed;
                // otherwise the same character is fed again. Scanning continues while the result
                // is RESULT_READY.
                if (tokenizer.feed(current))
                    current = reader.read();
            } while (tokenizer.getResult() == XmlScanner.RESULT_READY);
        } catch (ScannerError e)
        {
            /* report the error offset relative to the underlying stream */
            throw new ScannerError(e.getMessage(), e.getErrorOffset() + OpenOpts.getOffset(reader));
        }
    }
    /**
     * Primes current with the first character, so the first feed in scan sees it without another
     * read.
     */
    public void begin(Reader in) throws IOException
    {
        reader = in; current = reader.read();
    }
    public int getResult()
    {
        return tokenizer.getResult();
    }
    public String getText()
    {
        return tokenizer.getText();
    }
    public char []getChars()
    {
        return tokenizer.getBuffer();
    }
    public int getLength()
    {
        return tokenizer.getLength();
    }
    public int getAttributeCount()
    {
        return tokenizer.getAttributeCount();
    }
    public String getTagName()
    {
        return tokenizer.getTagName();
    }
    public Reader getReader()
    {
        return reader;
    }
    public String getAttributeOr(String key, String defaultValue)
    {
        return tokenizer.getAttributeOr(key, defaultValue);
    }
    public String lookup(String key)
    {
        return tokenizer.getAttribute(key);
    }
    public void setLength(int length)
    {
        tokenizer.setLength(length);
    }
    public void removeAttribute(int index)
    {
        tokenizer.removeAttribute(index);
    }
    public String getNameAt(int index)
    {
        return tokenizer.getAttributeName(index);
    }
    public String getTextAt(int index)
    {
        return tokenizer.getAttributeValue(index);
    }
    public boolean matches(String tagName)
    {
        return tokenizer.isTagName(tagName);
    }
    public int indexOf(String attName)
    {
        return tokenizer.indexOfAttribute(attName);
    }
    public AttributeSpan getAttributeSpan(int index)
    {
        return tokenizer.getAttributeSpan(index);
    }
    protected Reader reader;
    /**
     * Next character not yet consumed by the tokenizer, or -1 after end of stream.
     */
    protected int current;
    protected T tokenizer;
}
