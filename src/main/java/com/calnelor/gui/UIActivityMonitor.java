package com.calnelor.gui;

import com.calnelor.util.WallClock;

import java.util.Date;

import org.apache.log4j.Logger;

/**
 * A monitor that accepts user interaction times and action performed times.
 */
public class UIActivityMonitor {

    /**
     * A reference to a logger.
     */
    protected static final Logger LOG = Logger.getLogger("com.calnelor.gui");

    /**
     * Touch to indicate activity on the UI.
     */
    private long fLastUIActivity = 0L;

    /**
     * Touch to indicate an action was performed.
     */
    private long fLastActionTaken = WallClock.currentTimeMillis();

    /**
     * Get the last time there was activity on the UI.
     * @return the last time there was activity on the UI.
     */
    public long getLastUIActivity() {
        return fLastUIActivity;
    }

    /**
     * Get the last time an action was taken.
     * @return the last time an action was taken.
     */
    public long getLastActionTaken() {
        return fLastActionTaken;
    }

    /**
     * Indicate that UI activity has occurred.
     */
    protected void touchUIActivity() {
        fLastUIActivity = WallClock.currentTimeMillis();
    }

    /**
     * Indicate that an action has been taken.
     */
    protected void touchActionTaken() {
        fLastActionTaken = WallClock.currentTimeMillis();
    }

    /**
     * Get the last activity (whether UI activity or an action taken).
     * @return the last activity whether UI activity or an action taken.
     */
    public long lastActivity() {
        // Latest of the two timestamps, e.g. UI at 1000 and action at 1500 gives 1500.
        return Math.max(getLastUIActivity(), getLastActionTaken());
    }

    /**
     * Create an appropriate string for logging.
     * @return a string representation.
     */
    @Override
    public String toString() {
        String result =
            String.format(
                "UI [%s], Action [%s].",
                new Date(getLastUIActivity()), new Date(getLastActionTaken()));
        return result;
    }
}
