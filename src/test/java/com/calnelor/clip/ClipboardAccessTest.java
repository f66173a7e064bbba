/*
 * Checks clipboard access: text saved is read back, ClipboardCallback listeners hear newly copied
 * text, ClipboardGrab waits until copied text matches a pattern, and a listener that throws gets
 * the offending text only once. All tests share the system clipboard, so they tolerate text left
 * by earlier runs and use timed polls and sleeps instead of exact timing.
 */
package com.calnelor.clip;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

import org.junit.Test;

public class ClipboardAccessTest {

    @Test
    public void savedTextIsReadBack() {
        ClipboardAccess.save("copied text");
        assertEquals("copied text", ClipboardAccess.read());
    }

    @Test
    public void listenersHearNewTextAndGrabWaitsForAMatch() throws Exception {
        // A blocking queue because the listener is called on the watcher's thread while the test
        // waits on its own thread.
        final BlockingQueue<String> heard = new LinkedBlockingQueue<String>();
        ClipboardListener listener = new ClipboardListener() {
            public void newClipboardContents(String pString) {
                heard.add(pString);
            }
        };
        ClipboardCallback.register(listener);
        ClipboardAccess.save("first copy");
        // the watcher may first report text an earlier test left on the clipboard
        String got;
        // Earlier texts are discarded until the expected one arrives; three seconds of silence
        // gives null, which ends the loop and fails the assertion.
        do {
            got = heard.poll(3, TimeUnit.SECONDS);
        } while (got != null && !got.equals("first copy"));
        assertEquals("first copy", got);
        ClipboardCallback.deregister(listener);

        // The copies happen on another thread because getContent blocks; "nothing here" doesn't
        // match the pattern, so the grab has to keep waiting, and the 700 ms gaps let the watcher
        // see each copy separately.
        new Thread() {
            public void run() {
                try {
                    Thread.sleep(700);
                    ClipboardAccess.save("nothing here");
                    Thread.sleep(700);
                    ClipboardAccess.save("order ID-42 shipped");
                } catch (InterruptedException ie) {
                    // ends the copying
                }
            }
        }.start();
        // The pattern matches only part of the text, and the test still expects the whole copied
        // text back.
        assertEquals("order ID-42 shipped", new ClipboardGrab(Pattern.compile("ID-\\d+")).getContent());
    }

    @Test
    public void textThatAListenerThrowsOnIsDeliveredOnce() throws Exception {
        // nanoTime makes the text differ from anything already on the clipboard, so saving it is a
        // real change.
        final String text = "bad text " + System.nanoTime();
        final AtomicInteger deliveries = new AtomicInteger();
        ClipboardListener listener = new ClipboardListener() {
            public void newClipboardContents(String pString) {
                if (pString.equals(text)) {
                    deliveries.incrementAndGet();
                    throw new IllegalStateException("cannot use " + pString);
                }
            }
        };
        ClipboardCallback.register(listener);
        ClipboardAccess.save(text);
        // Leaves the watcher time to deliver the text again; a count of 1 shows that the
        // listener's exception doesn't cause a second delivery.
        Thread.sleep(1500);
        ClipboardCallback.deregister(listener);
        assertEquals(1, deliveries.get());
    }
}
