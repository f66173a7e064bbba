package com.calnelor.image;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.text.DecimalFormat;

import org.apache.log4j.Logger;

/**
 * Similar to the ScaledImage. The rotated image is rendered when this object
 * is constructed.
 */
public class RotatedImage {

    private static final Logger LOG = Logger.getLogger(RotatedImage.class);

    protected static final DecimalFormat FORMAT = new DecimalFormat("0.000");

    /**
     * Shared angle instances.
     */
    public static final Angle RIGHT = new Right();
    /**
     * These angle instances are unrelated to Orientation.RIGHT and Orientation.LEFT and hold only
     * the degrees.
     */
    public static final Angle LEFT = new Left();

    /**
     * The source image to be rotated.
     */
    private BufferedImage vOriginal = null;

    /**
     * The amount of the rotation.
     */
    private final double vAngle;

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
     * The rotated image width.
     */
    private int vNewWidth = 0;

    /**
     * The rotated image height.
     */
    private int vNewHeight = 0;

    /**
     * Initialize the buffered image.
     *
     * @param pOriginal the original image we wish to rotate.
     * @param pType rotation type.
     */
    protected RotatedImage(BufferedImage pOriginal, Angle pType) {
        // The original must be set before initialize, which reads its size and then releases it.
        initializeOriginal(pOriginal);

        vAngle = pType.getValue();

        initialize();
    }

    /**
     * @return {@link #vOriginal}
     */
    protected BufferedImage getOriginal() {
        return vOriginal;
    }

    /**
     * @see #vAngle
     * @return {@link #vAngle}
     */
    protected double getAngle() {
        return vAngle;
    }

    /**
     * @return {@link #vImage}
     */
    protected BufferedImage getImage() {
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
     * @see #vImage
     * @param pImage sets {@link #vImage}.
     */
    public void setImage(BufferedImage pImage) {
        vImage = pImage;
    }

    /**
     * Rotate the original image by the angle into a new image with swapped
     * width and height.
     */
    protected void initialize() {
        // Reversed.
        vNewHeight = getOrigWidth();
        // A quarter turn swaps the dimensions; for example, 400x300 becomes 300x400. This only
        // holds for angles of plus or minus 90 degrees.
        vNewWidth = getOrigHeight();

        double deltaX = getOrigWidth() / 2.0;
        double deltaY = getOrigHeight() / 2.0;

        // TYPE_INT_RGB drops any alpha channel.
        BufferedImage destination =
                new BufferedImage(getNewWidth(), getNewHeight(),
                        BufferedImage.TYPE_INT_RGB);

        Graphics2D graphics = destination.createGraphics();
        graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                RenderingHints.VALUE_INTERPOLATION_BICUBIC);

        AffineTransform at = new AffineTransform();

        // Rotate about the original centre and place it at the new centre.
        at.translate(deltaY, deltaX);
        // The transforms apply in reverse order: the original centre moves to the origin, the
        // image is rotated, and the origin moves to the new centre (deltaY, deltaX). For 400x300,
        // the centre (200,150) ends up at (150,200).
        at.rotate(Math.toRadians(getAngle()));
        at.translate(-deltaX, -deltaY);

        graphics.drawRenderedImage(getOriginal(), at);
        graphics.dispose();

        setImage(destination);

        // The original is released here; later calls see null from getOriginal while the stored
        // sizes remain.
        initializeOriginal(null);
    }

    /**
     * @see #initialize()
     * @param pOriginal may be null when the original image should be removed
     * from memory.
     */
    protected void initializeOriginal(BufferedImage pOriginal) {
        vOriginal = pOriginal;

        if (pOriginal != null) {
            // Passing null keeps the old sizes, so toString still reports them after the original
            // is released.
            vOrigWidth = pOriginal.getWidth();
            vOrigHeight = pOriginal.getHeight();
        }
    }

    public String toString() {
        String angle = FORMAT.format(getAngle());
        String result =
                "Rotated{" + getOrigWidth() + "x" + getOrigHeight() + ", "
                        + getNewWidth() + "x" + getNewHeight() + ", " + angle
                        + "}";
        return result;
    }

    /**
     * Clears the buffered output image.
     */
    protected void clear() {
        setImage(null);
    }

    /**
     * The Angle to rotate.
     */
    public static abstract class Angle {

        public abstract double getValue();
    }

    /**
     * Rotate the source image to the right.
     */
    public static class Right extends Angle {

        public double getValue() {
            return 90.0;
        }
    }

    /**
     * Rotate the source image to the left.
     */
    public static class Left extends Angle {

        public double getValue() {
            return -90.0;
        }
    }
}
