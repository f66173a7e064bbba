/*
 * Checks that WindowLocation stores a window's position under a name and restores it onto another
 * window with that name. The position must survive a round trip through a file and through
 * toXmlString and the String constructor. A truncated file must give a failed read result instead
 * of a throw.
 */
package com.calnelor.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Point;
import java.awt.Window;
import java.io.File;
import java.io.FileWriter;

import javax.swing.JFrame;

import org.junit.Test;

public class WindowLocationTest {

    /**
     * Pairs a name with a window. The name is the key under which the position is stored and
     * looked up.
     */
    private static PersistentLocatable locatable(final String pName, final Window pWindow) {
        return new PersistentLocatable() {
            public String giveWindowName() {
                return pName;
            }

            public Window giveLocatableWindow() {
                return pWindow;
            }
        };
    }

    @Test
    public void locationSurvivesFileAndString() throws Exception {
        File file = File.createTempFile("locations", ".xml");
        // The temp file is removed so the first WindowLocation starts with no stored file.
        file.delete();
        JFrame frame = new JFrame();
        frame.setLocation(120, 80);
        new WindowLocation(file).remember(locatable("main", frame));

        JFrame reopened = new JFrame();
        WindowLocation reloaded = new WindowLocation(file);
        reloaded.set(locatable("main", reopened));
        assertEquals(new Point(120, 80), reopened.getLocation());

        // The XML text from the reloaded instance must restore the same point onto a fresh frame.
        new WindowLocation(reloaded.toXmlString()).set(locatable("main", frame = new JFrame()));
        assertEquals(new Point(120, 80), frame.getLocation());
    }

    @Test
    public void malformedFileIsAFailedRead() throws Exception {
        File file = File.createTempFile("locations", ".xml");
        FileWriter writer = new FileWriter(file);
        // The XML stops mid-element, so parsing cannot succeed.
        writer.write("<WindowLocations><Window");
        writer.close();
        assertFalse(new WindowLocation(file).read().isSuccess());
    }
}
