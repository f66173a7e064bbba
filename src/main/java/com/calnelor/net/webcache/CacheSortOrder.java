/*
 * Names the orders in which cached items can be listed, each pairing a display name and short code
 * with one of CachedItem's comparators and the time shown for an item. Callers map a code to a
 * constant with lookup, sort with comparator(), then read extractTime per item; only LAST_ACCESS
 * reports last access time.
 */
package com.calnelor.net.webcache;

import java.util.Comparator;
import java.util.Date;

import org.apache.commons.lang.text.StrBuilder;
import org.apache.log4j.Logger;

public enum CacheSortOrder {
    CREATION("Creation Time", "creation") {
        @Override
        public Comparator<CachedItem> comparator() {
            return CachedItem.BY_CREATION;
        }
    },
    LAST_ACCESS("Last Access Time", "lastaccess") {
        @Override
        public Comparator<CachedItem> comparator() {
            return CachedItem.BY_LAST_ACCESS;
        }

        @Override
        public Date extractTime(CachedItem pItem) {
            return pItem.getLastAccessed();
        }
    },
    URL("URL", "url") {
        @Override
        public Comparator<CachedItem> comparator() {
            return CachedItem.BY_URL;
        }
    },;

    private final String fName;
    private final String fCode;

    CacheSortOrder(String pName, String pCode) {
        fName = pName;
        fCode = pCode;
    }

    public String getName() {
        return fName;
    }

    public String getCode() {
        return fCode;
    }

    public abstract Comparator<CachedItem> comparator();

    /**
     * Default time used by CREATION and URL.
     */
    public Date extractTime(CachedItem pItem) {
        return pItem.getCreated();
    }

    /**
     * Scans every constant, collecting codes into a comma-separated list for the error message; an
     * unknown or null code logs that list and returns null rather than throwing.
     */
    public static CacheSortOrder lookup(String pCode) {
        CacheSortOrder result = null;
        StrBuilder possibilities = new StrBuilder();
        for (CacheSortOrder order : values()) {
            possibilities.appendSeparator(',').append(order.getCode());
            if (order.getCode().equals(pCode)) {
                result = order;
            }
        }
        if (result == null) {
            Logger.getLogger("com.calnelor.net").error("[" + pCode + "] does not match any of [" + possibilities + "]");
        }
        return result;
    }

}
