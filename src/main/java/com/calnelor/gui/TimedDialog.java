package com.calnelor.gui;

import com.calnelor.thread.NamedThreadFactory;

import java.awt.Component;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * Display a dialog and wait.
 */
public abstract class TimedDialog implements Runnable {

    protected static final Logger LOG = Logger.getLogger(TimedDialog.class);

    private JDialog fDialog;

    /**
     * A parent window or frame for decorating
     */
    private final Component fParent;

    /**
     * Window title.
     */
    private final String fTitle;

    /**
     * Message to display.
     */
    private final String fMessage;

    /**
     * Timeout in milliseconds.
     */
    private final int fTimeout;

    /**
     * Is the dialog closed.
     */
    private boolean fClosed = false;

    /**
     * Is the dialog expired.
     */
    private boolean fExpired = false;

    /**
     * Has the dialog been initialized?
     */
    private boolean fInitialized = false;

    /**
     * A worker to close the dialog on a timeout.
     */
    private final ScheduledExecutorService fService =
        Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory("TimedDialog"));

    /**
     * Constructor.
     * @param pParent the parent component.
     * @param pTitle the window title.
     * @param pMessage the message to show.
     * @param pTimeout the timeout in milliseconds.
     */
    protected TimedDialog(Component pParent, String pTitle, String pMessage, int pTimeout) {
        fParent = pParent;
        fTitle = pTitle;
        fMessage = pMessage;
        fTimeout = pTimeout;
    }

    /**
     * Get the dialog.
     * @return the dialog.
     */
    private JDialog getDialog() {
        return fDialog;
    }

    /**
     * Get the parent component.
     * @return the parent component.
     */
    protected Component getParent() {
        return fParent;
    }

    /**
     * Get the window title.
     * @return the window title.
     */
    protected String getTitle() {
        return fTitle;
    }

    /**
     * Get the message to show.
     * @return the message to show.
     */
    protected String getMessage() {
        return fMessage;
    }

    /**
     * Get the timeout used for closing the window.
     * @return the timeout used for closing the window in milliseconds.
     */
    private int getTimeout() {
        return fTimeout;
    }

    /**
     * Has the dialog been closed.
     * @return true if the dialog has been closed, false otherwise.
     */
    public boolean getClosed() {
        return fClosed;
    }

    /**
     * Has the dialog been initialized, that is, has show() created the dialog.
     * @return true if the dialog has been initialized, false otherwise.
     */
    public boolean isInitialized() {
        return fInitialized;
    }

    /**
     * Has the dialog expired.
     * @return true if the dialog has expired, false otherwise.
     */
    public boolean isExpired() {
        return fExpired;
    }

    /**
     * Show a modal dialog and wait for resolution.
     */
    public void show() {

        JOptionPane pane = createOptionPane();
        // The dialog must exist before the timer is scheduled, since run() disposes it.
        fDialog = pane.createDialog(getParent(), getTitle());

        // Timer starts before the dialog is shown; if it fires first, run() will dispose a dialog
        // that has not yet appeared.
        ScheduledFuture<?> timedBackgroundClose =
                fService.schedule(this, getTimeout(), TimeUnit.MILLISECONDS);

        fInitialized = true;

        // Blocks until the user answers or run() disposes the dialog on timeout.
        displayDialogAndBlock();

        // Set after the dialog returns so a late timer firing sees the dialog closed and does
        // nothing.
        fClosed = true;

        if (!timedBackgroundClose.isDone()) {
            // Passing false lets a close already in progress finish rather than interrupting it.
            timedBackgroundClose.cancel(false);
        }
    }

    /**
     * Show the dialog and block until it is closed.
     */
    protected void displayDialogAndBlock() {
        getDialog().setVisible(true);
    }

    /**
     * Close the dialog and return control.
     */
    protected void closeDialogAndUnblock() {
        getDialog().dispose();
    }

    /**
     * Create a JOptionPane
     * @return a JOptionPane for display
     */
    protected abstract JOptionPane createOptionPane();

    /**
     * Close the dialog as it has timed out.
     */
    public void run() {
        // Skips expiry when the user already closed the dialog, so fExpired stays false on a
        // normal answer.
        if (!getClosed()) {
            fExpired = true;
            closeDialogAndUnblock();
        }
    }
}
