/*
 * Holds a string and replaces bracketed tokens such as [NAME] in it, either the first occurrence
 * or all of them. The result is kept between calls, so replacements build on each other. The
 * constructor fills in [TIMESTAMP] before any other call.
 */
package com.calnelor.util;

import java.util.Date;
import java.util.regex.Matcher;

import org.apache.log4j.Logger;

public class ReplaceableString {
    private static final Logger LOG = Logger.getLogger(ReplaceableString.class);
    
    private String fResult;

    public ReplaceableString(final String pInitial) {
        fResult = pInitial;
        
        // Replace every [TIMESTAMP] token with the current date
        all("TIMESTAMP", new Date());
    }

    public String getResult() {
        return fResult;
    }

    private void setResult(final String pResult) {
        fResult = pResult;
    }

    public void first(final String token, final Object object) {
        // Only the brackets are escaped, so regex characters inside a token keep their regex
        // meaning.
        String pattern = "\\[" + token + "\\]";
        // String.valueOf turns null into "null", and quoteReplacement stops '$' and '\' in the
        // value from being read as group references.
        String value = Matcher.quoteReplacement(String.valueOf(object));
        try {
            setResult(getResult().replaceFirst(pattern, value));
        } catch (Exception ex) {
            LOG.error("Problem with [" + getResult() + "]", ex);
        }
    }

    public void all(final String token, final Object object) {
        String pattern = "\\[" + token + "\\]";
        String value = Matcher.quoteReplacement(String.valueOf(object));
        try {
            setResult(getResult().replaceAll(pattern, value));
        } catch (Exception ex) {
            LOG.error("Problem with [" + getResult() + "]", ex);
        }
    }

}
