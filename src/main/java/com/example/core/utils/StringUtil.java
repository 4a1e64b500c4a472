/*
 * Stateless text helpers with no Android dependencies.
 */
package com.example.core.utils;

/**
 * Text helpers.
 */
public class StringUtil {

    /**
     * Null and "" come back unchanged and whitespace is copied as is. Only whitespace starts a
     * word, so "hELLO  wORLD" gives "Hello  World" and "o'neil" gives "O'neil".
     */
    public static String toTitleCase(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        StringBuilder builder = new StringBuilder(text.length());
        boolean startOfWord = true;
        for (char c : text.toCharArray()) {
            if (Character.isWhitespace(c)) {
                startOfWord = true;
                builder.append(c);
            } else if (startOfWord) {
                builder.append(Character.toTitleCase(c));
                startOfWord = false;
            } else {
                builder.append(Character.toLowerCase(c));
            }
        }
        return builder.toString();
    }
}
