package com.calnelor.gui;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Display a dialog and wait.
 */
public class TimedWarnDialog extends TimedDialog {

    /**
     * Constructor.
     * @param pParent the parent component.
     * @param pTitle the window title.
     * @param pMessage the message to show.
     * @param pSeconds the timeout in seconds.
     */
    public TimedWarnDialog(Component pParent, String pTitle, String pMessage, int pSeconds) {
        // Seconds converted to milliseconds, e.g. 15 becomes 15000.
        super(pParent, pTitle, pMessage, pSeconds * 1000);
    }

    /**
     * Create a JOptionPane
     * @return a JOptionPane for display
     */
    @Override
    protected JOptionPane createOptionPane() {

        // Only a message and warning icon; the single default button closes the dialog.
        JOptionPane result = new JOptionPane(getMessage(), JOptionPane.WARNING_MESSAGE);

        return result;
    }

    /**
     * Main entry point for testing.
     * @param args container for command-line arguments (none defined).
     */
    public static void main(String[] args) {
        try {
            TimedWarnDialog dialog =
                    new TimedWarnDialog(null, "Title", "Warning Message", 15);
            dialog.show();
            // Exits explicitly because the scheduler thread and dialog resources could otherwise
            // keep the JVM alive.
            System.exit(0);
        } catch (Throwable thr) {
            LOG.error("Fatal error.", thr);
        }
    }
}
