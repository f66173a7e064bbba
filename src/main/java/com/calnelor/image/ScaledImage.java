package com.calnelor.image;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.text.DecimalFormat;

import org.apache.log4j.Logger;

/**
 * Scale an image from a source having a greater width or height than the scaled
 * to a destination file such that both dimensions are less than or equal to a
 * specified maximum value. Either the width or height will be set to the
 * maximum value and the other (smaller) dimension will be scaled by
 * (maximumDim) / (|measured scaled dimension|).
 */
public class ScaledImage {

    private static final Logger LOG = Logger.getLogger(ScaledImage.class);

    protected static final DecimalFormat FORMAT = new DecimalFormat("0.000");

    /**
     * The original source image. Set to <u>null</u> once the scaled image has
     * been rendered.
     */
    private BufferedImage vOriginal = null;

    /**
     * The image maximum image dimension in pixels.
     */
    private final int vMaxDimension;

    /**
     * When non-null, this object has been constructed.
     */
    private BufferedImage vImage = null;

    /**
     * The source width.
     */
    private int vOrigWidth = 0;

    /**
     * The source height.
     */
    private int vOrigHeight = 0;

    /**
     * The scaled image width.
     */
    private int vNewWidth = 0;

    /**
     * The scaled image height.
     */
    private int vNewHeight = 0;

    /**
     * The scale factor applied to the original image.
     * <p/>
     * The scale value will range over (0,1].
     */
    private double vScale = 1.0;

    /**
     * Initialize the buffered image.
     *
     * @param pOriginal the image to scale.
     * @param pMaxDimension this will be the maximum allowed scaled image
     * dimension in pixels.
     */
    public ScaledImage(BufferedImage pOriginal, int pMaxDimension) {
        initializeOriginal(pOriginal);

        vMaxDimension = pMaxDimension;

        initialize();
    }

    /**
     * @return {@link #vOriginal}
     */
    protected BufferedImage getOriginal() {
        return vOriginal;
    }

    /**
     * @see #vMaxDimension
     * @return {@link #vMaxDimension}
     */
    protected int getMaxDimension() {
        return vMaxDimension;
    }

    /**
     * @return {@link #vImage}
     */
    public BufferedImage getImage() {
        return vImage;
    }

    /**
     * @see #vOrigWidth
     * @return {@link #vOrigWidth}
     */
    protected int getOrigWidth() {
        return vOrigWidth;
    }

    /**
     * @see #vOrigHeight
     * @return {@link #vOrigHeight}
     */
    protected int getOrigHeight() {
        return vOrigHeight;
    }

    /**
     * @see #vNewWidth
     * @return {@link #vNewWidth}
     */
    protected int getNewWidth() {
        return vNewWidth;
    }

    /**
     * @see #vNewHeight
     * @return {@link #vNewHeight}
     */
    protected int getNewHeight() {
        return vNewHeight;
    }

    /**
     * @see #vScale
     * @return {@link #vScale}
     */
    protected double getScale() {
        return vScale;
    }

    /**
     * @param pImage sets {@link #vImage}.
     * 
     * @see #vImage
     */
    public void setImage(BufferedImage pImage) {
        vImage = pImage;
    }

    /**
     * Render the image at the indicated scale.
     */
    protected void initialize() {
        if (getOrigWidth() <= getMaxDimension()
                && getOrigHeight() <= getMaxDimension()) {
            // An image already within the limit is copied at scale 1.0 and never enlarged.
            vNewWidth = getOrigWidth();
            vNewHeight = getOrigHeight();
        } else if (getOrigWidth() > getOrigHeight()) {
            // The longer side is pinned to the maximum. For example, 4000x3000 with max 800 gives
            // scale 0.2 and 800x600.
            adjustWidth();
        } else {
            // No need to differentiate if determined to be equal beforehand.
            adjustHeight();
        }

        BufferedImage destination =
                new BufferedImage(getNewWidth(), getNewHeight(),
                        BufferedImage.TYPE_INT_RGB);

        Graphics2D graphics = destination.createGraphics();

        graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        AffineTransform at =
                AffineTransform.getScaleInstance(getScale(), getScale());
        graphics.drawRenderedImage(getOriginal(), at);
        graphics.dispose();

        setImage(destination);

        // The source is released after rendering, so getOriginal returns null from here on.
        initializeOriginal(null);
    }

    /**
     * When the original image width is greater than the height, this sets
     * {@link #vNewWidth} to {@link #vMaxDimension} and computes
     * {@link #vScale} and {@link #vNewHeight} from it for
     * {@link #initialize()}.
     *
     * @see #adjustHeight()
     */
    protected void adjustWidth() {
        vNewWidth = getMaxDimension();
        // Casting to double first avoids integer division, which would give 0 whenever the maximum
        // is smaller than the width.
        vScale = ((double) getMaxDimension() / getOrigWidth());
        // The other side is rounded, not truncated; for example, 1001 * 0.2 = 200.2 gives 200.
        vNewHeight = (int) Math.round(getOrigHeight() * vScale);
    }

    /**
     * When the original image height is not less than the width, this sets
     * {@link #vNewHeight} to {@link #vMaxDimension} and computes
     * {@link #vScale} and {@link #vNewWidth} from it for
     * {@link #initialize()}.
     *
     * @see #adjustWidth()
     */
    protected void adjustHeight() {
        vNewHeight = getMaxDimension();
        vScale = ((double) getMaxDimension() / getOrigHeight());
        // A square image reaches this branch and both sides become the maximum.
        vNewWidth = (int) Math.round(getOrigWidth() * vScale);
    }

    /**
     * @see #initialize()
     * 
     * @param pOriginal may be null when the original image should be removed
     * from memory.
     */
    protected void initializeOriginal(BufferedImage pOriginal) {
        vOriginal = pOriginal;

        if (pOriginal != null) {
            vOrigWidth = pOriginal.getWidth();
            vOrigHeight = pOriginal.getHeight();
        }
    }

    /**
     * Refers to the scaled image dimensions and the scale.
     * 
     * @return String summarizing the object.
     */
    @Override
    public String toString() {
        String scale = FORMAT.format(getScale());
        String result =
                "Scaled{" + getOrigWidth() + "x" + getOrigHeight() + ", "
                        + getNewWidth() + "x" + getNewHeight() + ", " + scale
                        + "}";
        return result;
    }

    /**
     * Clears the buffered output image.
     */
    public void clear() {
        setImage(null);
    }
}
