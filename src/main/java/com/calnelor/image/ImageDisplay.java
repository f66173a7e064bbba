package com.calnelor.image;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

import javax.swing.JComponent;

import org.apache.log4j.Logger;

/**
 * Display widget which renders an image on a {@link JComponent}.
 */
public class ImageDisplay extends JComponent {

    protected static final Logger LOG = Logger.getLogger(ImageDisplay.class);

    /**
     * The last image loaded by this display. This may be raw from the image
     * file or it may have been modified in just memory.
     */
    private Image vImage = null;

    /**
     * Constructor for subclasses that will initialize the image on their own.
     */
    protected ImageDisplay() {
    }

    /**
     * Typical constructor where the associated image has already been loaded.
     *
     * @param pImage will be used when painting the panel.
     */
    public ImageDisplay(Image pImage) {
        setImage(pImage);
    }

    /**
     * The image the panel will display.
     *
     * @return {@link #vImage}
     */
    public Image getImage() {
        return vImage;
    }

    /**
     * Sets {@link #vImage}. Could be used to change the image that is being
     * displayed.
     *
     * @param pImage will be used to repaint thie component.
     */
    protected final void setImage(Image pImage) {
        vImage = pImage;
    }

    /**
     * @return fixed summary of this object.
     */
    public String toString() {
        String result = "ImageDisplay[]";
        return result;
    }

    /**
     * Repaint this {@link JComponent}
     *
     * @param pImage which will be painted when this is repainted.
     */
    public void reset(Image pImage) {
        setImage(pImage);

        // The image size can change, so the layout is redone as well as repainted.
        revalidate();
        repaint();
    }

    /**
     * Paint the image appropriate center'd in the viewable graphics area.
     *
     * @param pGraphics graphics component to be repainted.
     */
    public void paint(Graphics pGraphics) {
        int xStart = 0;
        int yStart = 0;
        // The whole component is the area, so a partial repaint draws the image where a full one
        // does.
        Rectangle displayArea = new Rectangle(getSize());
        // Without an image there is nothing to paint, as getPreferredSize gives zero then.
        if (getImage() == null) {
            return;
        }
        int imageWidth = getImage().getWidth(null);
        int imageHeight = getImage().getHeight(null);

        if (displayArea.width > imageWidth) {
            // The image is centred only when it is smaller than the area; a larger image is drawn
            // from the corner and clipped. For example, a 500-wide area and a 300-wide image give
            // xStart 100.
            xStart = (displayArea.width - imageWidth) / 2;
        }

        if (displayArea.height > imageHeight) {
            yStart = (displayArea.height - imageHeight) / 2;
        }

        pGraphics.drawImage(getImage(), xStart, yStart, null);
    }

    /**
     * @return the image size, or zero when there is no image.
     */
    public Dimension getPreferredSize() {
        Dimension result = new Dimension(0, 0);

        if (getImage() != null) {
            // A null observer means an image that is still loading can report -1 here.
            int wImage = getImage().getWidth(null);
            int hImage = getImage().getHeight(null);
            result = new Dimension(wImage, hImage);
        }

        return result;
    }
}
