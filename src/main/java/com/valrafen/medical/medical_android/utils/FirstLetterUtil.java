/*
 * Maps the first character of a name to an index letter. A Chinese character is encoded in GB2312,
 * and its two-byte code is looked up against a table of ascending range starts.
 */
package com.valrafen.medical.medical_android.utils;

import java.io.UnsupportedEncodingException;

/**
 * 取名字的首字母：字母取其本身，汉字取拼音首字母（按GB2312一级汉字的拼音区位），其他为"#"
 */
public class FirstLetterUtil {

    /**
     * GB2312一级汉字按拼音排序，各首字母的起始区位码
     */
    private static final int[] AREA_CODES = {0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1,
            0xB9FE, 0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6,
            0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1};
    /**
     * Runs parallel to AREA_CODES: LETTERS[i] belongs to codes from AREA_CODES[i] up to just below
     * AREA_CODES[i+1], so both arrays must stay the same length.
     */
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "W", "X", "Y", "Z"};
    /**
     * GB2312一级汉字的最后一个区位码
     */
    private static final int LAST_CODE = 0xD7F9;

    public static String getFirstWordLetter(String name) {
        if (name == null || name.length() == 0) {
            return "#";
        }
        char c = name.charAt(0);
        // ASCII letters keep their case, so a name starting with "b" returns "b".
        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
            return String.valueOf(c);
        }
        byte[] bytes;
        try {
            bytes = String.valueOf(c).getBytes("GB2312");
        } catch (UnsupportedEncodingException e) {
            return "#";
        }
        // Digits, punctuation and other single-byte characters encode to one byte and fall through
        // to "#".
        if (bytes.length != 2) {
            return "#";
        }
        // Masking with 0xff undoes Java's signed bytes before the two bytes are joined into one
        // code.
        int code = ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff);
        if (code < AREA_CODES[0] || code > LAST_CODE) {
            return "#";
        }
        // Scanning from the end finds the largest range start that is not above the code; for
        // example, a code between AREA_CODES[2] and AREA_CODES[3] returns LETTERS[2].
        for (int i = AREA_CODES.length - 1; i >= 0; i--) {
            if (code >= AREA_CODES[i]) {
                return LETTERS[i];
            }
        }
        return "#";
    }
}
