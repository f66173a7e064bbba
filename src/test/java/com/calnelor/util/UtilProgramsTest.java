/*
 * Tests utilities that reach outside the class under test: periodic selectors, UniqueId time
 * stamps, manifest readers for a built jar, browser launch through a script placed first on PATH,
 * and StoredCredentials' password dialog, which is filled from the Swing event thread. Slow
 * outside steps are awaited with bounded polling loops.
 */
package com.calnelor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.calnelor.TestSupport;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class UtilProgramsTest {

    @Test
    public void periodicSelectorsSelectEveryNthCall() {
        PeriodicSelector alternate = new PeriodicSelector.Alternate();
        PeriodicSelector third = new PeriodicSelector.EveryN(3);
        StringBuilder picks = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            // Alternate is true on every second call and EveryN(3) on every third, so a appears at
            // calls 2, 4 and 6 and t at calls 3 and 6.
            picks.append(alternate.next() ? 'a' : '-').append(third.next() ? 't' : '-');
        }
        assertEquals("--a--ta---at", picks.toString());
    }

    @Test
    public void uniqueIdsDifferAndGiveBackTheirTime() {
        assertNotEquals(UniqueId.next(), UniqueId.next());
        long before = WallClock.currentTimeMillis();
        // The time decoded from a fresh id lies between the clock readings taken just before and
        // just after it.
        long time = UniqueId.toTime(UniqueId.next());
        assertTrue(time >= before && time <= WallClock.currentTimeMillis());
    }

    @Test
    public void applicationPropertiesReadTheJarManifest() throws Exception {
        ApplicationProperties properties = ApplicationProperties.from(TestSupport.classInJar("260105-1200"));
        assertEquals("Tool, version 1.2 [260105-1200]", properties.toString());
        assertEquals("Copyright (c) 2010-2026 Tester. All rights reserved.", properties.toCopyrightString());
    }

    @Test
    public void manifestPropertiesReadTheJarManifest() throws Exception {
        ManifestProperties properties = new ManifestProperties(TestSupport.classInJar("100105-1200"));
        assertEquals("Tool, version 1.2 [100105-1200]", properties.toString());
        assertEquals("Copyright (c) 2010 Tester. All rights reserved.", properties.toCopyrightString());
        // For ManifestProperties' own class, the project name is UNDEFINED.
        assertEquals(ManifestProperties.UNDEFINED, new ManifestProperties(ManifestProperties.class).getProjectName());
    }

    /** Runs OSLogic's browser launch in a JVM that has the browser stand-in first on its PATH. */
    public static class Launch {
        public static void main(String[] pArgs) {
            OSLogic.launchBrowser(pArgs[0]);
        }
    }

    @Test
    public void launchBrowserHandsTheUrlWithoutSpaces() throws Exception {
        // The script on PATH writes the URL it receives to the file named by FIREFOX_STUB_LOG; the
        // old log is deleted so that its appearing marks this run.
        File log = new File("target/firefox.log");
        log.delete();
        // stubs/bin is placed before the inherited PATH, so its browser script is found first.
        String path = new File("stubs/bin").getAbsolutePath() + File.pathSeparator + System.getenv("PATH");
        Map<String, String> env = new HashMap<String, String>();
        env.put("PATH", path);
        env.put("FIREFOX_STUB_LOG", log.getAbsolutePath());
        TestSupport.runMain(null, env, null, Launch.class, "http://localhost/a b");
        // Waits up to 50 × 100 ms = 5 s for the log to appear, then 100 ms more so that writing
        // can finish.
        for (int i = 0; i < 50 && !log.exists(); i++) {
            Thread.sleep(100);
        }
        Thread.sleep(100);
        // The space in the given URL is absent from what the script received.
        assertEquals("http://localhost/ab\n", TestSupport.readAll(new FileInputStream(log)));
    }

    /**
     * Searches the component tree depth-first for the first instance of pType; when pText is set,
     * the component must also be a button whose label equals it, because of the cast to
     * AbstractButton.
     */
    private static Component find(Container pContainer, Class<?> pType, String pText) {
        for (Component component : pContainer.getComponents()) {
            if (pType.isInstance(component)
                    && (pText == null || pText.equals(((AbstractButton) component).getText()))) {
                return component;
            }
            if (component instanceof Container) {
                Component found = find((Container) component, pType, pText);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void enteredPasswordIsStoredEncryptedAndGivenBack() throws Exception {
        // The credentials file in the home directory's .mkutils folder is deleted so the run
        // starts with no stored entries.
        File stored = new File(System.getProperty("user.home"), ".mkutils/" + StoredCredentials.PROPS_FILENAME);
        stored.delete();
        // giveOrCreatePassword runs on its own thread while this thread finds and fills the dialog
        // it shows.
        Thread asker = new Thread() {
            public void run() {
                StoredCredentials.getInstance().giveOrCreatePassword("host", "user");
            }
        };
        asker.start();
        JDialog dialog = null;
        // Polls up to 100 × 100 ms = 10 s for a showing JDialog.
        for (int i = 0; i < 100 && dialog == null; i++) {
            Thread.sleep(100);
            for (Window window : Window.getWindows()) {
                if (window.isShowing() && window instanceof JDialog) {
                    dialog = (JDialog) window;
                }
            }
        }
        final JDialog shown = dialog;
        // the option pane resets its value when its shown event arrives, which may follow isShowing
        Thread.sleep(500);
        // The fields are set and OK is clicked on the event thread; invokeAndWait returns after
        // the click has been handled.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                ((JPasswordField) find(shown, JPasswordField.class, null)).setText("s3cret");
                ((AbstractButton) find(shown, AbstractButton.class, "OK")).doClick();
            }
        });
        asker.join(5000);
        assertEquals("s3cret", StoredCredentials.getInstance().givePassword("host", "user"));
        String text = TestSupport.readAll(new FileInputStream(stored));
        // The stored file holds the host|user key but not the plain password.
        assertTrue(text.contains("host|user"));
        assertFalse(text.contains("s3cret"));
    }
}
