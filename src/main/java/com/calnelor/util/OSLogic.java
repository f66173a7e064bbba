/*
 * Chooses one platform-specific way of opening a web address when the class loads, based on the
 * os.name system property, and keeps it in a shared instance. Mac calls a platform file manager
 * class by reflection, Windows runs rundll32 with the URL handler, and Unix uses the first listed
 * browser that the which command finds at construction time. launchBrowser strips whitespace from
 * the address and logs any failure instead of throwing it.
 */
package com.calnelor.util;

import java.io.IOException;
import java.lang.reflect.Method;

import org.apache.log4j.Logger;

public abstract class OSLogic {

    private static final String[] UNIX_BROWSERS = { "firefox", "opera", "konqueror", "epiphany",
            "mozilla", "netscape" };

    protected static final Logger LOG = Logger.getLogger(OSLogic.class);

    public static OSLogic INSTANCE = null;
    
    static {
        // Matched by prefix, so any name starting with Mac OS or Windows selects those variants
        // and every other name gets the Unix one.
        final String osName = System.getProperty("os.name");

        if (osName.startsWith("Mac OS")) {
            INSTANCE = new Mac();
        } else if (osName.startsWith("Windows")) {
            INSTANCE = new Windows();
        } else {
            /* assume Unix or Linux */
            INSTANCE = new Unix();
        }
        LOG.info("Created " + INSTANCE);
    }
    
    public static void launchBrowser(String pUrl) {
        try {
            INSTANCE.browse(pUrl.replaceAll("\\s+", ""));
        } catch (Exception ex) {
            LOG.error("Problem launching browser.", ex);
        }
    }
    
    public boolean isMac() {
        return false;
    }

    public boolean isWindows() {
        return false;
    }

    public boolean isUnix() {
        return false;
    }
    
    protected abstract void browse(String pUrl) throws Exception;

    static class Mac extends OSLogic {
        @Override
        public boolean isMac() {
            return true;
        }
        
        @Override
        protected void browse(String pUrl) throws Exception {
            // Looked up by name at run time, so no compile-time dependency on the class exists;
            // openURL is static, hence the null target.
            Class fileMgr = Class.forName("com.apple.eio.FileManager");
            Method openURL = fileMgr.getDeclaredMethod("openURL",
                new Class[] {String.class});
            openURL.invoke(null, new Object[] {pUrl});
        }
        
        @Override
        public String toString() {
            return "Mac";
        }
    }
    
    static class Windows  extends OSLogic {
        @Override
        public boolean isWindows() {
            return true;
        }

        @Override
        protected void browse(String pUrl) throws Exception {
            // exec(String) splits this command on whitespace, so an address with spaces would
            // become several arguments; launchBrowser's stripping keeps it as one.
            Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler " + pUrl);
        }

        @Override
        public String toString() {
            return "Windows";
        }
    }

    static class Unix extends OSLogic {
        
        private final String vBrowser;
        
        protected Unix() {
            String candidate = null;
            for (int count = 0; count < UNIX_BROWSERS.length && candidate == null; count++) {
                try {
                    // Exit status 0 from which means the name was found; waitFor blocks on each
                    // check, so construction runs up to six processes in turn.
                    if (Runtime.getRuntime().exec(new String[] { "which", UNIX_BROWSERS[count] }).waitFor() == 0) {
                        candidate = UNIX_BROWSERS[count];
                    }
                } catch (InterruptedException ie) {
                    LOG.warn("Interrupted which-ing", ie);
                } catch (IOException ioe) {
                    LOG.error("Problem which-ing", ioe);
                }
            }
            // With no browser found the field stays null; browse then throws from exec, which
            // launchBrowser catches and logs.
            if (candidate == null) {
                vBrowser = null;
                LOG.error("Could not find web browser");
            } else {
                vBrowser = candidate;
            }
        }

        protected String getBrowser() {
            return vBrowser;
        }
        
        @Override
        public boolean isUnix() {
            return true;
        }

        @Override
        protected void browse(String pUrl) throws Exception {
                // The address is passed as a separate argument, so no shell splits it.
                Runtime.getRuntime().exec(new String[] { getBrowser(), pUrl });
        }

        @Override
        public String toString() {
            return "Unix [" + getBrowser() + "]";
        }
    }

    public static void main(String[] args) {
        try {
            OSLogic.launchBrowser("http://www.yahoo.com");
        } catch (Throwable thr) {
            LOG.error("Fatal error.", thr);
        }
    }

}
