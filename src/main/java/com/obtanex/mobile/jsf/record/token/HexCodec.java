/*
 * Converts between integers 0–15 and uppercase hex digit characters, and between byte arrays and
 * Base64 text through Base64Codec. The two digit methods are inverses over 0–15 and
 * '0'–'9','A'–'F'; any other input maps to '\0' or -1 rather than throwing. The two stream methods
 * wrap the data in in-memory streams, size the output buffer with Base64Codec's length helpers,
 * then run its encode or decode.
 */
package com.obtanex.mobile.jsf.record.token;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Utility class for converting to/from Base64 and single hex digits
 */
public final class HexCodec {

    /**
     * Maps a single nibble to its digit, for example 11 to 'B'; a negative value or one above 15
     * gives '\0', so callers must split a byte into nibbles first.
     */
    public static char toHexDigit(int value) {
        char hexDigit;
        switch (value) {
            case 0:
                hexDigit = '0';
                break;
            case 1:
                hexDigit = '1';
                break;
            case 2:
                hexDigit = '2';
                break;
            case 3:
                hexDigit = '3';
                break;
            case 4:
                hexDigit = '4';
                break;
            case 5:
                hexDigit = '5';
                break;
            case 6:
                hexDigit = '6';
                break;
            case 7:
                hexDigit = '7';
                break;
            case 8:
                hexDigit = '8';
                break;
            case 9:
                hexDigit = '9';
                break;
            case 10:
                hexDigit = 'A';
                break;
            case 11:
                hexDigit = 'B';
                break;
            case 12:
                hexDigit = 'C';
                break;
            case 13:
                hexDigit = 'D';
                break;
            case 14:
                hexDigit = 'E';
                break;
            case 15:
                hexDigit = 'F';
                break;
            default:
                hexDigit = '\0';
                break;
        }

        return hexDigit;
    }

    /**
     * Accepts only uppercase letters, so 'C' gives 12 but 'c' gives -1, the same as any non-hex
     * character.
     */
    public static int fromHexDigit(char c) {
        int nibble;
        switch (c) {
            case '0':
                nibble = 0;
                break;
            case '1':
                nibble = 1;
                break;
            case '2':
                nibble = 2;
                break;
            case '3':
                nibble = 3;
                break;
            case '4':
                nibble = 4;
                break;
            case '5':
                nibble = 5;
                break;
            case '6':
                nibble = 6;
                break;
            case '7':
                nibble = 7;
                break;
            case '8':
                nibble = 8;
                break;
            case '9':
                nibble = 9;
                break;
            case 'A':
                nibble = 10;
                break;
            case 'B':
                nibble = 11;
                break;
            case 'C':
                nibble = 12;
                break;
            case 'D':
                nibble = 13;
                break;
            case 'E':
                nibble = 14;
                break;
            case 'F':
                nibble = 15;
                break;
            default:
                nibble = -1;
                break;
        }
        return nibble;
    }

    /**
     * Encodes the bytes as Base64 text; out.toString() decodes the encoded bytes with the platform
     * default charset.
     */
    public static String inflateToString(byte data[]) throws IOException {
        ByteArrayInputStream in = new ByteArrayInputStream(data);
        // The computed length only sets the initial capacity; ByteArrayOutputStream still grows if
        // the encoder writes more.
        int ensure = Base64Codec.encodedLength(data.length);
        ByteArrayOutputStream out = new ByteArrayOutputStream(ensure);
        Base64Codec c = new Base64Codec();
        c.encode(in, out);
        return out.toString();
    }

    /**
     * Decodes Base64 text back into bytes; getBytes uses the platform default charset.
     */
    public static byte[] deflateToBytes(String encoded) throws IOException {
        byte[] bytes = encoded.getBytes();
        ByteArrayInputStream in = new ByteArrayInputStream(bytes);
        // The flag is true only when a newline appears after the first character, because indexOf
        // returns 0 for a leading newline.
        int ensure = Base64Codec.decodedLength(bytes, encoded.indexOf('\n') > 0);
        ByteArrayOutputStream out = new ByteArrayOutputStream(ensure);
        Base64Codec c = new Base64Codec();
        c.decode(in, out);
        return out.toByteArray();
    }
}
