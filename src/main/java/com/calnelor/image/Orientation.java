package com.calnelor.image;

/**
 * Enumeration which allows detector to differentiate between opposing rotations
 * intended for an image. Each orientation has an opposite and an opposing
 * angle. For example, a 90 degree rotation resulting in Right has opposing
 * rotation of -90 resulting in Left.
 */
public abstract class Orientation {

    public static final Orientation UP = new Up();
    public static final Orientation RIGHT = new Right();
    public static final Orientation DOWN = new Down();
    public static final Orientation LEFT = new Left();

    /**
     * The private constructor limits subclasses to the nested classes, so UP, RIGHT, DOWN and LEFT
     * are the only kinds.
     */
    private Orientation() {
    }

    /**
     * Overridden to support all comparisons.
     *
     * @see Up
     *
     * @param pOrientation subclass to be tested.
     *
     * @return false when not matched using a subclass.
     */
    protected boolean equalsUp(Orientation pOrientation) {
        // The base class answers false to every equalsX method; each subclass overrides only its
        // own, so only the matching kind answers true.
        return false;
    }

    /**
     * Overridden to support all comparisons.
     *
     * @see Right
     *
     * @param pOrientation subclass to be tested.
     *
     * @return false when not matched using a subclass.
     */
    protected boolean equalsRight(Orientation pOrientation) {
        return false;
    }

    /**
     * Overridden to support all comparisons.
     *
     * @see Down
     *
     * @param pOrientation subclass to be tested.
     *
     * @return false when not matched using a subclass.
     */
    protected boolean equalsDown(Orientation pOrientation) {
        return false;
    }

    /**
     * Overridden to support all comparisons.
     *
     * @see Left
     *
     * @param pOrientation subclass to be tested.
     *
     * @return false when not matched using a subclass.
     */
    protected boolean equalsLeft(Orientation pOrientation) {
        return false;
    }

    /**
     * Uses a pair of orientations to determine if they match.
     * 
     * @see #equalsLeft(com.calnelor.image.Orientation)
     * @see #equalsDown(com.calnelor.image.Orientation)
     * @see #equalsRight(com.calnelor.image.Orientation)
     * @see #equalsUp(com.calnelor.image.Orientation)
     */
    public boolean equals(Object pObject) {
        // Equality uses double dispatch. For example, RIGHT.equals(x) calls x.equalsRight(RIGHT),
        // which is true only when x is a Right.
        boolean result = false;

        if (pObject instanceof Orientation) {
            // Any new instance of the same subclass is equal to the shared constant, and hashCode
            // matches it.
            result = equalsOrientation((Orientation) pObject);
        }

        return result;
    }

    public int hashCode() {
        return getClass().hashCode();
    }

    /**
     * @return true when this is {@link #UP}.
     */
    public boolean isUp() {
        return false;
    }

    /**
     * @return true when this is {@link #RIGHT}.
     */
    public boolean isRight() {
        return false;
    }

    /**
     * @return true when this is {@link #DOWN}.
     */
    public boolean isDown() {
        return false;
    }

    /**
     * @return true when this is {@link #LEFT}.
     */
    public boolean isLeft() {
        return false;
    }

    /**
     * @return the {@link Orientation} that results from rotating 90 degrees.
     */
    public abstract Orientation rotateRight();

    /**
     * @return the {@link Orientation} that results from rotating -90 degrees.
     */
    public abstract Orientation rotateLeft();

    /**
     * Properly sublcass {@link #equals(java.lang.Object)} so that this code can
     * be used properly.
     *
     * @param pOrientation instance that is having
     *            {@link #equals(java.lang.Object)} applied.
     *
     * @see #equalsDown(com.calnelor.image.Orientation)
     * @see #equalsLeft(com.calnelor.image.Orientation)
     * @see #equalsRight(com.calnelor.image.Orientation)
     * @see #equalsUp(com.calnelor.image.Orientation)
     *
     * @return true if and only if the two orientation objects are equal.
     */
    protected abstract boolean equalsOrientation(Orientation pOrientation);

    /**
     * Not rotated.
     */
    public static class Up extends Orientation {

        public Up() {
            super();
        }

        /**
         * @see Orientation#equalsOrientation(com.calnelor.image.Orientation)
         * 
         * @param pOrientation instance to be comparte to this.
         *
         * @return pOrientation.equalsUp(this).
         */
        protected boolean equalsOrientation(Orientation pOrientation) {
            return pOrientation.equalsUp(this);
        }

        /**
         * @return true
         */
        protected boolean equalsUp(Orientation pOrientation) {
            return true;
        }

        /**
         * @see Orientation#rotateRight()
         */
        public Orientation rotateRight() {
            // Rotating right from Up gives Right, and four right turns return to Up; rotateLeft
            // always undoes rotateRight.
            return RIGHT;
        }

        /**
         * @see Orientation#rotateLeft()
         */
        public Orientation rotateLeft() {
            return LEFT;
        }

        public String toString() {
            return "Orientation[Up]";
        }

        /**
         * @return true
         */
        @Override
        public boolean isUp() {
            return true;
        }
    }

    /**
     * Rotated once to the right.
     */
    public static class Right extends Orientation {

        public Right() {
            super();
        }

        /**
         * @see Orientation#equalsOrientation(com.calnelor.image.Orientation)
         * 
         * @param pOrientation instance to be comparte to this.
         *
         * @return pOrientation.equalsRight(this).
         */
        protected boolean equalsOrientation(Orientation pOrientation) {
            return pOrientation.equalsRight(this);
        }

        /**
         * @return true
         */
        protected boolean equalsRight(Orientation pOrientation) {
            return true;
        }

        /**
         * @see Orientation#rotateRight()
         */
        public Orientation rotateRight() {
            // Right turned right again is upside down.
            return DOWN;
        }

        /**
         * @see Orientation#rotateLeft()
         */
        public Orientation rotateLeft() {
            return UP;
        }

        public String toString() {
            return "Orientation[Right]";
        }

        /**
         * @return true
         */
        @Override
        public boolean isRight() {
            return true;
        }
    }

    /**
     * Rotated twice such that the source image is upside down.
     */
    public static class Down extends Orientation {

        public Down() {
            super();
        }

        /**
         * @see Orientation#equalsOrientation(com.calnelor.image.Orientation)
         * 
         * @param pOrientation instance to be comparte to this.
         *
         * @return pOrientation.equalsDown(this).
         */
        protected boolean equalsOrientation(Orientation pOrientation) {
            return pOrientation.equalsDown(this);
        }

        /**
         * @return true
         */
        protected boolean equalsDown(Orientation pOrientation) {
            return true;
        }

        /**
         * @see Orientation#rotateRight()
         */
        public Orientation rotateRight() {
            // Down turned right gives Left.
            return LEFT;
        }

        /**
         * @see Orientation#rotateLeft()
         */
        public Orientation rotateLeft() {
            return RIGHT;
        }

        public String toString() {
            return "Orientation[Down]";
        }

        /**
         * @return true
         */
        @Override
        public boolean isDown() {
            return true;
        }
    }

    /**
     * Rotated left. -90 degree rotation or 90 degrees to the left.
     */
    public static class Left extends Orientation {

        public Left() {
            super();
        }

        /**
         * @see Orientation#equalsOrientation(com.calnelor.image.Orientation)
         * 
         * @param pOrientation instance to be comparte to this.
         *
         * @return pOrientation.equalsLeft(this).
         */
        protected boolean equalsOrientation(Orientation pOrientation) {
            return pOrientation.equalsLeft(this);
        }

        /**
         * @return true
         */
        protected boolean equalsLeft(Orientation pOrientation) {
            return true;
        }

        /**
         * @see Orientation#rotateRight()
         */
        public Orientation rotateRight() {
            // Left turned right gives Up, which closes the cycle.
            return UP;
        }

        /**
         * @see Orientation#rotateLeft()
         */
        public Orientation rotateLeft() {
            return DOWN;
        }

        public String toString() {
            return "Orientation[Left]";
        }

        /**
         * @return true
         */
        @Override
        public boolean isLeft() {
            return true;
        }
    }
}
