/*
 * Reads text line by line like BufferedReader, treating LF, CR or CR LF as one line end, and
 * throws an IOException once a line passes the length limit.
 */
package com.welrivex.fm.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

/**
 * A BufferedReader whose readLine refuses lines longer than MAX_LINE_LENGTH characters with an
 * IOException, so a broken file cannot fill the memory.
 */
public class BoundedBufferedReader extends BufferedReader
{
    /**
     * Limit of 65536 characters: a line of exactly this length is still returned, and one more
     * non-terminator character throws.
     */
    public static final int MAX_LINE_LENGTH = 64 * 1024;

    public BoundedBufferedReader(Reader in)
    {
        super(in);
    }

    @Override
    public String readLine() throws IOException
    {
        StringBuilder line = new StringBuilder();
        int c;
        while (-1 != (c = read()))
        {
            if ('\n' == c)
            {
                return line.toString();
            }
            if ('\r' == c)
            {
                // mark(1) lets the reader look one character past the CR; if that character is not
                // LF, reset puts it back so it starts the next line.
                mark(1);
                if ('\n' != read())
                {
                    reset();
                }
                return line.toString();
            }
            if (line.length() >= MAX_LINE_LENGTH)
            {
                throw new IOException("line longer than " + MAX_LINE_LENGTH + " characters");
            }
            line.append((char) c);
        }
        // A final line with no terminator is still returned, but an empty remainder gives null, so
        // end of stream never yields "".
        return 0 == line.length() ? null : line.toString();
    }
}
