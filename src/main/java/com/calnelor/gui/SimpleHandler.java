package com.calnelor.gui;

import com.calnelor.thread.ThreadWorker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import org.apache.log4j.Logger;

/**
 * Baseline class for executing actions on simple interactions such as button clicks.
 */
public abstract class SimpleHandler implements Runnable, ActionListener, KeyListener, WindowListener {

    /**
     * The worker that runs handlers set up for a separate thread.
     */
    private static final ThreadWorker gWorker =
        new ThreadWorker("SimpleHandler Worker");

    /**
     * A reference to a logger.
     */
    private final Logger fLogger;

    /**
     * A message to log should the action throw an exception. 
     */
    private final String fMessage;

    /**
     * Execute the action in this object in a separate thread.  Careful, ActionEvent or KeyEvent are
     * set asynchronously when using separate threads.
     */
    private final boolean fSeparateThread;

    /**
     * An event that may be setup by the caller calling actionPerformed().
     */
    private ActionEvent fActionEvent = null;

    /**
     * An event that may be setup by the caller calling keyReleased().
     */
    private KeyEvent fKeyEvent = null;

    /**
     * An event that may be setup by the caller calling windowClosing().
     */
    private WindowEvent fWindowEvent = null;

    /**
     * Constructor with a logger and message to display on error.
     * @param pLogger an existing logger or null if none (errors will be ignored).
     * @param pMessage error message to display upon exception if pLogger is provided.
     */
    protected SimpleHandler(Logger pLogger, String pMessage) {
        // Defaults to running the action on the calling thread.
        this(pLogger, pMessage, false);
    }

    /**
     * Constructor with a logger and message to display on error.
     * @param pLogger an existing logger or null if none (errors will be ignored).
     * @param pMessage error message to display upon exception if pLogger is provided.
     * @param pSeparateThread if TRUE, execute the action in a separate thread.  Careful,
     * ActionEvent or KeyEvent are set asynchronously when using separate threads.
     */
    protected SimpleHandler(Logger pLogger, String pMessage, boolean pSeparateThread) {
        fLogger = pLogger;
        fMessage = pMessage;
        fSeparateThread = pSeparateThread;
    }

    /**
     * Get the action event.
     * @return the action event.
     */
    public ActionEvent getActionEvent() {
        return fActionEvent;
    }

    /**
     * Get the key event.
     * @return the key event.
     */
    public KeyEvent getKeyEvent() {
        return fKeyEvent;
    }

    /**
     * Get the window event.
     * @return the window event.
     */
    public WindowEvent getWindowEvent() {
        return fWindowEvent;
    }

    /**
     * Set the action event.  
     * @param pActionEvent the action event that is set before run() is called.
     */
    private void setActionEvent(ActionEvent pActionEvent) {
        fActionEvent = pActionEvent;
    }

    /**
     * Set the key event.  
     * @param pKeyEvent the key event that is set before run() is called.
     */
    private void setKeyEvent(KeyEvent pKeyEvent) {
        fKeyEvent = pKeyEvent;
    }

    /**
     * Set the window event.  
     * @param pWindowEvent the window event that is set before run() is called.
     */
    public void setWindowEvent(WindowEvent pWindowEvent) {
        fWindowEvent = pWindowEvent;
    }

    /**
     * The callback from ActionListener.  This method sets the ActionEvent and then calls run()
     * to perform the action.  The ActionEvent is set at null immediately afterwards.
     * @param ae the ActionEvent for which a reference is available until run() returns.
     */
    public final void actionPerformed(ActionEvent ae) {
        setActionEvent(ae);
        if (fSeparateThread) {
            // The worker runs this handler later, so the event stays set after this method returns
            // and is never cleared here; a second click before the worker runs overwrites it.
            gWorker.enqueueAsync(this);
        }
        else {
            try {
                // run() catches every Throwable, so the finally block and this listener never see
                // the action's failure.
                run();
            }
            finally {
                // Clearing in finally keeps getActionEvent() non-null only while run() executes,
                // even when run() throws.
                setActionEvent(null);
            }
        }
    }

    /**
     * Nothing to do here.
     * @param pKeyEvent the event.
     * @see java.awt.event.KeyListener#keyTyped(java.awt.event.KeyEvent)
     */
    public void keyTyped(KeyEvent pKeyEvent) {
    }

    /**
     * Nothing to do here.
     * @param pKeyEvent the event.
     * @see java.awt.event.KeyListener#keyPressed(java.awt.event.KeyEvent)
     */
    public void keyPressed(KeyEvent pKeyEvent) {
    }

    /**
     * The callback from KeyListener.  This method sets the KeyEvent and then calls run()
     * to perform the action.  The KeyEvent is set at null immediately afterwards.
     * @param pKeyEvent  the KeyEvent for which a reference is available until run() returns.
     */
    public void keyReleased(KeyEvent pKeyEvent) {
        setKeyEvent(pKeyEvent);
        if (fSeparateThread) {
            // Same as actionPerformed: the queued run reads whatever KeyEvent is current when the
            // worker gets to it, and the event is not reset afterwards.
            gWorker.enqueueAsync(this);
        }
        else {
            try {
                run();
            }
            finally {
                // Reset even on failure so a later direct call to getKeyEvent() does not see a
                // stale event.
                setKeyEvent(null);
            }
        }
    }

    /**
     * Nothing to do here.
     * @param pWindowEvent the event.
     * @see java.awt.event.WindowListener#windowOpened(java.awt.event.WindowEvent)
     */
    public void windowOpened(WindowEvent pWindowEvent) {
    }

    /**
     * Nothing to do here.
     * @param pWindowEvent the event.
     * @see java.awt.event.WindowListener#windowClosed(java.awt.event.WindowEvent)
     */
    public void windowClosed(WindowEvent pWindowEvent) {
    }

    /**
     * Nothing to do here.
     * @param pWindowEvent the event
     * @see java.awt.event.WindowListener#windowIconified(java.awt.event.WindowEvent)
     */
    public void windowIconified(WindowEvent pWindowEvent) {
    }

    /**
     * Nothing to do here.
     * @param pWindowEvent the event.
     * @see java.awt.event.WindowListener#windowDeiconified(java.awt.event.WindowEvent)
     */
    public void windowDeiconified(WindowEvent pWindowEvent) {
    }

    /**
     * Nothing to do here.
     * @param pWindowEvent the event.
     * @see java.awt.event.WindowListener#windowActivated(java.awt.event.WindowEvent)
     */
    public void windowActivated(WindowEvent pWindowEvent) {
    }

    /**
     * Nothing to do here.
     * @param pWindowEvent the event.
     * @see java.awt.event.WindowListener#windowDeactivated(java.awt.event.WindowEvent)
     */
    public void windowDeactivated(WindowEvent pWindowEvent) {
    }

    /**
     * The callback from WindowListener.  This method sets the WindowEvent and then calls run()
     * to perform the action.  The WindowEvent is set at null immediately afterwards.
     * @param pWindowEvent the WindowEvent for which a reference is available until run() returns.
     */
    public void windowClosing(WindowEvent pWindowEvent) {
        setWindowEvent(pWindowEvent);
        if (fSeparateThread) {
            // The window event is left set when queued; a later windowClosing before the worker
            // runs replaces it.
            gWorker.enqueueAsync(this);
        }
        else {
            try {
                run();
            }
            finally {
                // Reset in finally so the event is visible only for the duration of run().
                setWindowEvent(null);
            }
        }
    }

    /**
     * Run the action.  Exceptions will be logged and the object's error handler called, allowing for splitting the
     * handling of checked and unchecked exceptions.
     * @see java.lang.Runnable#run()
     */
    public final void run() {
        try {
            // Any Throwable, including Errors, is caught here so a failing action never propagates
            // into the event dispatch thread or the worker.
            principleAction();
        } catch (Throwable thr) {
            // With a null logger the error is dropped silently, but handleError() still runs.
            if (doLogError() && (fLogger != null)) {
                fLogger.error(fMessage, thr);
            }
            // Called whether or not the error was logged, so subclasses can react even when
            // doLogError() returns false.
            handleError();
        }
    }

    /**
     * Perform the main action.
     */
    protected abstract void principleAction();

    /**
     * Error handler called when an exception is thrown while running.  By default, do nothing.
     */
    public void handleError() {
    }

    /**
     * Should an error be default logged.
     * @return true to log an error, false otherwise.  By default this is true.
     */
    public boolean doLogError() {
        // Subclasses return false to suppress the default log entry and rely on handleError()
        // alone.
        return true;
    }

    /**
     * Subclass of SimpleHandler that is specific to an action.
     */
    public static abstract class Action extends SimpleHandler {

        /**
         * Constructor with a logger and an error message.
         * @param pLogger an existing logger or null (errors will be ignored).
         * @param pMessage the message to display on error.
         */
        protected Action(Logger pLogger, String pMessage) {
            super(pLogger, pMessage);
        }

        /**
         * Constructor with a logger and an error message.
         * @param pLogger an existing logger or null (errors will be ignored).
         * @param pMessage the message to display on error.
         * @param pSeparateThread if TRUE, execute the action in a separate thread.  Careful,
         * ActionEvent or KeyEvent are set asynchronously when using separate threads.
         */
        protected Action(Logger pLogger, String pMessage, boolean pSeparateThread) {
            super(pLogger, pMessage, pSeparateThread);
        }

        /**
         * Perform the action.
         * @see com.calnelor.gui.SimpleHandler#principleAction()
         */
        @Override
        protected void principleAction() {
            // Maps the generic action onto the no-argument callback; the ActionEvent is reachable
            // through getActionEvent() while it runs.
            actionPerformed();
        }

        /**
         * Call-back for a clicked button.
         */
        public abstract void actionPerformed();
    }

    /**
     * Subclass of SimpleHandler that is specific to handling the keyReleased event.
     */
    public static abstract class KeyRelease extends SimpleHandler {

        /**
         * Constructor with a logger and an error message.
         * @param pLogger an existing logger or null (errors will be ignored).
         * @param pMessage the message to display on error.
         */
        protected KeyRelease(Logger pLogger, String pMessage) {
            super(pLogger, pMessage);
        }

        /**
         * Constructor with a logger and an error message.
         * @param pLogger an existing logger or null (errors will be ignored).
         * @param pMessage the message to display on error.
         * @param pSeparateThread if TRUE, execute the action in a separate thread.  Careful,
         * ActionEvent or KeyEvent are set asynchronously when using separate threads.
         */
        protected KeyRelease(Logger pLogger, String pMessage, boolean pSeparateThread) {
            super(pLogger, pMessage, pSeparateThread);
        }

        /**
         * Perform the action upon a key released.
         * @see com.calnelor.gui.SimpleHandler#principleAction()
         */
        @Override
        protected void principleAction() {
            // The KeyEvent is reachable through getKeyEvent() while this runs.
            keyReleased();
        }

        /**
         * Called when a key is released.
         */
        public abstract void keyReleased();
    }

    /**
     * Subclass of SimpleHandler that is specific to handling the windowClosing event.
     */
    public static abstract class WindowClosing extends SimpleHandler {

        /**
         * Constructor with a logger and an error message.
         * @param pLogger an existing logger or null (errors will be ignored).
         * @param pMessage the message to display on error.
         */
        protected WindowClosing(Logger pLogger, String pMessage) {
            super(pLogger, pMessage);
        }

        /**
         * Constructor with a logger and an error message.
         * @param pLogger an existing logger or null (errors will be ignored).
         * @param pMessage the message to display on error.
         * @param pSeparateThread if TRUE, execute the action in a separate thread.  Careful,
         * ActionEvent or KeyEvent are set asynchronously when using separate threads.
         */
        protected WindowClosing(Logger pLogger, String pMessage, boolean pSeparateThread) {
            super(pLogger, pMessage, pSeparateThread);
        }

        /**
         * Perform the action during window closing.
         * @see com.calnelor.gui.SimpleHandler#principleAction()
         */
        @Override
        protected void principleAction() {
            // The WindowEvent is reachable through getWindowEvent() while this runs.
            windowClosing();
        }

        /**
         * Called on window closing.
         */
        public abstract void windowClosing();
    }
}
