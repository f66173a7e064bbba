/*
 * Loads an image from a source file, or takes one already in memory, then applies an optional
 * rotation and an optional scaling to a maximum dimension, and can save the result to a target
 * file. Callers set the files and settings through the setters, rotate or scaleToDimension, and
 * then call run. run loads the image only if none is set and hands it to transform. transform
 * rotates before it scales, saves only when saving was requested and something changed, and then
 * resets the angle and dimension. main builds one instance from the command-line arguments and
 * runs it once.
 */
package com.calnelor.image;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class TransformableImage
    implements Runnable {

    protected static final Logger LOG = Logger.getLogger(TransformableImage.class);
    /**
     * Matches a whole argument such as "rotate=right" or "-ROTATE = left", in any case; group 1
     * holds the direction.
     */
    protected static final Pattern P_ROTATE = Pattern.compile("^-?rotate\\s*=\\s*(right|left)$", Pattern.CASE_INSENSITIVE);
    /**
     * Group 1 accepts digits only, so "-scale=800" yields 800, while "-scale=-5" or "-scale=1.5"
     * does not match and is treated as a file path.
     */
    protected static final Pattern P_SCALE = Pattern.compile("^-?scale\\s*=\\s*(\\d+)$", Pattern.CASE_INSENSITIVE);

    private File vSourceFile = null;
    private File vTargetFile = null;
    private BufferedImage vImage = null;
    private RotatedImage.Angle vAngle = null;
    /**
     * Zero means no scaling, because transform scales only when the value is greater than zero.
     */
    private int vMaxDimension = 0;
    private boolean vDoSave = false;

    public TransformableImage() {
    }

    public TransformableImage(BufferedImage pImage) {
        setImage(pImage);
    }

    /**
     * Source and target start as the same file, so a save overwrites the original unless
     * setTargetFile is called afterwards.
     */
    public TransformableImage(SourceImage pSourceImage) {
        setImage(pSourceImage.getImage());
        setSourceFile(pSourceImage.getSource());
        setTargetFile(pSourceImage.getSource());
    }

    public File getSourceFile() {
        return vSourceFile;
    }

    public File getTargetFile() {
        return vTargetFile;
    }

    public BufferedImage getImage() {
        return vImage;
    }

    private RotatedImage.Angle getAngle() {
        return vAngle;
    }

    public int getMaxDimension() {
        return vMaxDimension;
    }

    public boolean getDoSave() {
        return vDoSave;
    }

    public void setSourceFile(File pSourceFile) {
        vSourceFile = pSourceFile;
    }

    public void setTargetFile(File pTargetFile) {
        vTargetFile = pTargetFile;
    }

    public void setImage(BufferedImage pImage) {
        this.vImage = pImage;
    }

    private void setAngle(RotatedImage.Angle pAngle) {
        vAngle = pAngle;
    }

    public void setMaxDimension(int pMaxDimension) {
        vMaxDimension = pMaxDimension;
    }

    public void setDoSave(boolean pDoSave) {
        vDoSave = pDoSave;
    }

    /**
     * Resets only the transform settings; the image, files and save flag remain, so a later run on
     * the same instance works on the already transformed image.
     */
    protected void clear() {
        setAngle(null);
        setMaxDimension(0);
    }

    /**
     * An image that is already set wins over the source file. With neither, it logs the problem
     * and leaves the image null, which run checks.
     */
    protected void loadImage() {
        if (getImage() == null) {
            if (getSourceFile() == null) {
                LOG.error("No source file.");
            } else {
                SourceImage source = new SourceImage(getSourceFile());
                setImage(source.getImage());
            }
        }
    }

    /**
     * Each step replaces vImage with its own result, so scaling works on the rotated image.
     */
    protected void transform() {
        boolean              changed = false;

        if (getAngle() != null) {
            LOG.debug("Rotating: " + getAngle().getValue() + " degrees.");
            RotatedImage              rotated = new RotatedImage(getImage(), getAngle());

            setImage(rotated.getImage());
            changed = true;
        }

        if (getMaxDimension() > 0) {
            LOG.debug("Scaling: " + getMaxDimension());
            ScaledImage               scaled = new ScaledImage(getImage(), getMaxDimension());

            setImage(scaled.getImage());
            changed = true;
        }

        // Saves only when both flags hold: with doSave true but no angle and a dimension of 0,
        // nothing changed and only a warning is logged.
        if (getDoSave()) {
            if (changed) {
                SourceImage target = new SourceImage(getTargetFile(), getImage());

                target.save();
                // A successful save releases the target's image; a failed one has logged why.
                if (!target.isLoaded()) {
                    LOG.info("Saved transformed image to [" + getTargetFile().getAbsolutePath() + "].");
                }
            } else {
                LOG.warn("No save necessary.");
            }
        } else {
            LOG.debug("No save requested.");
        }
        clear();
    }

    /**
     * Only left and right set an angle; up needs no change and down is rejected. A later call
     * overrides an earlier one.
     */
    public void rotate(Orientation pOrientation) {
        if (pOrientation.isUp()) {
            LOG.warn("No rotation necessary.");
        } else if (pOrientation.isDown()) {
            LOG.error("Invalid rotation.");
        } else if (pOrientation.isLeft()) {
            setAngle(RotatedImage.LEFT);
        } else if (pOrientation.isRight()) {
            setAngle(RotatedImage.RIGHT);
        }
    }

    public void scaleToDimension(int pDimension) {
        setMaxDimension(pDimension);
    }

    public void run() {
        loadImage();
        if (getImage() == null) {
            LOG.error("No image.");
        } else {
            transform();
        }
    }

    /**
     * To transform images.
     */
    public static void main(String[] pArgs) {

        try {

            TransformableImage trans = new TransformableImage();

            trans.setDoSave(true);

            // Each argument is tried against the rotate pattern, then the scale pattern, and
            // otherwise taken as a path. The first existing file becomes both source and target.
            // Later existing files and any missing path replace only the target. For example,
            // "a.jpg b.jpg -rotate=left" with both files present reads a.jpg and writes b.jpg.
            for (int i = 0; i < pArgs.length; i++) {

                String arg = pArgs[i];
                Matcher rotate = P_ROTATE.matcher(arg);
                Matcher scale = P_SCALE.matcher(arg);

                if (rotate.find()) {
                    if (rotate.group(1).equalsIgnoreCase("right")) {
                        trans.rotate(Orientation.RIGHT);
                    } else {
                        trans.rotate(Orientation.LEFT);
                    }
                } else if (scale.find()) {
                    // A digit string beyond int range makes parseInt throw, and the outer catch
                    // logs that as a fatal error.
                    trans.scaleToDimension(Integer.parseInt(scale.group(1)));
                } else {
                    File file = new File(arg);

                    if (file.exists()) {
                        if (trans.getSourceFile() == null) {
                            trans.setSourceFile(file);
                            trans.setTargetFile(file);
                            LOG.info("Setting source [" + file + "].");
                        } else {
                            LOG.info("Setting target [" + file + "].");
                            trans.setTargetFile(file);
                        }
                    } else {
                        LOG.info("Setting target [" + file + "].");
                        trans.setTargetFile(file);
                    }
                }
            }

            // Runs with any arguments at all; options with no existing file reach run with no
            // source, which logs "No source file." and "No image.".
            if (pArgs.length > 0) {
                trans.run();
            } else {
                LOG.warn("imageTransform.sh [-scale=N] [-rotate=(right|left)] < file>");
            }
        } catch (Throwable thr) {
            LOG.error("Fatal error.", thr);
        }
    }
}
