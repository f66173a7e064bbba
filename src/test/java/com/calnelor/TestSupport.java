/*
 * Static helpers shared by the tests. runMain starts a child JVM on the test class path, feeds it
 * standard input and returns its combined output. LogCapture records root-logger messages from the
 * moment it is constructed until close. startServer, urlOf and Reply set up a loopback HTTP
 * endpoint with canned answers that records what it receives. classInJar copies Pair.class into a
 * temporary jar with project attributes in its manifest and loads it from there, so code that
 * reads the manifest of a class's jar sees those attributes.
 */
package com.calnelor;

import com.calnelor.util.Pair;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Test helpers: a child JVM for a program's main, captured log messages and a local HTTP server.
 */
public final class TestSupport {

    /**
     * Only the static members are meant to be used.
     */
    private TestSupport() {
    }

    /**
     * Runs a main class in a child JVM with the test class path and gives its output.
     */
    public static String runMain(File pDir, Map<String, String> pEnv, String pInput, Class<?> pMain,
            String... pArgs) throws Exception {
        // The child uses the same java binary and class path, so test classes are found; it runs
        // headless so GUI classes need no display; user.home is passed on explicitly so both JVMs
        // share one home directory.
        List<String> command = new ArrayList<String>(Arrays.asList(
                System.getProperty("java.home") + "/bin/java", "-Djava.awt.headless=true",
                "-Duser.home=" + System.getProperty("user.home"),
                "-cp", System.getProperty("java.class.path"), pMain.getName()));
        command.addAll(Arrays.asList(pArgs));
        // Standard error is merged into standard output, so the returned string holds both in the
        // order they were written.
        ProcessBuilder builder = new ProcessBuilder(command).directory(pDir).redirectErrorStream(true);
        if (pEnv != null) {
            // These entries are added on top of the inherited environment rather than replacing
            // it.
            builder.environment().putAll(pEnv);
        }
        Process process = builder.start();
        if (pInput != null) {
            process.getOutputStream().write(pInput.getBytes("UTF-8"));
        }
        // Standard input is closed in every case, so a child that reads it sees end of input
        // instead of waiting.
        process.getOutputStream().close();
        // Output is drained before waitFor; waiting first could leave the child blocked on a full
        // pipe.
        String output = readAll(process.getInputStream());
        process.waitFor();
        return output;
    }

    public static String readAll(InputStream pStream) throws Exception {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int count = pStream.read(buffer); count != -1; count = pStream.read(buffer)) {
            output.write(buffer, 0, count);
        }
        pStream.close();
        // Decoded as UTF-8, matching the encoding used for the input.
        return output.toString("UTF-8");
    }

    /**
     * Collects the messages logged to the root logger while it is registered.
     */
    public static class LogCapture extends AppenderSkeleton {
        /**
         * Both access methods are synchronized because appenders may be called from any thread
         * that logs.
         */
        private final StringBuilder fText = new StringBuilder();

        public LogCapture() {
            // Capture starts in the constructor, so earlier messages are missed; without close the
            // appender stays on the root logger.
            Logger.getRootLogger().addAppender(this);
        }

        @Override
        protected synchronized void append(LoggingEvent pEvent) {
            // Keeps only the rendered message, without level or logger name, and ends each one
            // with a newline; tests such as the usage check in CommandSetTest rely on that
            // newline.
            fText.append(pEvent.getRenderedMessage()).append('\n');
        }

        public synchronized String getText() {
            return fText.toString();
        }

        public boolean requiresLayout() {
            return false;
        }

        public void close() {
            Logger.getRootLogger().removeAppender(this);
        }
    }

    /**
     * Starts an HTTP server on 127.0.0.1 at a free port; the caller adds contexts and stops it.
     */
    public static HttpServer startServer() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
        return server;
    }

    public static String urlOf(HttpServer pServer, String pPath) {
        return "http://127.0.0.1:" + pServer.getAddress().getPort() + pPath;
    }

    /**
     * A handler that answers with a fixed status, headers and body, and counts its requests.
     */
    public static class Reply implements HttpHandler {
        private final int fStatus;
        private final byte[] fBody;
        private final String[] fHeaders;
        /**
         * Both public fields are volatile because the server thread writes them and the test
         * thread reads them; fAuthorization holds the last request's header, or null when that
         * request had none.
         */
        public volatile int fRequests = 0;
        public volatile String fAuthorization;

        public Reply(int pStatus, String pBody, String... pHeaders) throws Exception {
            fStatus = pStatus;
            fBody = pBody.getBytes("UTF-8");
            fHeaders = pHeaders;
        }

        public void handle(HttpExchange pExchange) throws java.io.IOException {
            fRequests++;
            fAuthorization = pExchange.getRequestHeaders().getFirst("Authorization");
            // The headers are read as name, value pairs; with {"Location", "/b", "X"} only
            // Location is added and the unpaired last name is ignored.
            for (int i = 0; i + 1 < fHeaders.length; i += 2) {
                pExchange.getResponseHeaders().add(fHeaders[i], fHeaders[i + 1]);
            }
            boolean head = "HEAD".equals(pExchange.getRequestMethod());
            // A length of -1 tells HttpServer there is no body, which is used for HEAD requests
            // and for an empty body; otherwise, for example, a 5-byte body is sent with a length
            // of 5.
            pExchange.sendResponseHeaders(fStatus, head || fBody.length == 0 ? -1 : fBody.length);
            if (!head) {
                pExchange.getResponseBody().write(fBody);
            }
            pExchange.close();
        }
    }

    /** Loads a project class from a jar whose manifest holds the given project attributes. */
    public static Class<?> classInJar(String pBuildTime) throws Exception {
        Manifest manifest = new Manifest();
        Attributes attributes = manifest.getMainAttributes();
        attributes.put(Attributes.Name.MANIFEST_VERSION, "1.0");
        attributes.putValue("ProjectName", "Tool");
        attributes.putValue("ProjectVersion", "1.2");
        attributes.putValue("BuildTime", pBuildTime);
        attributes.putValue("CopyrightStart", "2010");
        attributes.putValue("CopyrightHolder", "Tester");
        File jar = File.createTempFile("app", ".jar");
        JarOutputStream output = new JarOutputStream(new FileOutputStream(jar), manifest);
        output.putNextEntry(new JarEntry("com/calnelor/util/Pair.class"));
        InputStream input = Pair.class.getResourceAsStream("Pair.class");
        for (int b = input.read(); b != -1; b = input.read()) {
            output.write(b);
        }
        output.close();
        // With a null parent, loading does not delegate to the application loader, so Pair is
        // defined again from the temporary jar; the returned Class differs from Pair.class, and
        // its jar's manifest holds the attributes above.
        return new URLClassLoader(new URL[] {jar.toURI().toURL()}, null).loadClass(Pair.class.getName());
    }
}
