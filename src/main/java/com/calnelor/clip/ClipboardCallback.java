/*
 * Runs one daemon thread, started when the class loads, that polls ClipboardAccess.read and hands
 * each newly changed text to every registered listener on that thread. Unchanged reads sleep
 * SLEEP_TIME milliseconds, and interrupt, called after clipboard writes, cuts that sleep short so
 * a change is seen at once. Listener registration and delivery share the instance monitor. The
 * thread never ends: any Throwable is logged and counted for countUnhandledExceptions, and polling
 * starts again.
 */
package com.calnelor.clip;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.log4j.Logger;

public class ClipboardCallback
    implements Runnable {
    protected static final Logger LOG = Logger.getLogger(ClipboardCallback.class);

    public static final int SLEEP_TIME = 500;

    @SuppressWarnings("CanBeFinal")
    private static ClipboardCallback INSTANCE = new ClipboardCallback();

    public static void register(final ClipboardListener pListener) {
        INSTANCE.addListener(pListener);
    }

    public static void deregister(final ClipboardListener pListener) {
        INSTANCE.removeListener(pListener);
    }

    public static long countUnhandledExceptions() {
        return INSTANCE.fUnhandledExceptionCount.get();
    }

    protected static void interrupt() {
        INSTANCE.fThread.interrupt();
    }

    /**
     * Starts empty, so an empty clipboard at startup is not reported; only the watcher thread
     * reads or writes it.
     */
    private String fLastContent = "";
    private final Collection<ClipboardListener> fListeners = new ArrayList<ClipboardListener>();
    private final AtomicLong fUnhandledExceptionCount = new AtomicLong();
    private final Thread fThread;

    private ClipboardCallback() {
        fThread = new Thread(this, "ClipboardCallback");
        fThread.setDaemon(true);
        fThread.start();
    }

    protected synchronized void addListener(ClipboardListener pListener) {
        fListeners.add(pListener);
    }

    protected synchronized void removeListener(ClipboardListener pListener) {
        fListeners.remove(pListener);
    }

    public void run() {
        while (true) {
            try {
                while (true) {
                    String current = ClipboardAccess.read();

                    // An interrupt during this sleep is swallowed, and the loop simply reads
                    // again.
                    if (current.equals(fLastContent)) {
                        try {
                            Thread.sleep(SLEEP_TIME);
                        } catch (InterruptedException ie) {
                            // ignore
                        }
                    } else {
                        // Updated before the listeners run, so content that a listener throws on
                        // is not delivered again.
                        fLastContent = current;
                        // While listeners run, register and deregister calls from other threads
                        // block until delivery ends.
                        synchronized (this) {
                            for (final ClipboardListener clipboardListener : fListeners) {
                                clipboardListener.newClipboardContents(current);
                            }
                        }
                    }
                }
            } catch (Throwable thr) {
                LOG.error("Unhandled error in clipboard thread.", thr);
                fUnhandledExceptionCount.incrementAndGet();
            }
        }
    }
}
