/*
 * Reads and writes clipboard text through one shared backend chosen when the class loads: the
 * system clipboard when a display is available, otherwise an in-memory holder. The static read and
 * save calls forward to that backend. Each save, and each loss of clipboard ownership, interrupts
 * the ClipboardCallback watcher thread, so it rereads the clipboard at once instead of finishing
 * its sleep. setDummy replaces the backend with a new in-memory one for all later calls.
 */
package com.calnelor.clip;

import com.calnelor.util.ValueHolder;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import org.apache.log4j.Logger;

public abstract class ClipboardAccess implements ClipboardOwner {
    protected static final Logger LOG = Logger.getLogger(ClipboardAccess.class);

    /**
     * Not final because setDummy replaces it; a headless environment gets the in-memory backend
     * from the start.
     */
    @SuppressWarnings("CanBeFinal")
    private static ClipboardAccess INSTANCE = GraphicsEnvironment.isHeadless() ? new Dummy() : new GuiSystem();

    /**
     * Returns the holder that the new backend reads from and writes to.
     */
    protected static ValueHolder<String> setDummy() {
        Dummy dummy = new Dummy();
        INSTANCE = dummy;
        return dummy.fText;
    }

    public static String read() {
        return INSTANCE.readText();
    }

    public static void save(String pString) {
        INSTANCE.saveText(pString);
    }

    public abstract String readText();

    public abstract void saveText(String pString);

    public void lostOwnership(Clipboard pClipboard, Transferable pTransferable) {
        ClipboardCallback.interrupt();
    }

    static class GuiSystem extends ClipboardAccess {
        private final Clipboard fClipboard;

        GuiSystem() {
            fClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        }

        /**
         * Falls back to the empty string when the clipboard has no contents, offers no string
         * flavor, yields null, or the read throws one of the two caught exceptions.
         */
        public String readText() {
            String result = "";
            Transferable contents = fClipboard.getContents(this);
            final boolean hasTransferableText = (contents != null) && contents.isDataFlavorSupported(DataFlavor.stringFlavor);
            if (hasTransferableText) {
                try {
                    result = (String) contents.getTransferData(DataFlavor.stringFlavor);

                    if (result == null) {
                        result = "";
                    }
                } catch (UnsupportedFlavorException ex) {
                    LOG.error("Unsupported", ex);
                } catch (IOException ex) {
                    LOG.debug("Basic problem", ex);
                }
            }
            return result;
        }

        public void saveText(String pString) {
            StringSelection selection = new StringSelection(pString);
            fClipboard.setContents(selection, this);
            // Wakes the watcher so the saved text reaches listeners promptly, if it differs from
            // what the watcher last saw.
            ClipboardCallback.interrupt();
        }
    }

    static class Dummy extends ClipboardAccess {
        private ValueHolder<String> fText = new ValueHolder<String>("");

        public String readText() {
            return fText.get();
        }

        public void saveText(String pString) {
            fText.set(pString);
            ClipboardCallback.interrupt();
        }
    }

    public static void main(String[] args) {
        try {
            System.out.println(String.format("clipboard[%s]", read()));
        } catch (Throwable thr) {
            LOG.error("Fatal error.", thr);
        }
    }
}
