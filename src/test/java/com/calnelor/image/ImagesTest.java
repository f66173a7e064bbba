package com.calnelor.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.DecimalFormat;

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
        assertEquals("800x600", size(new ScaledImage(image(4000, 3000), 800).getImage()));
        assertEquals("200x400", size(new ScaledImage(image(300, 600), 400).getImage()));
        assertEquals("30x20", size(new ScaledImage(image(30, 20), 400).getImage()));
        assertEquals("30x40", size(new RotatedImage(image(40, 30), RotatedImage.LEFT).getImage()));
        assertEquals("30x40", size(new RotatedImage(image(40, 30), RotatedImage.RIGHT).getImage()));
    }

    @Test
    public void albumImageWrittenScaledUnderItsNumberedName() {
        File dir = new File("target/album");
        dir.mkdirs();
        File original = new File(dir, "original.jpg");
        new SourceImage(original, image(1000, 500)).save();
        SourceImage source = new SourceImage(original);
        assertEquals("1000x500", size(source.getImage()));

        AlbumImage album = new AlbumImage(source, 100, new DecimalFormat("img0000.jpg"), 7);
        album.save(dir);
        assertEquals("img0007.jpg", album.getFilename());
        assertEquals("100x50", size(new SourceImage(new File(dir, "img0007.jpg")).getImage()));
    }

    @Test
    public void orientationRotatesAndCompares() {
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
        unchanged.rotate(Orientation.UP);
        unchanged.run();
        assertFalse(target.exists());
    }
}
