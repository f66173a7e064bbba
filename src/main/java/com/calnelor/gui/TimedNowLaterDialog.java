package com.calnelor.gui;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Display a dialog and wait.
 */
public class TimedNowLaterDialog extends TimedDialog {

    private static final String OPTION_NOW = "Now";

    private static final String OPTION_LATER = "Later";

    private static final Object[] OPTIONS = new Object[] {OPTION_NOW, OPTION_LATER};

    private final JOptionPane vPane;

    /**
     * Constructor.
     * @param pParent the parent component.
     * @param pTitle the window title.
     * @param pMessage the message to show.
     * @param pSeconds the timeout in seconds.
     */
    public TimedNowLaterDialog(Component pParent, String pTitle, String pMessage, int pSeconds) {
        // Seconds converted to milliseconds, e.g. 10 becomes 10000.
        super(pParent, pTitle, pMessage, pSeconds * 1000);
        // The pane is built once and reused, so its value stays readable after show() returns.
        vPane = new JOptionPane(pMessage, JOptionPane.QUESTION_MESSAGE, JOptionPane.DEFAULT_OPTION, null, OPTIONS);
    }

    /**
     * Get the option panel containing the value.
     * @return the option panel containing the value.
     */
    private JOptionPane getPane() {
        return vPane;
    }

    /**
     * Did the user choose OPTION_NOW
     * @return true if the user chose OPTION_NOW
     */
    public boolean isNow() {
        // Identity comparison works because JOptionPane returns the same option object that was
        // passed in.
        boolean result = (getPane().getValue() == OPTION_NOW);
        return result;
    }

    /**
     * Did the user choose OPTION_LATER
     * @return true if the user chose OPTION_LATER
     */
    public boolean isLater() {
        boolean result = (getPane().getValue() == OPTION_LATER);
        return result;
    }

    /**
     * Has the user not chosen at all?
     * @return true if the user has not chosen an option.
     */
    public boolean isUnselected() {
        // null covers the window being closed; UNINITIALIZED_VALUE covers a timeout before any
        // choice.
        boolean result = (getPane().getValue() == null)
                  || (getPane().getValue() == JOptionPane.UNINITIALIZED_VALUE);
        return result;
    }

    /**
     * Create a JOptionPane
     * @return a JOptionPane for display
     */
    @Override
    protected JOptionPane createOptionPane() {

        // Returns the stored pane rather than a new one so isNow() and isLater() read the value
        // the user picked.
        JOptionPane result = getPane();

        return result;
    }

    /**
     * Main entry point for testing.
     * @param args container for command-line arguments (none defined).
     */
    public static void main(String[] args) {
        try {
            TimedNowLaterDialog dialog =
                    new TimedNowLaterDialog(null, "Title", "Do action now or later?", 10);
            dialog.show();
            LOG.error("<now,later,unselected>: <" + dialog.isNow() + ", " + dialog.isLater() + ", " + dialog.isUnselected() + ">");
            System.exit(0);
        } catch (Throwable thr) {
            LOG.error("Fatal error.", thr);
        }
    }
}
