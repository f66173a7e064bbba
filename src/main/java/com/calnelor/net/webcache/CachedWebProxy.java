/*
 * Serves web pages from a local disk cache, keeping one CachedItem per URL in a map saved as XML
 * beside a directory of downloaded files. Construction reads that index, dropping entries whose
 * file is gone, then deletes files the index no longer mentions. A CacheQuery from createQuery
 * starts with the proxy's default expiration, and its lookup returns to the synchronized lookup
 * here, which downloads missing or expired pages and saves the index every time.
 */
package com.calnelor.net.webcache;

import com.calnelor.file.Directory;
import com.calnelor.util.WallClock;
import com.calnelor.xml.FileStorage;
import com.calnelor.xml.SimpleJdom;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jdom.Element;

/**
 * TODO:
 * 1. Add size-based retention, not just time-based.
 * 2. Handle requests from multiple simultaneous threads to the same URL. 
 */
public class CachedWebProxy extends SimpleJdom {

    protected static final String CACHE_SUBDIR = "download_cache";

    private static final String CACHE_FILENAME = "download_cache.xml";
    /**
     * Default expiration; under CacheQuery's rules a negative value means entries never expire.
     */
    protected static final int NO_EXPIRATION = -1;
    protected static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MMM-dd HH:mm:ss");
    protected static final String XML_NODE = "Cache";

    /**
     * Keyed by URL, so one URL has at most one cached file.
     */
    private final Map<String, CachedItem> fMap = new HashMap<String, CachedItem>();
    private final Directory fItemsDir;
    private long fExpiration = NO_EXPIRATION;

    public CachedWebProxy(File pParent) {
        setStorage(new FileStorage(this, new File(pParent, CACHE_FILENAME)));
        // parse builds items under fItemsDir, so the directory must be set before the stored index
        // is read.
        fItemsDir = Directory.ensure(new File(pParent, CACHE_SUBDIR));
        getStorage().readOrCreate();
        // Runs after reading so fMap lists every file still in use.
        removeOrphans();
    }

    public long getExpiration() {
        return fExpiration;
    }

    public void setExpiration(long pExpiration) {
        fExpiration = pExpiration;
    }

    /**
     * Remove files with no matching meta files.
     */
    protected void removeOrphans() {
        Set<File> referenced = new HashSet<File>();
        for (CachedItem item : fMap.values()) {
            referenced.add(item.getFile());
        }
        // Any file in the cache directory not held by an item is deleted; a failed delete is only
        // logged.
        for (File ondisk : fItemsDir.listContents()) {
            if (!referenced.contains(ondisk)) {
                LOG.warn("Removing orphan [" + ondisk.getName() + "]");
                if (!ondisk.delete()) {
                    LOG.error(String.format("Could not delete [%s].", ondisk.getAbsolutePath()));
                }
            }
        }
    }

    /**
     * Lookup a cached item, downloading it if necessary.
     */
    private CachedItem lookupItem(CacheQuery pQuery) {
        Date now = WallClock.currentDate();
        CachedItem item = fMap.get(pQuery.getUrl());
        if (item == null) {
            // First request for this URL: the item's background expiration comes from this query's
            // expiration.
            item = new CachedItem(fItemsDir.getFile(), pQuery.getUrl(), now, pQuery.getExpiration());
            LOG.debug(String.format("Downloading first [%s].", pQuery.getUrl()));
            item.download();
            fMap.put(pQuery.getUrl(), item);
        } else {
            // Example: created at 10000 ms with a 5000 ms query expiration gives 15000, so at
            // 16000 the page is fetched again; expiration 0 yields the creation time, never after
            // now, so it always refetches, and a negative one yields Long.MAX_VALUE, which never
            // does.
            long expirationTime = pQuery.computeExpirationTime(item.getCreated().getTime());
            boolean redownloadNeeded = expirationTime <= now.getTime();
            if (redownloadNeeded) {
                LOG.debug(String.format("Redownloading [%s].", pQuery.getUrl()));
                item.download();
                // Creation time moves to now only after a redownload, so the next expiry is
                // measured from the fresh copy.
                item.setCreated(now);
            } else {
                LOG.debug(String.format("Serve cached[%s]; created[%s].", pQuery.getUrl(), item.getCreated()));
            }
            item.setLastAccessed(now);
            // Recomputed from this query, so the latest caller's expiration replaces earlier ones.
            item.calculateBackgroundExpiration(pQuery.getExpiration());
        }
        // Saved even on a cache hit because the last access time has changed.
        getStorage().save();
        return item;
    }

    /**
     * List items in cache by creation date.
     */
    protected void printSummary() {
        List<CachedItem> items = listItems(CachedItem.BY_CREATION);
        StringBuilder builder = new StringBuilder("Cached Items:\n");
        for (CachedItem item : items) {
            builder.append("  [").append(DATE_FORMAT.format(item.getCreated())).append("] ").append(item.getUrlString()).append("\n");
        }
        LOG.info(builder);
    }

    /**
     * List items in cache by supplied sort order.
     */
    protected List<CachedItem> listItems(Comparator<CachedItem> pSortOrder) {
        List<CachedItem> items = new ArrayList<CachedItem>(fMap.size());
        items.addAll(fMap.values());
        Collections.sort(items, pSortOrder);
        return items;
    }

    public int size() {
        return fMap.size();
    }

    /**
     * @see #lookup(CacheQuery) 
     */
    @Deprecated
    public File lookupFile(String pUrl) {
        // Both deprecated helpers use the proxy's default expiration.
        return createQuery(pUrl).lookup().getFile();
    }

    /**
     * @see #lookup(CacheQuery) 
     */
    @Deprecated
    public String lookupString(String pUrl) {
        return createQuery(pUrl).lookup().getStringContent();
    }

    /**
     * Main way to query the cached web proxy.
     * @see CacheResult
     */
    public synchronized CacheResult lookup(CacheQuery pQuery) {
        // Synchronized so only one lookup at a time changes fMap and saves the index.
        CachedItem item = lookupItem(pQuery);
        return new CacheResult(item.getFile());
    }

    /**
     * Create a CacheQuery object from this web proxy.
     * @param pUrl the item to lookup
     * @return the query object to use
     */
    public CacheQuery createQuery(String pUrl) {
        return new CacheQuery(this, pUrl, getExpiration());
    }

    @Override
    public Element toXml() {
        Element result = new Element(XML_NODE);
        for (CachedItem item : fMap.values()) {
            result.addContent(item.toXml());
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void parse(Element pRoot) {
        // Entries whose content file is missing are skipped with a warning; if two share a URL,
        // the later replaces the earlier in fMap.
        for (Element element : (List<Element>) pRoot.getChildren(CachedItem.XML_NODE)) {
            CachedItem item = new CachedItem(fItemsDir.getFile());
            item.parse(element);
            if (item.getFile().exists()) {
                fMap.put(item.getUrlString(), item);
            } else {
                LOG.warn("Missing content file [" + item.getFile().getName() + "]");
            }
        }
    }

    public static void main(String[] args) {
        for (String arg : args) {
            File parent = new File(arg);
            File actual = new File(parent, CACHE_SUBDIR);
            // Each argument is a parent directory; only those already holding the cache
            // subdirectory are opened and summarized.
            if (actual.exists()) {
                CachedWebProxy cd = new CachedWebProxy(parent);
                cd.printSummary();
            } else {
                LOG.error("No such directory [" + actual.getAbsolutePath() + "]");
            }
        }
    }
}
