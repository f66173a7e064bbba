/*
 * Polls the mouse pointer once per second from a background execution and records UI activity
 * whenever its position differs from the last poll. A single instance holds the last location and
 * a UIActivityMonitor. The static query and the IdlenessMonitorable methods read or update that
 * monitor.
 */
package com.calnelor.gui;

import com.calnelor.thread.ContinuousExecution;
import com.calnelor.thread.IdlenessMonitorable;
import com.calnelor.util.WallClock;

import java.awt.MouseInfo;
import java.awt.Point;

import org.apache.log4j.Logger;

/**
 * Monitor UI activity from the mouse. Registers whenever mouse has been moved.
 * Note that even slight movement will count as activity.
 */
public class MouseActivityMonitor implements Runnable, IdlenessMonitorable {
    protected static final Logger LOG = Logger.getLogger("com.calnelor.gui");

    private static final MouseActivityMonitor INSTANCE = new MouseActivityMonitor();

    public static boolean hasMouseMovedSinceLast(long pMillisPeriod) {
        // Compares the last activity time with now minus the period: for a 5000 ms period,
        // activity 3000 ms ago passes and activity 6000 ms ago does not.
        return (INSTANCE.fActivityMonitor.getLastUIActivity()
                >= WallClock.currentTimeMillis() - pMillisPeriod);
    }

    public static MouseActivityMonitor getInstance() {
        return INSTANCE;
    }

    /*
     * 1000 milliseconds = 1 second polling
     */
    private static final ContinuousExecution RUNNER =
            new ContinuousExecution(1000, new Runner(), "MouseActivityMonitor");

    static {
        // Polling starts during class initialization; INSTANCE is declared above RUNNER, so it
        // already exists when the first poll runs.
        RUNNER.start(true);
    }

    private final UIActivityMonitor fActivityMonitor = new UIActivityMonitor();
    /**
     * Starting at the origin means the first poll counts as movement unless the pointer sits
     * exactly at (0, 0).
     */
    private Point fLastLocation = new Point(0, 0);

    private MouseActivityMonitor() {
        // noop
    }

    private void checkMouse() {
        Point currentLocation = MouseInfo.getPointerInfo().getLocation();
        if (!currentLocation.equals(fLastLocation)) {
            fActivityMonitor.touchUIActivity();
            fLastLocation = currentLocation;
        }
    }

    public String toString() {
        return String.format("Mouse at [%s] since [%s].", fLastLocation,
                fActivityMonitor);
    }

    @Override
    public long lastActivity() {
        return fActivityMonitor.lastActivity();
    }

    @Override
    public void markActionTakenOnIdle() {
        fActivityMonitor.touchActionTaken();
    }

    public void run() {
        checkMouse();
    }

    private static class Runner implements Runnable {
        public void run() {
            INSTANCE.checkMouse();
        }
    }
}
