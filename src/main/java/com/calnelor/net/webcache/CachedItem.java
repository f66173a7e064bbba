/*
 * Records one downloaded URL: its content file in the cache directory, its creation and last
 * access times, and a background expiration time. An item is either built fresh for a new
 * download, which picks a new file name, or built empty and filled by parse from an Item element;
 * toXml writes the same attributes back, so the two must stay in step. The static comparators feed
 * CacheSortOrder and the proxy's listings.
 */
package com.calnelor.net.webcache;

import com.calnelor.net.Download;
import com.calnelor.util.UniqueId;
import com.calnelor.xml.SimpleJdom;

import java.io.File;
import java.util.Comparator;
import java.util.Date;

import org.apache.commons.lang.StringUtils;
import org.jdom.Element;

/**
 * Object represents a single web download in a {@link CachedWebProxy}.
 */
class CachedItem extends SimpleJdom {

    private static final Date UNDEFINED_DATE = new Date(0L);
    protected static final String XML_NODE = "Item";
    protected static final String XML_ATTR_URL = "url";
    protected static final String XML_ATTR_CREATED = "created";
    protected static final String XML_ATTR_LASTACCESS = "lastaccess";

    /**
     * Used by CacheSortOrder.CREATION and by the proxy's creation-ordered summary.
     */
    protected static final Comparator<CachedItem> BY_CREATION = new Comparator<CachedItem>() {
        public int compare(CachedItem o1, CachedItem o2) {
            return o1.getCreated().compareTo(o2.getCreated());
        }
    };

    protected static final Comparator<CachedItem> BY_LAST_ACCESS = new Comparator<CachedItem>() {
        public int compare(CachedItem o1, CachedItem o2) {
            return o1.getLastAccessed().compareTo(o2.getLastAccessed());
        }
    };

    protected static final Comparator<CachedItem> BY_URL = new Comparator<CachedItem>() {
        public int compare(CachedItem o1, CachedItem o2) {
            return o1.getUrlString().compareTo(o2.getUrlString());
        }
    };

    /**
     * A blank or missing attribute becomes the epoch date rather than null; a non-numeric value
     * makes Long.parseLong throw NumberFormatException.
     */
    private static Date toDate(String pString) {
        Date result = UNDEFINED_DATE;
        if (StringUtils.isNotBlank(pString)) {
            long millis = Long.parseLong(pString);
            result = new Date(millis);
        }
        return result;
    }

    private final File fParent;
    private String fUrlString;
    private File fFile;
    private Date fCreated;
    private Date fLastAccessed;
    private long fBackgroundExpiration;

    /** For unmarshalling. */
    CachedItem(File pParent) {
        // Other fields stay null until parse runs; fParent is kept so the stored file name can be
        // resolved against it.
        fParent = pParent;
    }

    public CachedItem(File pParent, String pUrlString, Date pCreated, long pQueryExpiration) {
        fParent = pParent;
        fUrlString = pUrlString;
        fCreated = pCreated;
        // A new item counts as accessed at the moment it was created.
        fLastAccessed = pCreated;
        // Each new item gets its own file name from UniqueId under the cache directory.
        fFile = new File(pParent, UniqueId.next());
        calculateBackgroundExpiration(pQueryExpiration);
    }

    public Date getCreated() {
        return fCreated;
    }

    public File getFile() {
        return fFile;
    }

    public Date getLastAccessed() {
        return fLastAccessed;
    }

    public String getUrlString() {
        return fUrlString;
    }

    public long getBackgroundExpiration() {
        return fBackgroundExpiration;
    }

    protected void setCreated(Date pCreated) {
        fCreated = pCreated;
    }

    private void setFile(File pFile) {
        fFile = pFile;
    }

    protected void setLastAccessed(Date pLastAccessed) {
        fLastAccessed = pLastAccessed;
    }

    protected void setBackgroundExpiration(long pBackgroundExpiration) {
        fBackgroundExpiration = pBackgroundExpiration;
    }

    private void setUrlString(String pUrlString) {
        fUrlString = pUrlString;
    }

    protected void calculateBackgroundExpiration(long pQueryExpiration) {
        // A query expiration of -1 means keep forever, stored as Long.MAX_VALUE; otherwise it is
        // an offset from creation, so created at 1000 ms with 30000 ms gives 31000, and 0 gives
        // the creation time itself.
        setBackgroundExpiration(pQueryExpiration == -1L ? Long.MAX_VALUE : getCreated().getTime() + pQueryExpiration);
    }

    public void download() {
        Download download = new Download(getUrlString(), getFile());
        // run() is called directly, so the download happens on the calling thread before this
        // returns.
        download.run();
    }

    @Override
    public String rootName() {
        return XML_NODE;
    }

    @Override
    public Element toXml() {
        Element result = new Element(XML_NODE);
        result.setAttribute(XML_ATTR_CREATED, String.valueOf(getCreated().getTime()));
        result.setAttribute(XML_ATTR_LASTACCESS, String.valueOf(getLastAccessed().getTime()));
        result.setAttribute(XML_ATTR_URL, getUrlString());
        // Only the file name is stored; parse rebuilds the full path from fParent.
        result.setText(getFile().getName());
        return result;
    }

    @Override
    protected void parse(Element pRoot) {
        setUrlString(pRoot.getAttributeValue(XML_ATTR_URL));
        setCreated(toDate(pRoot.getAttributeValue(XML_ATTR_CREATED)));
        setLastAccessed(toDate(pRoot.getAttributeValue(XML_ATTR_LASTACCESS)));
        // getTextTrim drops whitespace around the name written by toXml.
        setFile(new File(fParent, pRoot.getTextTrim()));
    }
}
