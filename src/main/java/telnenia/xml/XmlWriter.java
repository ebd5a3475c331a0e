package telnenia.xml;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.PrintWriter;
import java.io.Writer;

import telnenia.util.regex.ScannerError;

/**
 * The XmlWriter transforms write()'d strings and passes the scanned tokens to
 * a method for further processing in the subclass.
 * 
 * @param <T> the type of scanner which the XmlWriter uses
 */
public abstract class XmlWriter<T extends XmlScanner> extends PrintWriter {

    /**
     * The scanner used to tokenize the input.
     */
    protected T scanner;

    /**
     * The constructor just calls the PrintWriter constructor with the output
     * stream.
     * 
     * @param out the output character stream
     * @param scanner the XML scanner for writing
     */
    public XmlWriter(final Writer out, final T scanner) {
        super(out);
        this.scanner = scanner;
    }

    /**
     * This abstract method is called by the overridden write() method and by
     * finish(), whenever the scanner has a token available. To be overridden,
     * to perform output.
     * 
     * @throws IOException if I/O errors occur
     * @throws ScannerError if a scanning error occurs
     */
    public abstract void handleToken() throws IOException, ScannerError;

    public int getResult() {
        return scanner.getResult();
    }

    public String getText() {
        return scanner.getText();
    }

    public char[] getBuffer() {
        return scanner.getBuffer();
    }

    public int getLength() {
        return scanner.getLength();
    }

    public int getAttributeCount() {
        return scanner.getAttributeCount();
    }

    /**
     * Notify the scanner that all input has now been received.
     */
    public void finish() {
        try {
            // Feeding -1 ends a pending text token, yields RESULT_END when nothing is pending, or
            // throws ScannerError inside an unfinished tag.
            scanner.feed(-1);
            if (scanner.getResult() != XmlScanner.RESULT_READY) {
                // handleToken() also sees RESULT_END here, so it must accept that result. No reset
                // follows, so the last token stays readable.
                handleToken();
            }
        } catch (final ScannerError e) {
            throw new RuntimeException("problem writing", e);
        } catch (final InterruptedIOException e) {
            Thread.currentThread().interrupt();
        } catch (final IOException e) {
            setError();
        }
    }

    public String getAttributeOr(final String name, final String defaultValue) {
        return scanner.getAttributeOr(name, defaultValue);
    }

    public String getAttribute(final String name) {
        return scanner.getAttribute(name);
    }

    public void setLength(final int length) {
        scanner.setLength(length);
    }

    public String getAttributeName(final int index) {
        return scanner.getAttributeName(index);
    }

    public String getAttributeValue(final int index) {
        return scanner.getAttributeValue(index);
    }

    public boolean isTagName(final String tagName) {
        return scanner.isTagName(tagName);
    }

    public int indexOfAttribute(final String attributeName) {
        return scanner.indexOfAttribute(attributeName);
    }

    /**
     * Write a portion of an array of characters. Additionally passes each
     * scanned token to the method handleToken().
     * 
     * @param buf the array of characters to write
     * @param offset offset in the array from which to start writing characters
     * @param length the number of characters to write
     */
    @Override
    public void write(final char[] buf, final int offset, final int length) {
        int bufPtr = 0;

        while (bufPtr < length) {
            try {
                // A false return means the character was not consumed: it closed the previous
                // token and is fed again after reset().
                if (scanner.feed(buf[offset + bufPtr])) {
                    bufPtr++;
                }
                if (scanner.getResult() != XmlScanner.RESULT_READY) {
                    // The token must be handled before reset(), which empties the buffer that the
                    // attribute spans point into.
                    handleToken();
                    scanner.reset();
                }
            } catch (final ScannerError e) {
                throw new RuntimeException("problem writing", e);
            } catch (final InterruptedIOException e) {
                Thread.currentThread().interrupt();
                break;
            } catch (final IOException e) {
                // Like PrintWriter, errors are recorded via setError() rather than thrown.
                setError();
                break;
            }
        }
    }

    /**
     * Write a portion of a string, scanned as write(char[], int, int) does. PrintWriter's
     * write(String), print(String) and append come here.
     * 
     * @param str the string to write
     * @param offset offset in the string from which to start writing characters
     * @param length the number of characters to write
     */
    @Override
    public void write(final String str, final int offset, final int length) {
        write(str.toCharArray(), offset, length);
    }

    /**
     * Write a single character, scanned as write(char[], int, int) does. PrintWriter's
     * print(char) and append(char) come here.
     * 
     * @param c the character to write
     */
    @Override
    public void write(final int c) {
        write(new char[] {(char) c}, 0, 1);
    }

    /**
     * Terminate the current line with the line separator, scanned like any written string.
     */
    @Override
    public void println() {
        write(System.lineSeparator());
    }
}
