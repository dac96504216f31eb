/*
 * Validates user input with precompiled regular expressions; the matchers treat null as never
 * valid, and isEmpty treats it as empty.
 */
package com.alvatro.business.util;

import java.util.regex.Pattern;

/**
 * String checks used by forms and parsers.
 */
public class StringUtils {

    /** Mainland mobile number: 11 digits starting with 1, second digit 3-9. */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /** Letters and digits only; the length is checked by the callers. */
    private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]+$");

    /** Optional http(s) scheme, a dotted host, an optional port and path. */
    private static final Pattern URL = Pattern.compile(
            "^(https?://)?([a-z0-9]([a-z0-9-]*[a-z0-9])?\\.)+[a-z0-9]([a-z0-9-]*[a-z0-9])?(:\\d{1,5})?(/\\S*)?$",
            Pattern.CASE_INSENSITIVE);

    /**
     * True for null, "" and text made only of whitespace.
     */
    public static boolean isEmpty(String input) {
        // trim strips every char up to a space, so tabs and newlines alone also count as empty.
        return input == null || input.trim().length() == 0;
    }

    public static boolean isMobile(String input) {
        // matches() needs the whole string to fit, so "13812345678" passes but a leading "+86" or
        // an inner space fails.
        return input != null && MOBILE.matcher(input).matches();
    }

    /**
     * Same rule as isMobile: the number must be able to receive an SMS code.
     */
    public static boolean isPhoneNumber(String input) {
        return isMobile(input);
    }

    public static boolean isValidPassword(String input) {
        return input != null && PASSWORD.matcher(input).matches();
    }

    public static boolean isUrl(String input) {
        // Hosts need at least one dot, and labels may hold hyphens only inside, so a bare word or
        // a label ending in "-" fails.
        return input != null && URL.matcher(input).matches();
    }
}
