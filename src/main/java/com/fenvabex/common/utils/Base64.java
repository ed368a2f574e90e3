/*
 * Converts strings to and from standard Base64, using the A-Z, a-z, 0-9, '+' and '/' alphabet with
 * '=' padding. A static block fills a 64-entry encode table and a decode table indexed by
 * character code. encode turns the string's bytes into four-character groups, with a line break
 * after every 19 groups and at the end. decode strips whitespace, checks the group structure and
 * padding, and rebuilds the bytes; malformed input makes decodeBytes return null.
 */
package com.fenvabex.common.utils;

// Base64 编码与解码，编码结果每 19 组后换行
public class Base64 {

    static private final int BASELENGTH = 255;
    static private final int LOOKUPLENGTH = 64;
    static private final int TWENTYFOURBITGROUP = 24;
    static private final int EIGHTBIT = 8;
    static private final int SIXTEENBIT = 16;
    static private final int FOURBYTE = 4;
    static private final int SIGN = -128;
    static private final char PAD = '=';
    static private final byte[] decodeTable = new byte[BASELENGTH];
    static private final char[] encodeTable = new char[LOOKUPLENGTH];

    static {
        // Every slot starts at -1, meaning not in the alphabet, and the alphabet characters then
        // overwrite theirs with values 0 to 63.
        for (int i = 0; i < BASELENGTH; i++) {
            decodeTable[i] = -1;
        }
        for (int i = 'Z'; i >= 'A'; i--) {
            decodeTable[i] = (byte) (i - 'A');
        }
        for (int i = 'z'; i >= 'a'; i--) {
            decodeTable[i] = (byte) (i - 'a' + 26);
        }
        for (int i = '9'; i >= '0'; i--) {
            decodeTable[i] = (byte) (i - '0' + 52);
        }
        decodeTable['+'] = 62;
        decodeTable['/'] = 63;
        for (int i = 0; i <= 25; i++) {
            encodeTable[i] = (char) ('A' + i);
        }
        for (int i = 0, j = 26; i + j <= 51; i++) {
            encodeTable[i + j] = (char) ('a' + i);
        }
        for (int i = 0, j = 52; i + j <= 61; i++) {
            encodeTable[i + j] = (char) ('0' + i);
        }
        encodeTable[62] = '+';
        encodeTable[63] = '/';
    }

    /**
     * True only for the 64 alphabet characters, so '=' and whitespace give false.
     */
    private static boolean isBase64Char(char octect) {
        return decodeTable[octect] != -1;
    }

    /**
     * Each 3 input bytes become 4 characters, and one or two leftover bytes become a padded final
     * group. A null input gives null, and an empty one gives an empty string with no newline.
     */
    private static String encodeBytes(byte[] binaryData) {
        if (binaryData == null) {
            return null;
        }
        int lengthDataBits = binaryData.length * EIGHTBIT;
        if (lengthDataBits == 0) {
            return "";
        }
        int fewerThan24bits = lengthDataBits % TWENTYFOURBITGROUP;
        int numberTriplets = lengthDataBits / TWENTYFOURBITGROUP;
        int numberQuartet = fewerThan24bits != 0 ? numberTriplets + 1 : numberTriplets;
        // There is one newline slot per line of up to 19 groups: 20 groups give 2 lines, so the
        // array holds 20 * 4 + 2 = 82 characters.
        int numberLines = (numberQuartet - 1) / 19 + 1;
        char encodedData[] = new char[numberQuartet * 4 + numberLines];
        byte k, l, b1, b2, b3;
        int encodedIndex = 0;
        int dataIndex = 0;
        int i = 0;
        int nextSeparatorIndex = 19;
        // 除最后一行外，每行写满 19 组后插入换行
        for (int line = 0; line < numberLines - 1; line++) {
            for (int quartet = 0; quartet < nextSeparatorIndex; quartet++) {
                b1 = binaryData[dataIndex++];
                b2 = binaryData[dataIndex++];
                b3 = binaryData[dataIndex++];
                l = (byte) (b2 & 0x0F);
                k = (byte) (b1 & 0x03);
                // Java shifts bytes as signed ints, so a negative byte is corrected by XOR: 0xFF
                // is -1, -1 >> 2 is still -1, and XOR 0xC0 followed by the byte cast leaves 0x3F,
                // which is 63 and encodes as '/'.
                byte val1 = (b1 & SIGN) == 0 ? (byte) (b1 >> 2) : (byte) ((b1) >> 2 ^ 0xC0);
                byte val2 = (b2 & SIGN) == 0 ? (byte) (b2 >> 4) : (byte) ((b2) >> 4 ^ 0xF0);
                byte val3 = (b3 & SIGN) == 0 ? (byte) (b3 >> 6) : (byte) ((b3) >> 6 ^ 0xFC);
                encodedData[encodedIndex++] = encodeTable[val1];
                // The second character joins the low 2 bits of b1 with the top 4 bits of b2, the
                // third joins the low 4 bits of b2 with the top 2 bits of b3, and the fourth is
                // the low 6 bits of b3.
                encodedData[encodedIndex++] = encodeTable[val2 | (k << 4)];
                encodedData[encodedIndex++] = encodeTable[(l << 2) | val3];
                encodedData[encodedIndex++] = encodeTable[b3 & 0x3f];
                i++;
            }
            encodedData[encodedIndex++] = '\n';
        }
        // i carries over from the full lines, so this loop finishes the whole triplets left for
        // the last line.
        for (; i < numberTriplets; i++) {
            b1 = binaryData[dataIndex++];
            b2 = binaryData[dataIndex++];
            b3 = binaryData[dataIndex++];
            l = (byte) (b2 & 0x0F);
            k = (byte) (b1 & 0x03);
            byte val1 = (b1 & SIGN) == 0 ? (byte) (b1 >> 2) : (byte) ((b1) >> 2 ^ 0xC0);
            byte val2 = (b2 & SIGN) == 0 ? (byte) (b2 >> 4) : (byte) ((b2) >> 4 ^ 0xF0);
            byte val3 = (b3 & SIGN) == 0 ? (byte) (b3 >> 6) : (byte) ((b3) >> 6 ^ 0xFC);
            encodedData[encodedIndex++] = encodeTable[val1];
            encodedData[encodedIndex++] = encodeTable[val2 | (k << 4)];
            encodedData[encodedIndex++] = encodeTable[(l << 2) | val3];
            encodedData[encodedIndex++] = encodeTable[b3 & 0x3f];
        }
        // One leftover byte gives two characters plus "==", and two leftover bytes give three
        // characters plus "="; the unused low bits are zero.
        if (fewerThan24bits == EIGHTBIT) {
            b1 = binaryData[dataIndex];
            k = (byte) (b1 & 0x03);
            byte val1 = (b1 & SIGN) == 0 ? (byte) (b1 >> 2) : (byte) ((b1) >> 2 ^ 0xC0);
            encodedData[encodedIndex++] = encodeTable[val1];
            encodedData[encodedIndex++] = encodeTable[k << 4];
            encodedData[encodedIndex++] = PAD;
            encodedData[encodedIndex++] = PAD;
        } else if (fewerThan24bits == SIXTEENBIT) {
            b1 = binaryData[dataIndex];
            b2 = binaryData[dataIndex + 1];
            l = (byte) (b2 & 0x0F);
            k = (byte) (b1 & 0x03);
            byte val1 = (b1 & SIGN) == 0 ? (byte) (b1 >> 2) : (byte) ((b1) >> 2 ^ 0xC0);
            byte val2 = (b2 & SIGN) == 0 ? (byte) (b2 >> 4) : (byte) ((b2) >> 4 ^ 0xF0);
            encodedData[encodedIndex++] = encodeTable[val1];
            encodedData[encodedIndex++] = encodeTable[val2 | (k << 4)];
            encodedData[encodedIndex++] = encodeTable[l << 2];
            encodedData[encodedIndex++] = PAD;
        }
        // The last slot always takes the final newline, so non-empty output ends with a line
        // break.
        encodedData[encodedIndex] = '\n';
        return new String(encodedData);

    }

    /**
     * Whitespace is removed first, so the line-broken output of encodeBytes decodes directly.
     * Returns null for a length that is not a multiple of 4, a character outside the alphabet, a
     * misplaced '=', or padding whose dropped bits are not zero. Empty or all-whitespace text
     * gives an empty array.
     */
    private static byte[] decodeBytes(String encoded) {
        if (encoded == null) {
            return null;
        }
        char[] base64Data = encoded.toCharArray();
        int len = removeWhiteSpace(base64Data);
        if (len % FOURBYTE != 0) {
            return null;
        }
        int numberQuadruple = (len / FOURBYTE);
        if (numberQuadruple == 0) {
            return new byte[0];
        }
        byte decodedData[] = new byte[numberQuadruple * 3];
        int encodedIndex = 0;
        int dataIndex = 0;
        int i = 0;

        byte d3, d4;
        // Every group but the last must be pure alphabet; only the last group may carry padding.
        for (; i < numberQuadruple - 1; i++) {
            char d1 = base64Data[dataIndex++];
            char d2 = base64Data[dataIndex++];
            char d3x = base64Data[dataIndex++];
            char d4x = base64Data[dataIndex++];
            if (!isBase64Char(d1) || !isBase64Char(d2) || !isBase64Char(d3x) || !isBase64Char(d4x)) {
                return null;
            }

            byte b1 = decodeTable[d1];
            byte b2 = decodeTable[d2];
            d3 = decodeTable[d3x];
            d4 = decodeTable[d4x];
            decodedData[encodedIndex++] = (byte) (b1 << 2 | b2 >> 4);
            decodedData[encodedIndex++] = (byte) (((b2 & 0xf) << 4) | ((d3 >> 2) & 0xf));
            decodedData[encodedIndex++] = (byte) (d4 | (d3 << 6));

        }

        {
            char d1 = base64Data[dataIndex++];
            char d2 = base64Data[dataIndex++];
            if (!isBase64Char(d1) || !isBase64Char(d2)) {
                return null;
            }

            byte b1 = decodeTable[d1];
            byte b2 = decodeTable[d2];
            char d3x = base64Data[dataIndex++];
            char d4x = base64Data[dataIndex++];
            if (!isBase64Char(d3x) || !isBase64Char(d4x)) {
                // With "==" one byte is kept: in "TQ==", T is 19 and Q is 16, so (19 << 2) | (16
                // >> 4) = 77, which is 'M', and the low 4 bits of Q must be zero. With a single
                // '=' two bytes are kept, and the low 2 bits of the third value must be zero.
                if (isPadding(d3x) && isPadding(d4x)) {
                    if ((b2 & 0xf) != 0) {
                        return null;
                    }
                    // The result is trimmed to the bytes actually written; encodedIndex equals i *
                    // 3 at this point.
                    byte[] tmp = new byte[i * 3 + 1];
                    System.arraycopy(decodedData, 0, tmp, 0, i * 3);
                    tmp[encodedIndex] = (byte) (b1 << 2 | b2 >> 4);

                    return tmp;
                } else if (!isPadding(d3x) && isPadding(d4x)) {
                    byte b3 = decodeTable[d3x];
                    if ((b3 & 0x3) != 0) {
                        return null;
                    }
                    byte[] tmp = new byte[i * 3 + 2];
                    System.arraycopy(decodedData, 0, tmp, 0, i * 3);
                    tmp[encodedIndex] = (byte) (b1 << 2 | b2 >> 4);
                    tmp[encodedIndex + 1] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf));
                    return tmp;
                } else {
                    return null;
                }
            } else {
                d3 = decodeTable[d3x];
                d4 = decodeTable[d4x];
                decodedData[encodedIndex++] = (byte) (b1 << 2 | b2 >> 4);
                decodedData[encodedIndex++] = (byte) (((b2 & 0xf) << 4) | ((d3 >> 2) & 0xf));
                decodedData[encodedIndex++] = (byte) (d4 | (d3 << 6));
            }
        }
        return decodedData;
    }

    /**
     * Moves the non-whitespace characters to the front of the same array and returns how many
     * there are; characters past that count are left over and the caller ignores them.
     */
    private static int removeWhiteSpace(char[] data) {
        if (data == null) {
            return 0;
        }
        int newSize = 0;
        int len = data.length;
        for (int i = 0; i < len; i++) {
            if (!isWhiteSpace(data[i])) {
                data[newSize++] = data[i];
            }
        }
        return newSize;
    }

    /**
     * The bytes come from the platform default charset, and decode rebuilds the string with the
     * same default, so both sides must share it.
     */
    public static String encode(String bytes) {

        return encodeBytes(bytes.getBytes());
    }

    public static String decode(String str) {

        return new String(decodeBytes(str));
    }

    private static boolean isWhiteSpace(char octect) {
        return (octect == 0x20 || octect == 0xd || octect == 0xa || octect == 0x9);
    }

    private static boolean isPadding(char octect) {
        return (octect == PAD);
    }

}
