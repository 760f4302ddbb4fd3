/*
 * Scans numbers out of one string with a shared cursor: callers may read and move pos between
 * calls, and each nextFloat call leaves pos on the next token with separators skipped.
 */
package com.samsung.livepagesapp.ui.pageturner;

/**
 * Reads numbers from SVG path data. pos is the index of the next character to read; whitespace and
 * commas between numbers are skipped.
 */
class ParseHelper {
    private final String s;
    private final int n;
    int pos;

    ParseHelper(String s, int pos) {
        this.s = s;
        this.n = s.length();
        this.pos = pos;
    }

    void skipWhitespace() {
        while (pos < n && (Character.isWhitespace(s.charAt(pos)) || s.charAt(pos) == ',')) {
            pos++;
        }
    }

    void advance() {
        pos++;
    }

    /**
     * Reads one number such as "-12", "3.5", ".5" or "1e-3" and skips what follows it. A "1.5.5"
     * is read as 1.5 then .5. Where no number starts, one character is skipped and 0 is returned.
     */
    float nextFloat() {
        skipWhitespace();
        int start = pos;
        if (pos < n && (s.charAt(pos) == '+' || s.charAt(pos) == '-')) pos++;
        skipDigits();
        if (pos < n && s.charAt(pos) == '.') {
            pos++;
            skipDigits();
        }
        if (pos < n && (s.charAt(pos) == 'e' || s.charAt(pos) == 'E')) {
            int mark = pos;
            pos++;
            if (pos < n && (s.charAt(pos) == '+' || s.charAt(pos) == '-')) pos++;
            if (pos < n && Character.isDigit(s.charAt(pos))) {
                skipDigits();
            } else {
                // An e with no digits after it, as in 1em, is left unread: the cursor goes back to
                // it, so only 1 is parsed.
                pos = mark;
            }
        }
        float result;
        try {
            result = Float.parseFloat(s.substring(start, pos));
        } catch (NumberFormatException e) {
            // Nothing was consumed, as for a letter, so one character is skipped to keep a
            // caller's loop from stalling; a lone minus sign has already moved pos and is not
            // skipped again.
            if (pos == start) pos++;
            result = 0;
        }
        skipWhitespace();
        return result;
    }

    private void skipDigits() {
        while (pos < n && Character.isDigit(s.charAt(pos))) pos++;
    }
}
