package com.calnelor.net.webcache;

import com.calnelor.util.WallClock;

import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

/**
 * Query object for {@link CachedWebProxy}.
 * <p>
 * TODO Should separate query expiration and cache expiration.  Otherwise, there
 * is only one global cache expiration during initialization.
 */
public class CacheQuery {

    protected static final Logger LOG = Logger.getLogger("com.calnelor.net");

    private final CachedWebProxy fCachedWebProxy;
    private final String fUrl;
    private long fExpiration;

    protected CacheQuery(CachedWebProxy pCachedWebProxy, String pUrl, long pExpiration) {
        fCachedWebProxy = pCachedWebProxy;
        fUrl = pUrl;
        // Routed through the setter, so a value given in millis is stored unchanged and the same
        // conversion rule applies everywhere.
        setExpiration(pExpiration, TimeUnit.MILLISECONDS);
    }

    public String getUrl() {
        return fUrl;
    }

    public long getExpiration() {
        return fExpiration;
    }

    /**
     * Set the expiration time.  Values less than zero indicate no expiration,
     * values of zero always result in new downloads, values greater than zero
     * are retained only as long as the entry is valid.
     */
    public CacheQuery setExpiration(long pExpiration, TimeUnit pTimeUnit) {
        // Convert to milliseconds once here, so every later comparison in this class works in
        // millis. For example, 5 SECONDS is stored as 5000.
        fExpiration = pTimeUnit.toMillis(pExpiration);
        return this;
    }

    /**
     * Zero always counts as expired, and a negative value never does. With an expiration of 30000
     * and creation at 1000, the entry expires once the clock reaches 31000.
     */
    protected boolean hasExpired(long pCreationTime) {
        //  if the expiration is zero, always download
        //  if only ever retain for 30 seconds, and we've been sitting around for 30 seconds, need to download
        //  must be 'still valid' if created more recently than our expiration
        return (getExpiration() == 0L || ((getExpiration() > 0L) && (WallClock.currentTimeMillis() >= (pCreationTime + getExpiration()))));
    }

    /**
     * Zero returns the creation time itself, so any later "now" forces a download. A negative
     * value gives Long.MAX_VALUE, which never expires.
     */
    protected long computeExpirationTime(long pCreationTime) {
        // if creation time is same as or earlier than current time, always download
        // if expiration time is 5s, then download is 5s after creation time, if that time is earlier than current, will download
        // if -1, will never download after creation time
        // otherwise, add that many millis to creation time
        long result = Long.MAX_VALUE;
        if (getExpiration() == 0L) {
            result = pCreationTime;
        } else if (getExpiration() > 0L) {
            result = pCreationTime + getExpiration();
        }
        return result;
    }

    /**
     * Use the query to retrieve a cached item.
     *
     * @see CachedWebProxy#lookup(CacheQuery)
     * @see CacheResult
     * @return a matching file, possibly unchanged if the page is cached
     */
    public CacheResult lookup() {
        return fCachedWebProxy.lookup(this);
    }

    public CacheQuery setNoCache() {
        return setExpiration(0L, TimeUnit.MILLISECONDS);
    }

    @Override
    public String toString() {
        return String.format("CacheQuery[%s][%d]", getUrl(), getExpiration());
    }
}
