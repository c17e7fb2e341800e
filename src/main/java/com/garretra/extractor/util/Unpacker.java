package com.garretra.extractor.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Unpacks the eval(function(p,a,c,k,e,d){...}('payload',radix,count,'w0|w1|...'.split('|'),...))
 * scripts that video hosts wrap their player setup in: every word of the payload is a number in
 * the given radix (digits 0-9, a-z, A-Z) indexing the word list; an empty entry keeps the word.
 */
public class Unpacker {
    /**
     * Group 1 is the payload, group 2 the radix, group 4 the word list. The quoted parts allow
     * backslash escapes.
     */
    private static final Pattern PACKED = Pattern.compile(
            "eval\\(function\\(p,a,c,k,e,[dr]\\).*?\\}\\s*\\('((?:[^'\\\\]|\\\\.)*)'\\s*,\\s*(\\d+)\\s*,\\s*(\\d+)\\s*,\\s*'((?:[^'\\\\]|\\\\.)*)'\\.split\\('\\|'\\)[^)]*\\)\\s*\\)",
            Pattern.DOTALL);
    /**
     * \w covers digits and both letter cases, the same characters as DIGITS.
     */
    private static final Pattern WORD = Pattern.compile("\\b\\w+\\b");
    private static final String DIGITS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    /** The page with each packed script replaced by its source; a page without one is returned as is. */
    public static String unpack(String page) {
        Matcher m = PACKED.matcher(page);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            String payload = unescape(m.group(1));
            int radix = Integer.parseInt(m.group(2));
            // Limit -1 keeps trailing empty entries, so the array is as long as the packed list.
            String[] words = unescape(m.group(4)).split("\\|", -1);
            Matcher w = WORD.matcher(payload);
            StringBuffer source = new StringBuffer();
            while (w.find()) {
                int index = decode(w.group(), radix);
                // A word that is not a number in this radix, is out of range, or indexes an empty
                // entry stays as written. In radix 36, "1a" is 46 and becomes word 46.
                String word = index >= 0 && index < words.length && !words[index].isEmpty() ? words[index] : w.group();
                // quoteReplacement copies "$" and "\" in words literally instead of treating them
                // as group references.
                w.appendReplacement(source, Matcher.quoteReplacement(word));
            }
            w.appendTail(source);
            // The packed script, from eval to its closing parenthesis, is replaced by the unpacked
            // source.
            m.appendReplacement(out, Matcher.quoteReplacement(source.toString()));
        }
        m.appendTail(out);
        return out.toString();
    }

    /**
     * Returns the value of the word in the radix, or -1 if a character is not a digit below it. In
     * radix 62, "Z" is 61 and "10" is 62.
     */
    private static int decode(String word, int radix) {
        int value = 0;
        for (char ch : word.toCharArray()) {
            int digit = DIGITS.indexOf(ch);
            if (digit < 0 || digit >= radix) return -1;
            value = value * radix + digit;
        }
        return value;
    }

    private static String unescape(String s) {
        // Drops the backslash before any character: \' becomes ', and \n becomes "n", not a
        // newline.
        return s.replaceAll("\\\\(.)", "$1");
    }
}
