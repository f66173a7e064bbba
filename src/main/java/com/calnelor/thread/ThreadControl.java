package com.calnelor.thread;

import org.apache.log4j.Logger;

/**
 * Shared flags between a controlling thread and a worker; they are volatile, so each thread sees
 * the other's changes.
 */
public class ThreadControl {
    protected static final Logger LOG = Logger.getLogger("com.calnelor.util");

    private volatile boolean fAlive   = true;
    private volatile boolean fEnabled = true;
    private volatile boolean fRunning = false;

    public boolean isAlive() {
        return this.fAlive;
    }

    public boolean isEnabled() {
        return this.fEnabled;
    }

    public boolean isRunning() {
        return this.fRunning;
    }

    protected void setRunning(final boolean pRunning) {
        this.fRunning = pRunning;
    }

    public String toString() {
        return String.format("ThreadControl[alive=%s, enabled=%s, running=%s]",
                             this.isAlive(),
                             this.isEnabled(),
                             this.isRunning());
    }

    /**
     * Cause the thread to stop running and to be unable to be re-enabled.
     */
    public void stop() {
        // Both flags are cleared; resume checks alive, so a stopped control can never be
        // re-enabled.
        this.fAlive = false;
        this.fEnabled = false;
    }

    /**
     * Cause the thread to stop what it's doing and to not loop so that it will stop.  The thread's state will be ALIVE, but not ENABLED.
     * It can be brought back by calling {@link ThreadControl#resume()}.
     */
    public void suspend() {
        this.fEnabled = false;
    }

    /**
     * If the thread was previously suspended w/o termination, re-enable it.
     */
    public void resume() {
        if (this.isAlive()) {
            this.fEnabled = true;
        }
    }

    /**
     * Waits until a runnable has returned if the thread has been stopped.
     */
    public void waitForQuiescence() {
        if (this.isAlive()) {
            LOG.warn("Quiescence is only relevant for stopped threads.");
        } else {
            // Polls every 500 ms until the current run finishes; interrupts are swallowed, so this
            // cannot be cut short.
            while (this.isRunning()) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ie) {
                    //
                    // Ignored; keep polling.
                    //
                }
            }
        }
    }
}
