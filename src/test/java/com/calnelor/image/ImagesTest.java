/*
 * Checks the image classes. ScaledImage limits the longer side; RotatedImage turns an image and
 * swaps its sides. ImageDisplay paints its image centred and takes the image's size on reset.
 * AlbumImage saves a scaled copy under a numbered name. Orientation rotates round its four values,
 * and TransformableImage writes nothing when nothing changed.
 */
package com.calnelor.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class ImagesTest {

    private static BufferedImage image(int pWidth, int pHeight) {
        return new BufferedImage(pWidth, pHeight, BufferedImage.TYPE_INT_RGB);
    }

    private static String size(BufferedImage pImage) {
        return pImage.getWidth() + "x" + pImage.getHeight();
    }

    @Test
    public void scaledAndRotatedSizes() {
        // 4000x3000 limited to 800: the longer side becomes 800 and the 4:3 ratio gives 600.
        assertEquals("800x600", size(new ScaledImage(image(4000, 3000), 800).getImage()));
        // Here the height is the longer side: 600 becomes 400 and the width halves from 300 to
        // 200.
        assertEquals("200x400", size(new ScaledImage(image(300, 600), 400).getImage()));
        // An image already within the limit keeps its 30x20 size.
        assertEquals("30x20", size(new ScaledImage(image(30, 20), 400).getImage()));
        // Both quarter turns swap 40x30 to 30x40.
        assertEquals("30x40", size(new RotatedImage(image(40, 30), RotatedImage.LEFT).getImage()));
        assertEquals("30x40", size(new RotatedImage(image(40, 30), RotatedImage.RIGHT).getImage()));
    }

    @Test
    public void rotationKeepsEveryEdgeOfAnOddImage() {
        BufferedImage odd = image(3, 5);
        Graphics2D graphics = odd.createGraphics();
        graphics.setColor(Color.WHITE);
        graphics.fillRect(0, 0, 3, 5);
        graphics.dispose();
        for (RotatedImage.Angle angle : new RotatedImage.Angle[] {RotatedImage.LEFT, RotatedImage.RIGHT}) {
            BufferedImage rotated = new RotatedImage(odd, angle).getImage();
            for (int x = 0; x < 5; x++) {
                for (int y = 0; y < 3; y++) {
                    assertEquals(x + "," + y, Color.WHITE.getRGB(), rotated.getRGB(x, y));
                }
            }
        }
    }

    @Test
    public void imageDisplayCentresInTheWholeComponent() throws Exception {
        BufferedImage red = image(10, 10);
        Graphics2D graphics = red.createGraphics();
        graphics.setColor(Color.RED);
        graphics.fillRect(0, 0, 10, 10);
        graphics.dispose();
        final ImageDisplay display = new ImageDisplay(red);
        display.setSize(100, 100);
        BufferedImage screen = image(100, 100);
        graphics = screen.createGraphics();
        // The clip covers the bottom-right quarter. A 10x10 image centred in a 100x100 component
        // spans 45 to 54, so pixel 52,52 lies inside both the clip and the image.
        graphics.setClip(50, 50, 50, 50);
        display.paint(graphics);
        // A display with no image is painted on the same graphics. It must not throw, and the red
        // pixel checked below must survive it.
        new ImageDisplay(null).paint(graphics);
        graphics.dispose();
        assertEquals(Color.RED.getRGB(), screen.getRGB(52, 52));

        final ImageDisplay shown = new ImageDisplay(image(10, 10));
        final JFrame frame = new JFrame();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                frame.add(new JScrollPane(shown));
                frame.setSize(200, 200);
                frame.setVisible(true);
            }
        });
        // The pause lets the frame appear and be laid out before the image is replaced.
        Thread.sleep(500);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                shown.reset(image(300, 400));
            }
        });
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                frame.dispose();
            }
        });
        // After reset the component takes the new image's 300x400 size, larger than the 200x200
        // frame, so the scroll pane can scroll it.
        assertEquals(new Dimension(300, 400), shown.getSize());
    }

    @Test
    public void albumImageWrittenScaledUnderItsNumberedName() {
        File dir = new File("target/album");
        dir.mkdirs();
        File original = new File(dir, "original.jpg");
        new SourceImage(original, image(1000, 500)).save();
        SourceImage source = new SourceImage(original);
        assertEquals("1000x500", size(source.getImage()));

        // German symbols are set on a clone so the shared constant stays unchanged. The expected
        // name shows number 7 written with four digits.
        DecimalFormat format = (DecimalFormat) AlbumImage.FORMAT_IMAGE_NUMBER.clone();
        format.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.GERMANY));
        // 1000x500 limited to 100 gives 100x50, as checked on the reread file.
        AlbumImage album = new AlbumImage(source, 100, format, 7);
        album.save(dir);
        assertEquals("img0007.jpg", album.getFilename());
        assertEquals("100x50", size(new SourceImage(new File(dir, "img0007.jpg")).getImage()));
    }

    @Test
    public void orientationRotatesAndCompares() {
        // Right turns go UP, RIGHT, DOWN; a left turn from LEFT reaches DOWN.
        assertEquals(Orientation.RIGHT, Orientation.UP.rotateRight());
        assertEquals(Orientation.DOWN, Orientation.RIGHT.rotateRight());
        assertEquals(Orientation.LEFT, Orientation.UP.rotateLeft());
        assertEquals(Orientation.UP, Orientation.LEFT.rotateRight());
        assertNotEquals(Orientation.UP, Orientation.DOWN);
        assertTrue(Orientation.LEFT.rotateLeft().isDown());
    }

    @Test
    public void unchangedImageIsNotSaved() {
        File target = new File("target/unchanged.jpg");
        target.delete();
        TransformableImage unchanged = new TransformableImage(image(10, 10));
        unchanged.setTargetFile(target);
        unchanged.setDoSave(true);
        // Rotating to UP leaves the image as it was, so run must not write the target even though
        // saving is requested.
        unchanged.rotate(Orientation.UP);
        unchanged.run();
        assertFalse(target.exists());
    }
}
