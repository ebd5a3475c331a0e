package telnenia.util.system;

import java.io.FilterReader;
import java.io.IOException;
import java.io.Reader;

/**
 * A reader that counts the characters read through it, so that errors can name their offset in
 * the stream.
 */
public class OpenOpts extends FilterReader {
    private int offset;

    public OpenOpts(Reader in) {
        super(in);
    }

    /**
     * Returns the number of characters read through an OpenOpts, or 0 for any other reader or
     * null.
     * @param reader the reader
     * @return the characters read so far
     */
    public static int getOffset(Reader reader) {
        return (reader instanceof OpenOpts) ? ((OpenOpts) reader).offset : 0;
    }

    @Override
    public int read() throws IOException {
        int ch = super.read();
        if (ch != -1) {
            offset++;
        }
        return ch;
    }

    @Override
    public int read(char[] buf, int off, int len) throws IOException {
        int count = super.read(buf, off, len);
        if (count > 0) {
            offset += count;
        }
        return count;
    }
}
