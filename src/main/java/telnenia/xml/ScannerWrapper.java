package telnenia.xml;

import java.io.IOException;
import java.io.Reader;

import telnenia.util.regex.ScannerError;
import telnenia.util.system.OpenOpts;

public class ScannerWrapper<T extends XmlScanner>
{
    public ScannerWrapper(T op)
    {
        tokenizer = op;
    }
    public void scan() throws IOException, ScannerError
    {
        try
        {
            // Only the tokenizer is reset, not the lookahead character, so a second scan continues
            // from the same stream position.
            tokenizer.reset();
        
            do {
                // The next character is read only when feed reports the current one consumed;
                // otherwise the same character is fed again. Scanning continues while the result
                // is 3.
                if (tokenizer.feed(current))
                    current = reader.read();
            } while (tokenizer.getResult() == 3);
        } catch (ScannerError e)
        {
            /* report the error offset relative to the underlying stream */
            String emsg = e.getMessage();
            int otOff = OpenOpts.getOffset(reader);
            int off = e.getErrorOffset() + otOff;
            throw new ScannerError(emsg,off);
        }
    }
    public void begin(Reader adr) throws IOException
    {
        // Must be called before scan, because it reads the first lookahead character that scan
        // feeds. At end of stream this holds -1.
        reader = adr; current = reader.read();
    }
    public int getState()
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
    public int getTokenStart()
    {
        return tokenizer.getLength();
    }
    public int getTokenEnd()
    {
        return tokenizer.getAttributeCount();
    }
    public String getValue()
    {
        return tokenizer.getTagName();
    }
    public Reader getReader()
    {
        return reader;
    }
    public String replaceIn(String actx, String px)
    {
        return tokenizer.getAttributeOr(actx, px);
    }
    public String lookup(String actx)
    {
        return tokenizer.getAttribute(actx);
    }
    public void skip(int dx)
    {
        tokenizer.setLength(dx);
    }
    public void setMode(int clsm)
    {
        tokenizer.removeAttribute(clsm);
    }
    public String getNameAt(int index)
    {
        return tokenizer.getAttributeName(index);
    }
    public String getTextAt(int index)
    {
        return tokenizer.getAttributeValue(index);
    }
    public boolean matches(String refname)
    {
        return tokenizer.isTagName(refname);
    }
    public int indexOf(String attName)
    {
        return tokenizer.indexOfAttribute(attName);
    }
    public AttributeSpan getItem(int index)
    {
        return tokenizer.getAttributeSpan(index);
    }
    protected Reader reader;
    protected int current;
    protected T tokenizer;
}
