/*
 * Maps abbreviations to the single word they begin. For each original, each shorter prefix from
 * allPrefixes is kept only when exactly one original is that prefix followed by word characters.
 * With originals help, version, -help and -version, h maps to help and -h maps to -help, while -
 * fits both dashed words and is dropped.
 */
package com.calnelor.cmd;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PrefixSynonymMap {

    protected static final Pattern P_MULTIPLE = Pattern.compile("^([\\-\\w]+)\\w$");

    /**
     * Strips one trailing word character at a time while at least two characters remain and all of
     * them are dashes or word characters. help yields h, he and hel but never help itself, and a
     * word with any other character yields nothing.
     */
    protected static Collection<String> allPrefixes(final String pInput) {
        String current = pInput;
        ArrayList<String> result = new ArrayList<String>();
        for (Matcher matcher = P_MULTIPLE.matcher(current); matcher.find(); matcher = P_MULTIPLE.matcher(current)) {
            current = matcher.replaceFirst("$1");
            result.add(current);
        }
        Collections.sort(result);
        return result;
    }

    protected static Collection<String> selectAll(final Pattern pPattern, final Collection<String> pStrings) {
        ArrayList<String> result = new ArrayList<String>();
        for (String string : pStrings) {
            if (pPattern.matcher(string).find()) {
                result.add(string);
            }
        }
        return result;
    }
    private final Map<String, String> fMap = new HashMap<String, String>();

    public PrefixSynonymMap(final Set<String> pOriginals) {
        for (String original : pOriginals) {
            Collection<String> prefixes = allPrefixes(original);
            for (String prefix : prefixes) {
                Pattern prefixPattern = Pattern.compile("^" + prefix + "\\w*$");
                Collection<String> matches = selectAll(prefixPattern, pOriginals);
                if (matches.size() == 1) {
                    getMap().put(prefix, original);
                }
            }
        }
    }

    protected Map<String, String> getMap() {
        return fMap;
    }

    public String lookup(final String pKey) {
        return getMap().get(pKey);
    }
}
