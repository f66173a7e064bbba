/*
 * Runs three command-line programs against a local HttpServer started for each test.
 * UrlRedirectResolve follows redirect chains and stops on a loop. Download writes a file, sends
 * credentials, prints usage on bad arguments, and writes no file for a 404. CachedWebProxy's main
 * lists cached URLs and reports a missing directory.
 */
package com.calnelor.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calnelor.TestSupport;
import com.calnelor.TestSupport.LogCapture;
import com.calnelor.TestSupport.Reply;
import com.calnelor.net.webcache.CachedWebProxy;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class NetProgramsTest {

    private HttpServer fServer;

    @Before
    public void startServer() throws Exception {
        fServer = TestSupport.startServer();
    }

    @After
    public void stopServer() {
        fServer.stop(0);
    }

    /**
     * The timeout stops the test if the redirect loop below is never broken.
     */
    @Test(timeout = 20000)
    public void redirectChainResolvesToItsEnd() throws Exception {
        // The chain mixes a 302 and a 307 before the 200, and the log must name /c as the end.
        fServer.createContext("/a", new Reply(302, "", "Location", TestSupport.urlOf(fServer, "/b")));
        fServer.createContext("/b", new Reply(307, "", "Location", TestSupport.urlOf(fServer, "/c")));
        fServer.createContext("/c", new Reply(200, "end"));
        LogCapture log = new LogCapture();
        UrlRedirectResolve.main(new String[] {TestSupport.urlOf(fServer, "/a")});
        assertTrue(log.getText().contains("to [" + TestSupport.urlOf(fServer, "/c") + "]"));

        fServer.createContext("/x", new Reply(301, "", "Location", TestSupport.urlOf(fServer, "/y")));
        fServer.createContext("/y", new Reply(302, "", "Location", TestSupport.urlOf(fServer, "/x")));
        // /x leads to /y and /y back to /x. The resolver returns /y, the last address before the
        // loop returns to the start.
        assertEquals(TestSupport.urlOf(fServer, "/y"), new UrlRedirectResolve(TestSupport.urlOf(fServer, "/x")).resolve());
    }

    @Test
    public void downloadProgramWritesFileWithCredentials() throws Exception {
        Reply reply = new Reply(200, "body");
        fServer.createContext("/file", reply);
        File target = new File("target/downloaded.txt");
        target.delete();
        String url = TestSupport.urlOf(fServer, "/file");
        // The third argument, user/pass, must reach the server as HTTP Basic authentication, which
        // the Reply records in fAuthorization.
        TestSupport.runMain(null, null, null, Download.class, url, target.getPath(), "user/pass");
        assertEquals("body", TestSupport.readAll(new FileInputStream(target)));
        assertEquals("Basic dXNlcjpwYXNz", reply.fAuthorization);

        // Usage is printed both when the target is missing and when the credentials lack a slash.
        assertTrue(TestSupport.runMain(null, null, null, Download.class, url).contains("Usage:"));
        assertTrue(TestSupport.runMain(null, null, null, Download.class, url, "x", "user").contains("Usage:"));
    }

    @Test
    public void missingFileIsNoSuccess() throws Exception {
        // The 404 body must not be written to the target file.
        fServer.createContext("/missing", new Reply(404, "gone"));
        File target = new File("target/missing.txt");
        target.delete();
        Download download = new Download(TestSupport.urlOf(fServer, "/missing"), target);
        download.run();
        assertFalse(download.getIsSuccessful());
        assertFalse(target.exists());
    }

    @Test
    public void cacheProgramListsCachedUrls() throws Exception {
        fServer.createContext("/item", new Reply(200, "item"));
        File dir = new File("target/cache-program");
        new CachedWebProxy(dir).createQuery(TestSupport.urlOf(fServer, "/item")).lookup();
        LogCapture log = new LogCapture();
        // The second directory does not exist; it is reported, and the first is still listed.
        CachedWebProxy.main(new String[] {dir.getPath(), "target/no-cache-here"});
        assertTrue(log.getText().contains(TestSupport.urlOf(fServer, "/item")));
        assertTrue(log.getText().contains("No such directory"));
    }
}
