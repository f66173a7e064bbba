/*
 * Splits text on newline characters into a list of lines, optionally trimming each one; the static
 * helpers build an instance and return its list.
 */
package com.calnelor.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts multiline string into a list of one-string-per-line,
 * with option to trim whitespace.
 */
public class MultilineString {

    public static List<String> toLinesList(String pOriginal) {
        return toLinesList(pOriginal, false);
    }

    public static List<String> toLinesList(String pOriginal, boolean pTrim) {
        MultilineString strings = new MultilineString(pOriginal, pTrim);
        return strings.getList();
    }

    private final List<String> fList;

    public MultilineString(String pOriginal) {
        this(pOriginal, false);
    }
    
    public MultilineString(String pOriginal, boolean pTrim) {
        // String.split drops trailing empty strings, so "a\n\n" gives [a] while "" gives one empty
        // line; a carriage return before each newline stays unless trimming is on, and null input
        // throws NullPointerException.
        String[] lines = pOriginal.split("\\n");
        List<String> list = new ArrayList<String>(lines.length);
        for (String line : lines) {
            list.add(pTrim ? line.trim() : line);
        }
        fList = list;
    }

    public List<String> getList() {
        return fList;
    }
}
