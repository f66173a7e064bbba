/*
 * Checks the HTTP helpers against a local HttpServer started fresh for each test, whose /page
 * context is a Reply. Download is checked for string bodies, for short, oversized or broken bodies
 * that must leave no file, and for the dialog closing after a finished download. UrlBuilder's
 * encoding and CacheSortOrder lookup are also checked. CachedWebProxy's reuse and expiry are
 * checked under a manual clock restored after every test.
 */
package com.calnelor.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.calnelor.TestSupport;
import com.calnelor.TestSupport.Reply;
import com.calnelor.net.webcache.CacheSortOrder;
import com.calnelor.net.webcache.CachedWebProxy;
import com.calnelor.util.WallClock;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class NetLibraryTest {

    private HttpServer fServer;
    /**
     * The Reply counts its requests in fRequests, which shows whether the cache went to the
     * server.
     */
    private Reply fPage;

    @Before
    public void startServer() throws Exception {
        fServer = TestSupport.startServer();
        fPage = new Reply(200, "page");
        fServer.createContext("/page", fPage);
    }

    @After
    public void stopServer() {
        fServer.stop(0);
        // Puts the real clock back, because the cache test installs a manual one.
        WallClock.restoreSystem();
    }

    @Test
    public void downloadToStringAndShortBodyAborts() throws Exception {
        assertEquals("page", new Download(TestSupport.urlOf(fServer, "/page")).giveStringBody());

        fServer.createContext("/short", new HttpHandler() {
            public void handle(HttpExchange pExchange) throws IOException {
                // The response promises 100 bytes but sends only nine.
                pExchange.sendResponseHeaders(200, 100);
                pExchange.getResponseBody().write("only part".getBytes());
                // Closing short of the promised length drops the connection.
                pExchange.close();
            }
        });
        File partial = new File("target/partial.txt");
        Download download = new Download(TestSupport.urlOf(fServer, "/short"), partial);
        download.run();
        assertFalse(download.getIsSuccessful());
        assertTrue(download.getIsAborted());
        // An aborted download must not leave the partial file behind.
        assertFalse(partial.exists());

        fServer.createContext("/huge", new HttpHandler() {
            public void handle(HttpExchange pExchange) throws IOException {
                // The promised length, 3,000,000,000, is above the int maximum of 2,147,483,647,
                // so it only fits in a long.
                pExchange.sendResponseHeaders(200, 3000000000L);
                pExchange.getResponseBody().write("start of a big file".getBytes());
                pExchange.close();
            }
        });
        Download huge = new Download(TestSupport.urlOf(fServer, "/huge"), partial);
        huge.run();
        assertTrue(huge.getIsAborted());
        assertFalse(partial.exists());

        fServer.createContext("/broken", new HttpHandler() {
            public void handle(HttpExchange pExchange) throws IOException {
                // A length of 0 selects chunked transfer, so there is no length to fall short of.
                // The failure comes from the exception thrown mid-body instead.
                pExchange.sendResponseHeaders(200, 0);
                pExchange.getResponseBody().write("first chunk".getBytes());
                pExchange.getResponseBody().flush();
                throw new IOException("connection lost");
            }
        });
        Download broken = new Download(TestSupport.urlOf(fServer, "/broken"), partial);
        broken.run();
        assertFalse(broken.getIsSuccessful());
        assertFalse(partial.exists());
    }

    @Test
    public void closeAfterTheDownloadClosesTheDialog() throws Exception {
        Download done = new Download(TestSupport.urlOf(fServer, "/page"), new File("target/page.txt"));
        // The download is marked successful without running, so the dialog treats it as finished.
        done.setIsSuccessful(true);
        final DownloadGui gui = new DownloadGui("Download", done);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                gui.start();
                gui.getButtonCancel().doClick();
            }
        });
        // The dialog is no longer displayable, so the button disposed it.
        assertFalse(gui.getDialog().isDisplayable());
    }

    @Test
    public void urlBuilderEncodesArguments() {
        assertEquals("http://host/q?a=1&b=x+y%26z",
                new UrlBuilder("http://host/q").add("a", 1).add("b", "x y&z").toString());
    }

    @Test
    public void cacheServesStoredCopyUntilNoCacheOrExpiry() throws Exception {
        // The manual clock fixes the time at 1,000,000,000 ms, so expiry depends only on the
        // test's own changes.
        WallClock.Manual clock = WallClock.createManual();
        clock.setTimeMillis(1000000000L);
        File dir = new File("target/cache-" + System.nanoTime());
        String url = TestSupport.urlOf(fServer, "/page");
        CachedWebProxy proxy = new CachedWebProxy(dir);
        assertEquals("page", proxy.createQuery(url).lookup().getStringContent());
        assertEquals("page", proxy.createQuery(url).lookup().getStringContent());
        // The second lookup came from the cache; the server saw one request.
        assertEquals(1, fPage.fRequests);

        // setNoCache forces a fresh fetch, raising the count to 2.
        proxy.createQuery(url).setNoCache().lookup();
        assertEquals(2, fPage.fRequests);

        // The copy was fetched at the same clock time, so its age is 0, under the five-second
        // expiration, and the count stays at 2.
        proxy.createQuery(url).setExpiration(5, TimeUnit.SECONDS).lookup();
        assertEquals(2, fPage.fRequests);
        // Moving the clock by 5000 ms makes the age exactly five seconds, which already counts as
        // expired, so the next lookup fetches and the count reaches 3.
        clock.setTimeMillis(1000005000L);
        proxy.createQuery(url).setExpiration(5, TimeUnit.SECONDS).lookup();
        assertEquals(3, fPage.fRequests);

        // A file in the cache folder with no entry behind it; reopening must delete it and count
        // only the one real entry.
        File orphan = new File(dir, "download_cache/orphan");
        orphan.createNewFile();
        CachedWebProxy reopened = new CachedWebProxy(dir);
        assertEquals(1, reopened.size());
        assertFalse(orphan.exists());
        // The reopened proxy serves the stored copy from disk without another request.
        assertEquals("page", reopened.createQuery(url).lookup().getStringContent());
        assertEquals(3, fPage.fRequests);
    }

    @Test
    public void sortOrderByCode() {
        assertSame(CacheSortOrder.LAST_ACCESS, CacheSortOrder.lookup("lastaccess"));
        // A code with no matching order gives null, not an exception.
        assertNull(CacheSortOrder.lookup("size"));
    }
}
