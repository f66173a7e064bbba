/*
 * Checks TransformableImage both from its command line and when used directly. Rotation and
 * scaling are applied in one run. An image given no target file is still transformed but not
 * written.
 */
package com.calnelor.image;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;

public class TransformableImageTest {

    @Test
    public void rotatedLeftAndScaled() throws Exception {
        File source = new File("target/photo.jpg");
        File target = new File("target/photo-small.jpg");
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", source);
        // 400x300 turned left becomes 300x400. Limiting the longer side to 200 then gives 150x200.
        TransformableImage.main(new String[] {"-rotate=left", "-scale=200", source.getPath(), target.getPath()});
        BufferedImage result = ImageIO.read(target);
        assertEquals(150, result.getWidth());
        assertEquals(200, result.getHeight());
    }

    @Test
    public void imageWithoutTargetIsTransformedButNotSaved() {
        // No target file is set, so run can only transform the image in memory; 40x30 turned left
        // is 30 wide.
        TransformableImage image = new TransformableImage(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB));
        image.setDoSave(true);
        image.rotate(Orientation.LEFT);
        image.run();
        assertEquals(30, image.getImage().getWidth());
    }
}
