/*
 * Holds a dotted version string as a list of trimmed parts and orders such versions. equals and
 * hashCode work on the canonical form, which drops trailing zero parts, so "1.2" and "1.2.0" are
 * equal. compareTo returns 0 for equal versions and otherwise compares canonical forms part by
 * part from the left, with a missing part read as "0".
 */
package com.calnelor.util;

import java.math.BigInteger;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class ProductVersion implements Comparable<ProductVersion> {
    protected final static Logger LOG = Logger.getLogger("com.snipfolio.gui");

    // Used to compare zero parts.
    
    private final static Pattern P_ZERO = Pattern.compile("^\\s*0+\\s*$");
    
    private final LinkedList<String> fParts = new LinkedList<String>();
    
    private ProductVersion(final List<String> pParts) {
        fParts.addAll(pParts);
    }
    
    /**
     * Null or blank input gives no parts; otherwise the string is split on dots and each part is
     * trimmed, so " 1 . 10 " gives [1, 10]. String.split drops trailing empty strings, so "1.2."
     * gives [1, 2].
     */
    public ProductVersion(final String pString) {
        if (StringUtils.isNotBlank(pString)) {
            String[] split = pString.split("\\.");
            for (String part : split) {
                fParts.addLast(part.trim());
            }
        }
    }
    
    /**
     * Returns the internal list itself, so changes made through it change this version.
     */
    public LinkedList<String> getParts() { return fParts; }
    
    private int compareToUnequal(final ProductVersion pOther) {
        // Parts of digits compare by number, so 10 comes after 9; equal numbers such as 01 and 1
        // still differ by their text.
        int result = (major().matches("\\d+") && pOther.major().matches("\\d+"))
            ? new BigInteger(major()).compareTo(new BigInteger(pOther.major())) : 0;
        if (result == 0) {
            result = major().compareTo(pOther.major());
        }
        // Equal first parts pass the comparison on to the rest of both versions; because major()
        // yields "0" once parts run out, "1.2" against "1.2.5" ends comparing "0" with "5" and
        // comes out less.
        if (result == 0) {
            result = toNextMinor().compareToUnequal(pOther.toNextMinor());
        }
        return result;
    }
    
    public String major() {
        return getParts().isEmpty() ? "0" : getParts().getFirst();
    }
    
    /**
     * An empty version returns itself, so a shorter version keeps supplying "0" while the other
     * still has parts.
     */
    public ProductVersion toNextMinor() {
        ProductVersion result;
        if (getParts().isEmpty()) {
            result = this;
        } else {
            LinkedList<String> copy = new LinkedList<String>(getParts());
            copy.removeFirst();
            result = new ProductVersion(copy);
        }
        return result;
    }
    
    /**
     * Drops trailing all-zero parts but keeps at least one: "1.0.0" becomes "1", "0.0" becomes
     * "0", and an empty version becomes "0". Leading zeros in the kept parts remain.
     */
    public ProductVersion toCanonical() {
        ProductVersion result = this;
        if (getParts().isEmpty()) {
            result = new ProductVersion("0");
        } else if (P_ZERO.matcher(getParts().getLast()).find()) {
            LinkedList<String> copy = new LinkedList<String>(getParts());
            while (copy.size() > 1 && P_ZERO.matcher(copy.getLast()).find()) {
                copy.removeLast();
            }
            result = new ProductVersion(copy);
        }
        return result;
    }
    
    public boolean lessThan(final ProductVersion pOther) {
        return compareTo(pOther) < 0;
    }
    
    public boolean greaterThan(final ProductVersion pOther) {
        return compareTo(pOther) > 0;
    }
    
    /**
     * Parts are compared as exact strings, so "1.02" does not equal "1.2"; hashCode hashes the
     * same canonical list, which keeps the two consistent.
     */
    @Override
    public boolean equals(final Object pObject) {
        boolean result = false;
        if (pObject instanceof ProductVersion) {
            final ProductVersion comp1 = toCanonical();
            final ProductVersion comp2 = ((ProductVersion) pObject).toCanonical();
            if (comp1.getParts().size() == comp2.getParts().size()) {
                result = true;
                final Iterator<String> iter1 = comp1.getParts().iterator();
                final Iterator<String> iter2 = comp2.getParts().iterator();
                while (result && iter1.hasNext()) {
                    result = iter1.next().equals(iter2.next());
                }
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        return toCanonical().getParts().hashCode();
    }

    public int compareTo(final ProductVersion pOther) {
        return equals(pOther) ? 0 : toCanonical().compareToUnequal(pOther.toCanonical());
    }

    @Override
    public String toString() {
        // Prints the stored parts, not the canonical form, so "1.2.0" stays "1.2.0".
        final StringBuilder builder = new StringBuilder();
        if (getParts().isEmpty()) {
            builder.append("0");
        } else {
            for (final String part : getParts()) {
                if (builder.length() > 0) {
                    builder.append(".");
                }
                builder.append(part);
            }
        }
        return builder.toString();
    }
}
