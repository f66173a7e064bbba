package com.calnelor.gui;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Create a component container that is a strip of JButton.
 */
public abstract class StripPanelCreator extends PanelCreator {

    /**
     * Add a component to the strip.
     * @param pComponent the component to add.
     * @return this creator.
     */
    public StripPanelCreator add(JComponent pComponent) {
        getEntries().add(pComponent);
        return this;
    }

    /**
     * Create a strip of buttons.
     * @return a JPanel holding a strip of buttons.
     * @see com.calnelor.gui.PanelCreator#createPanel()
     */
    @Override
    public JPanel createPanel() {
        JPanel result = new JPanel(new BorderLayout());
        JPanel array = new JPanel(createGridLayout());
        for (JComponent button : getEntries()) {
            array.add(button);
        }
        // The strip is placed in one border region of an outer panel, so it keeps its preferred
        // size instead of stretching to fill the container.
        result.add(array, giveOrientation());
        return result;
    }

    /**
     * The grid layout.
     * @return a grid layout.
     */
    protected abstract GridLayout createGridLayout();

    /**
     * A string used as a constraint for BorderLayout.add().
     * @return a string result.
     */
    protected abstract String giveOrientation();

    /**
     * Buttons are in a horizontal row.
     */
    public static class Horizontal extends StripPanelCreator {

        /**
         * @see com.calnelor.gui.StripPanelCreator#createGridLayout()
         */
        @Override
        protected GridLayout createGridLayout() {
            // One row with a column per entry, e.g. 4 buttons give a 1 x 4 grid; must be computed
            // after all add() calls.
            GridLayout result = new GridLayout(1, getEntries().size());
            return result;
        }

        /**
         * @see com.calnelor.gui.StripPanelCreator#giveOrientation()
         */
        @Override
        protected String giveOrientation() {
            String result = BorderLayout.EAST;
            return result;
        }
    }

    /**
     * Buttons are in a vertical column.
     */
    public static class Vertical extends StripPanelCreator {

        /**
         * @see com.calnelor.gui.StripPanelCreator#createGridLayout()
         */
        @Override
        protected GridLayout createGridLayout() {
            // One column with a row per entry, e.g. 3 entries give a 3 x 1 grid.
            GridLayout result = new GridLayout(getEntries().size(), 1);
            return result;
        }

        /**
         * @see com.calnelor.gui.StripPanelCreator#giveOrientation()
         */
        @Override
        protected String giveOrientation() {
            String result = BorderLayout.NORTH;
            return result;
        }
    }
}
