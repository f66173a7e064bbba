/*
 * Fetches a URL by HTTP GET with Commons HttpClient, either into a file through run or into a
 * string through giveStringBody, and reports bytes read to a Progressable. Both paths build an
 * anonymous DownloadHandler whose execute configures a new client, sends the request and calls
 * handle only on a 200 response. handle then streams the body through toOutputStream. The abort
 * flag is shared between threads: the dialog's cancel button can set it to stop the copy loop, and
 * toOutputStream sets it on a short read. The success flag is set only when the stream ends
 * without an abort.
 */
package com.calnelor.net;

import com.calnelor.cmd.Command;
import com.calnelor.cmd.CommandAction;
import com.calnelor.cmd.CommandArgs;
import com.calnelor.thread.ThreadMonitor;
import com.calnelor.util.DummyProgress;
import com.calnelor.util.Progressable;

import java.awt.GraphicsEnvironment;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.cookie.CookiePolicy;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.log4j.Logger;

public class Download
    implements Runnable {

    protected static final Logger LOG = Logger.getLogger(Download.class);

    /**
     * Bytes read per call, so each progress increment is at most 1024.
     */
    private static final int BUFFER_SIZE = 1024;
    /**
     * Socket read timeout in milliseconds, that is 60 seconds of silence before a read fails with
     * an IOException.
     */
    private static final int SOCKET_READ_TIMEOUT = 60000;

    private final String fUrl;
    private final File fFile;
    /**
     * DownloadGui replaces this with itself in its constructor, so every progress call goes to the
     * dialog.
     */
    private Progressable fProgress = new DummyProgress();
    private boolean fIsAborted = false;
    private boolean fIsSuccessful = false;
    /**
     * Stays -1 if executeMethod throws before a response arrives.
     */
    private int fStatusCode = -1;
    private UsernamePasswordCredentials fBasicCredentials = null;

    public Download(String pUrl) {
        this(pUrl, null);
    }

    public Download(String pUrl, File pFile) {
        fUrl = pUrl;
        fFile = pFile;
    }

    public String getUrl() {
        return fUrl;
    }

    public File getFile() {
        return fFile;
    }

    public Progressable getProgress() {
        return fProgress;
    }

    public boolean getIsAborted() {
        return fIsAborted;
    }

    public boolean getIsSuccessful() {
        return fIsSuccessful;
    }

    public void setStatusCode(int pStatusCode) {
        fStatusCode = pStatusCode;
    }

    public void setProgress(Progressable pProgress) {
        fProgress = pProgress;
    }

    public void setIsAborted(boolean pIsAborted) {
        fIsAborted = pIsAborted;
    }

    public void setIsSuccessful(boolean pIsSuccessful) {
        fIsSuccessful = pIsSuccessful;
    }

    public int getStatusCode() {
        return fStatusCode;
    }

    /**
     * Copies the response body to pOutput, closes the output, and decides success: it succeeds
     * only if no abort was requested and the byte count is not short of Content-Length.
     */
    private void toOutputStream(HttpMethod pMethod, OutputStream pOutput)
        throws IOException {
        // Zero means no Content-Length was sent, which turns off the short-read check below.
        long length = 0;
        long total = 0;
        Header header;

        try {
            header = pMethod.getResponseHeader("Content-Length");
            if (header != null) {
                // A Content-Length that is not numeric throws NumberFormatException, which is not
                // caught by the IOException handler in execute(); the progress maximum stops at
                // Integer.MAX_VALUE.
                length = Long.parseLong(header.getValue());
                getProgress().setMaximum((int) Math.min(length, Integer.MAX_VALUE));
            }

            byte[] buf = new byte[BUFFER_SIZE];
            InputStream in = pMethod.getResponseBodyAsStream();
            int numRead = in.read(buf);

            // The abort flag is checked before every write, so a cancel stops the copy within one
            // buffer of data.
            while (!getIsAborted() && (numRead != -1)) {
                getProgress().incrementValue(numRead);
                total += numRead;
                pOutput.write(buf, 0, numRead);
                numRead = in.read(buf);
            }
            pOutput.close();

            // With Content-Length 5000 and a stream that ends after 3072 bytes, partialRead is
            // true, the abort flag is set and success stays false. Without the header, any total
            // counts as complete.
            boolean partialRead = !getIsAborted() && (length > 0) && (total < length);

            if (partialRead) {
                LOG.error(String.format("Expected [%d] bytes but got only [%d].", length, total));
                setIsAborted(true);
            }

            if (!getIsAborted()) {
                setIsSuccessful(true);
            }
        } finally {
            // execute's finally calls finished again, so the progress listener is told twice.
            getProgress().finished();
        }
    }

    /**
     * Credentials are sent preemptively, with AuthScope.ANY, for the first request.
     */
    public void setBasicCredentials(String pUser, String pPass) {
        fBasicCredentials = new UsernamePasswordCredentials(pUser, pPass);
    }

    /**
     * Returns the body as text, decoded by ByteArrayOutputStream.toString with the platform
     * default charset. It returns null on a non-200 status, an IOException, an abort or a short
     * read.
     */
    public String giveStringBody() {

        final ByteArrayOutputStream output = new ByteArrayOutputStream();

        DownloadHandler handler = new DownloadHandler(new GetMethod(getUrl())) {

            public void handle()
                throws IOException {
                toOutputStream(getMethod(), output);
            }
        };

        handler.execute();
        return getIsSuccessful() ? output.toString() : null;
    }

    public void run() {
        ThreadMonitor.update("Fired.");

        DownloadHandler handler = new DownloadHandler(new GetMethod(getUrl())) {

            @Override
            protected void extraFinally() {
                ThreadMonitor.update("Finished.");
            }

            public void handle()
                throws IOException {
                // The file is created only once a 200 response has arrived, so a failed request
                // does not create it.
                final FileOutputStream output = new FileOutputStream(getFile());

                try {
                    toOutputStream(getMethod(), output);
                } finally {
                    output.close();
                    // An aborted, short or failed download deletes the partly written file so no
                    // truncated file is left behind.
                    if (!getIsSuccessful()) {
                        if (getFile().exists() && !getFile().delete()) {
                            LOG.warn(String.format("Problem deleting file [%s].", getFile().getAbsolutePath()));
                        }
                        LOG.error(String.format("Download of [%s] aborted.", getFile()));
                    }
                }
            }
        };

        handler.execute();
    }

    public void runGui(String pTitle) {
        runGui(pTitle, false);
    }

    /**
     * The dialog is only queued on its worker thread, while run() executes on the calling thread,
     * so this call blocks until the download ends. In a headless environment it simply downloads.
     */
    public void runGui(String pTitle, boolean pExitOnClose) {
        if (GraphicsEnvironment.isHeadless()) {
            LOG.warn("GraphicsEnvironment is headless.  Running in non-GUI mode.");
        } else {
            DownloadGui gui = new DownloadGui(pTitle, this);

            gui.setExitOnClose(pExitOnClose);
            gui.launch();
        }
        run();
    }

    /**
     * Template for one request: execute owns the client setup and cleanup, and subclasses supply
     * handle and optionally extraFinally.
     */
    private abstract class DownloadHandler {

        private final HttpMethod fMethod;

        protected DownloadHandler(HttpMethod pMethod) {
            fMethod = pMethod;
        }

        public HttpMethod getMethod() {
            return fMethod;
        }

        public abstract void handle()
            throws IOException;

        protected void extraFinally() {
        }

        /**
         * Uses a new HttpClient per call. The status is stored before handle runs, and any status
         * other than 200, including redirects, is logged without reading the body.
         */
        private void execute() {

            HttpClient client = new HttpClient();

            client.getParams().setSoTimeout(SOCKET_READ_TIMEOUT);
            // Sends all cookies in one Cookie header instead of one header per cookie.
            client.getParams().setParameter("http.protocol.single-cookie-header", true);
            client.getParams().setCookiePolicy(CookiePolicy.BROWSER_COMPATIBILITY);
            if (fBasicCredentials != null) {
                client.getParams().setAuthenticationPreemptive(true);
                client.getState().setCredentials(AuthScope.ANY, fBasicCredentials);
            }
            try {
                setStatusCode(client.executeMethod(getMethod()));

                if (getStatusCode() == HttpStatus.SC_OK) {
                    handle();
                } else {
                    LOG.error(String.format("Problem downloading[%s]; response[%d].", getUrl(), getStatusCode()));
                }
            } catch (IOException ioe) {
                // Only IOException is caught here; other exceptions from handle propagate after
                // the finally block has released the connection.
                LOG.error("HTTP downloading problem.", ioe);
            } finally {
                getMethod().releaseConnection();
                getProgress().finished();
                extraFinally();
            }
        }
    }

    /**
     * Arguments are url, filename and optionally user/password. The download starts only when url
     * and filename are present, any credentials split into exactly two parts, and no arguments
     * remain.
     */
    public static void main(String[] pArgs) {
        try {

            CommandAction commands = new Command("", "<url> <filename> [username/password]") {

                public boolean process(CommandArgs pArgs) {

                    boolean success = false;

                    if (pArgs.hasNext()) {

                        String url = pArgs.next();

                        if (pArgs.hasNext()) {

                            String filename = pArgs.next();

                            Download download = new Download(url, new File(filename));
                            boolean credentialsOk = true;

                            if (pArgs.hasNext()) {

                                String credentials = pArgs.next();
                                // A password that itself contains '/' yields three parts, as
                                // "user/pa/ss" does, and is rejected.
                                String[] parts = credentials.split("/");

                                if (parts.length == 2) {
                                    download.setBasicCredentials(parts[0], parts[1]);
                                } else {
                                    credentialsOk = false;
                                }
                            }
                            // The download runs with exit on close, so the dialog's second button
                            // press ends the process.
                            if (credentialsOk && pArgs.exhausted()) {
                                download.runGui("Downloading", true);
                                success = true;
                            }
                        } else {
                            LOG.error("No filename given.");
                        }
                    } else {
                        LOG.error("No url given.");
                    }
                    return success;
                }
            };

            commands.process(pArgs);
        } catch (Throwable thr) {
            LOG.error("Fatal error.", thr);
        }
    }
}
