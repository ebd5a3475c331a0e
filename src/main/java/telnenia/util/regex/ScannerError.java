package telnenia.util.regex;

import java.text.ParseException;

/**
 * A scanning error: the message is the error key, the error offset the position in the input,
 * or -1 where that is not known.
 */
public class ScannerError extends ParseException {

    public ScannerError(String key, int offset) {
        super(key, offset);
    }
}
