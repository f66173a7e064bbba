/*
 * Uses a minimal PersistentJdom subclass to check saving and reading a file, the
 * only-save-if-changed option, reporting of malformed XML, and retries after a failed write, both
 * directly and through FileStorage.
 */
package com.calnelor.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;

import org.apache.commons.lang.StringUtils;
import org.jdom.Element;
import org.junit.Test;

public class PersistentJdomTest {

    /** A note kept as the text of its root element. */
    static class Note extends PersistentJdom {
        /**
         * Text of the root element; parse replaces it on read.
         */
        String fText = "";

        Note(File pFile) {
            super(pFile);
        }

        public Element toXml() {
            return createRoot().setText(fText);
        }

        protected void parse(Element pRoot) {
            fText = pRoot.getText();
        }
    }

    @Test
    public void roundTripSkipsUnchangedAndReportsBadXml() throws Exception {
        File file = new File("target/note-" + System.nanoTime() + ".xml");
        Note note = new Note(file);
        note.setOnlySaveIfChanged(true);
        note.fText = "hello";
        assertTrue(note.save().isSuccess());
        Note loaded = new Note(file);
        assertTrue(loaded.read().isSuccess());
        assertEquals("hello", loaded.fText);

        // With the file deleted and the note unchanged, save succeeds without writing, so the file
        // stays absent.
        assertTrue(file.delete());
        assertTrue(note.save().isSuccess());
        assertFalse(file.exists());

        FileWriter writer = new FileWriter(file);
        writer.write("<Note>unclosed");
        writer.close();
        // The root element is unclosed, and read reports failure through its result.
        assertFalse(loaded.read().isSuccess());
    }

    @Test
    public void failedSaveIsTriedAgain() {
        // Writes to /dev/full fail with no space left on the device.
        Note note = new Note(new File("/dev/full"));
        note.setOnlySaveIfChanged(true);
        note.fText = StringUtils.repeat("x", 20000);
        assertFalse(note.save().isSuccess());
        // The second save also fails, so the failed attempt was not treated as saved and skipped
        // as unchanged.
        assertFalse(note.save().isSuccess());

        // FileStorage is given the file, so the note itself is built without one.
        Note stored = new Note(null);
        FileStorage storage = new FileStorage(stored, new File("/dev/full"));
        storage.setOnlySaveIfChanged(true);
        stored.fText = note.fText;
        assertFalse(storage.save().isSuccess());
        // Through FileStorage, a failed save is likewise attempted again.
        assertFalse(storage.save().isSuccess());
    }
}
