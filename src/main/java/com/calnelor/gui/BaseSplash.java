/*
 * Base for undecorated splash windows whose layout is built on first show. Subclasses supply the
 * panel through makeContents, and the first setVisible(true) adds it, packs the window and centers
 * it. Registered dependent windows are switched to the opposite of the splash state, using the
 * chosen strategy. They are hidden or disabled while the splash shows and restored when it hides.
 */
package com.calnelor.gui;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JPanel;
import javax.swing.JWindow;

import org.apache.log4j.Logger;

/**
 * A base class for splash screens.
 */
public abstract class BaseSplash extends JWindow {
    protected final static Logger LOG = Logger.getLogger(BaseSplash.class);

    /**
     * How a dependent window follows the splash: ENABLE toggles whether it accepts input, and
     * VISIBLE toggles whether it is shown.
     */
    public enum DependentStrategy {
        ENABLE() {
            void handle(Window pWindow, boolean pState) {
                pWindow.setEnabled(pState);
            }},

        VISIBLE() {
            void handle(Window pWindow, boolean pState) {
                pWindow.setVisible(pState);
            }};

        abstract void handle(Window pWindow, boolean pState);
    }

    private boolean fIsInitialized = false;
    private final Collection<Window> fDependentWindows = new ArrayList<Window>();
    private DependentStrategy fStrategy = DependentStrategy.VISIBLE;

    protected boolean getIsInitialized() {
        return fIsInitialized;
    }

    public DependentStrategy getStrategy() {
        return fStrategy;
    }

    protected void setIsInitialized(boolean pIsInitialized) {
        fIsInitialized = pIsInitialized;
    }

    public void setStrategy(DependentStrategy pStrategy) {
        fStrategy = pStrategy;
    }

    protected void centerInScreen() {
        final Dimension screenSize = getToolkit().getScreenSize();
        final Point midpoint =
                new Point(screenSize.width/2, screenSize.height/2);
        centerAt(midpoint);
    }

    /**
     * Centers the window's preferred size on the given point; for example, midpoint (960, 540) and
     * a 400x300 window give location (760, 390).
     */
    protected void centerAt(Point pMidpoint) {
        Dimension windowSize = getPreferredSize();
        int x = pMidpoint.x - (windowSize.width / 2);
        int y = pMidpoint.y - (windowSize.height / 2);
        setLocation(x, y);
    }

    protected void initialize() {
        getContentPane().add(makeContents());
        pack();
        centerInScreen();
    }

    public void addDependent(Window pWindow) {
        fDependentWindows.add(pWindow);
    }

    @Override
    public void setVisible(boolean pFlag) {
        // Dependents are updated on every call, show or hide, before the splash itself changes;
        // with no dependents this loop does nothing.
        for (Window dependentWindow : fDependentWindows) {
            getStrategy().handle(dependentWindow, !pFlag);
        }
        if (pFlag) {
            // Building before super.setVisible means the window is already packed and positioned
            // when it is first drawn.
            if (!getIsInitialized()) {
                initialize();
                setIsInitialized(true);
            }
            toFront();
        }
        super.setVisible(pFlag);
    }

    protected abstract JPanel makeContents();
}
