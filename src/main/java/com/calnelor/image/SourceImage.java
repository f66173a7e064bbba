package com.calnelor.image;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

/**
 * Bridge to hide the complexity of reading and writing an image file.
 */
public class SourceImage {

    private static final Logger LOG = Logger.getLogger(SourceImage.class);
    private final File vSource;
    private BufferedImage vLoadedImage = null;

    /**
     * Constructor for source images to be later loaded or for destination images
     * to be written.
     * 
     * @param pSource set immutably to be the source image location.
     */
    public SourceImage(File pSource) {
        super();
        vSource = pSource;
    }

    /**
     * Constructor for when the image has already been loaded.
     * 
     * @param pSource set immutably to be the source image location.
     * @param pLoadedImage already loaded image.
     */
    public SourceImage(File pSource, BufferedImage pLoadedImage) {
        this(pSource);

        this.vLoadedImage = pLoadedImage;
    }

    /**
     * @see com.calnelor.image.SourceImage#vSource
     * 
     * @return {@link com.calnelor.image.SourceImage#vSource}
     */
    public File getSource() {
        return vSource;
    }

    /**
     * Access to the buffered image without reading the file.
     *
     * @see com.calnelor.image.SourceImage#vLoadedImage
     * 
     * @return {@link com.calnelor.image.SourceImage#vLoadedImage}
     */
    public BufferedImage getLoadedImage() {
        return vLoadedImage;
    }

    /**
     * @see com.calnelor.image.SourceImage#vLoadedImage
     * 
     * @param pLoadedImage sets {@link com.calnelor.image.SourceImage#vLoadedImage}
     */
    private void setLoadedImage(BufferedImage pLoadedImage) {
        vLoadedImage = pLoadedImage;
    }

    /**
     * Initialize a buffered image from the source artifact.
     * 
     * @see com.calnelor.image.SourceImage#vLoadedImage
     */
    protected void readImage() {
        if (getSource() == null) {
            // Read failures are logged only; getImage then returns null and callers must handle
            // that.
            LOG.error("No file given.");
        } else if (getSource().exists()) {
            try {
                LOG.debug("Reading image [" + getSource() + "].");
                // ImageIO.read returns null for a format it cannot decode. isLoaded then stays
                // false, so a later getImage tries to read again.
                setLoadedImage(ImageIO.read(getSource()));
            } catch (IOException ioe) {
                LOG.error("Problem reading/writing image.", ioe);
            }
        } else {
            LOG.error("No file [" + getSource() + "].");
        }
    }

    /**
     * Useful for tasks like logging.
     * 
     * @return String uniquely defining this object by using the source file
     * location.
     */
    @Override
    public String toString() {
        // This throws a NullPointerException when the source file is null.
        String result = "Image[" + getSource().getAbsolutePath() + "]";
        return result;
    }

    /**
     * Convenient to know when the image has already been read.
     * 
     * @see com.calnelor.image.SourceImage#vLoadedImage
     * 
     * @return true when the buffered image is not null.
     */
    public boolean isLoaded() {
        boolean result = getLoadedImage() != null;
        return result;
    }

    /**
     * Access to the buffered image. It is only necessary to read the file when
     * this is called before the image has been loaded.
     * 
     * @see com.calnelor.image.SourceImage#vLoadedImage
     * 
     * @return {@link com.calnelor.image.SourceImage#vLoadedImage}
     */
    public BufferedImage getImage() {
        // Reading is lazy and happens only once per load; after clear the file is read again on
        // the next call.
        if (!isLoaded()) {
            readImage();
        }

        return vLoadedImage;
    }

    /**
     * Method to write the image to disk. Some validations and image containment
     * checks are performed before actually writing the file.
     */
    public void save() {
        if (!isLoaded()) {
            LOG.error("No image to save.");
        } else if (getSource() == null) {
            LOG.error("No destination file given.");
        } else {
            try {
                // The image is always written in JPEG format whatever the file extension is. A
                // write error is logged and the image is kept.
                ImageIO.write(getImage(), "jpg", getSource());
                LOG.debug("Saved [" + getSource() + "].");
                // A successful save releases the image, so a second save logs that there is no
                // image unless the source is read again.
                clear();
            } catch (IOException ioe) {
                LOG.error("Problem reading/writing image.", ioe);
            }
        }
    }

    /**
     * Sets {@link #vLoadedImage} to null.
     */
    public void clear() {
        setLoadedImage(null);
    }
}
