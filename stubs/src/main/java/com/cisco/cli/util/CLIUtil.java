/*
 * Stand-in for the host platform's CLI helpers (not part of this project): the parts of the
 * cluster view daemon's wire format that the product's client shares with it.
 */
package com.cisco.cli.util;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public final class CLIUtil {

    /** Tag of a string whose length fits in one byte. */
    public static final int SHORT_STRING = 1;
    /** Tag of a longer string. */
    public static final int LONG_STRING = 2;

    private CLIUtil() {
    }

    /** A 4-byte big-endian unsigned number. */
    public static int readUINT(InputStream in) throws IOException {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            int b = in.read();
            if (b < 0) {
                throw new EOFException("the stream ended inside a number");
            }
            value = (value << 8) | b;
        }
        return value;
    }

    /** The tag that describes a string of this many bytes. */
    public static int getStringType(int length) {
        return length <= 0xff ? SHORT_STRING : LONG_STRING;
    }
}
