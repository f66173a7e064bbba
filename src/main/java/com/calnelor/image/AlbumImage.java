package com.calnelor.image;

import java.io.File;
import java.text.DecimalFormat;

/**
 * A wrapper class which combined a {@link SourceImage} and an image number to
 * allow the image to be saved to a directory using the image number as an
 * incremental filename.
 */
public class AlbumImage {

    /**
     * The quoted letters and ".jpg" are literal text and the zeros are digits. For example, index
     * 7 gives "img0007.jpg" and index 12345 gives "img12345.jpg".
     */
    protected static final DecimalFormat FORMAT_IMAGE_NUMBER = new DecimalFormat(
            "'img'0000'.jpg'");

    /**
     * The image to scale and then save.
     */
    private final SourceImage vSource;

    /**
     * The maximum dimension any generated image.
     */
    private final int vMaxDimension;

    /**
     * The filename to use when this is saved.
     */
    private final String vFilename;

    /**
     * @param pSource corresponds to {@link #vSource}.
     * @param pMaxDimension corresponds to {@link #vMaxDimension}.
     * @param pFormat is used to generate {@link #vFilename}.
     * @param pIndex is used to generate {@link #vFilename}.
     */
    protected AlbumImage(SourceImage pSource, int pMaxDimension,
            DecimalFormat pFormat, int pIndex) {
        super();
        vSource = pSource;
        vMaxDimension = pMaxDimension;
        vFilename = pFormat.format(pIndex);
    }

    /**
     * @see AlbumImage#vSource
     * @return {@link #vSource}
     */
    protected SourceImage getSource() {
        return vSource;
    }

    /**
     * @see AlbumImage#vMaxDimension
     * @return {@link #vMaxDimension}
     */
    protected int getMaxDimension() {
        return vMaxDimension;
    }

    /**
     * @see AlbumImage#vFilename
     * @return {@link #vFilename}
     */
    public String getFilename() {
        return vFilename;
    }

    /**
     * {@link SourceImage#save()} this to an {@link com.calnelor.image.ScaledImage}
     * located in the given parent directory.
     *
     * @see ScaledImage
     *
     * @param pParent to receive this scaled image.
     */
    public void save(File pParent) {
        // The source is read here if it is not loaded yet. A failed read passes a null image on to
        // ScaledImage.
        ScaledImage scaled = new ScaledImage(getSource().getImage(),
                getMaxDimension());
        File file = new File(pParent, getFilename());
        SourceImage target = new SourceImage(file, scaled.getImage());
        // The file is always written as JPEG, whatever the name says.
        target.save();
        // Each image is dropped after writing so that a batch does not keep every full image in
        // memory.
        target.clear();
        scaled.clear();
    }
}
