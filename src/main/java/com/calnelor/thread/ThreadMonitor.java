/*
 * Tracks, for each thread, a status string and the time it was last set, so that a report covering
 * every thread can be printed. The first update on a thread creates that thread's monitor through
 * the thread-local, and the constructor adds it to the shared ALL list. This code never removes a
 * monitor from ALL. toReport takes a snapshot of that list and formats one line per monitor.
 */
package com.calnelor.thread;

import com.calnelor.util.WallClock;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import org.apache.commons.lang.time.DateFormatUtils;
import org.apache.log4j.Logger;

/**
 * Keeps track of what thread is doing and for how long.
 */
public class ThreadMonitor {
    protected static final Logger LOG = Logger.getLogger("com.calnelor.util");

    private static final String FORMAT_STRING = "yyyy-MM-dd HH:mm:ss";

    private static final ThreadLocal<ThreadMonitor> TL = new ThreadLocal<ThreadMonitor>() {
        /**
         * Each thread gets its own monitor, registered on first access.
         *
         * @return a new monitor for the current thread.
         */
        protected ThreadMonitor initialValue() {
            return new ThreadMonitor();
        }
    };

    /**
     * Iterating over a synchronized list still needs its lock, so allMonitoredThreads copies it
     * inside synchronized (ALL).
     */
    public static final Collection<ThreadMonitor> ALL = Collections.synchronizedList(new ArrayList<ThreadMonitor>());

    public static void update(final String pString) {
        myMonitor().updateStatus(pString);
    }

    protected static ThreadMonitor myMonitor() {
        return TL.get();
    }

    public static void update() {
        update("Idle");
    }

    public static List<ThreadMonitor> allMonitoredThreads() {
        final List<ThreadMonitor> copy;
        synchronized (ALL) {
            copy = new ArrayList<ThreadMonitor>(ALL);
        }
        // The returned copy does not change when later threads register.
        return copy;
    }

    public static String toReport() {
        final StringBuilder builder = new StringBuilder("Active Threads\n");
        for (final ThreadMonitor monitor : allMonitoredThreads()) {
            builder.append(monitor)
                   .append("\n");
        }
        return builder.toString();
    }

    private final Thread fThread;
    /**
     * Zero means the status was never updated, and toString prints Never for it.
     */
    private       long   fLastHeartbeat = 0;
    private String   fStatus       = "Initial";
    /**
     * Used only to format the heartbeat in toString, and defaults to the JVM zone in effect when
     * the monitor is created.
     */
    private TimeZone fTimeZone     = TimeZone.getDefault();

    /**
     * Being private, a monitor comes only from the thread-local and is bound to the thread that
     * first asked for it.
     */
    private ThreadMonitor() {
        this.fThread = Thread.currentThread();
        synchronized (ALL) {
            ALL.add(this);
        }
    }

    public Thread getThread() {
        return this.fThread;
    }

    public long getLastHeartbeat() {
        return this.fLastHeartbeat;
    }

    public String getStatus() {
        return this.fStatus;
    }

    public TimeZone getTimeZone() {
        return this.fTimeZone;
    }

    public void setTimeZone(final TimeZone pTimeZone) {
        this.fTimeZone = pTimeZone;
    }

    public void updateStatus(final String pStatus) {
        this.fStatus = pStatus;
        // Each status change also refreshes the heartbeat, so the report shows when the current
        // status began.
        this.fLastHeartbeat = WallClock.currentTimeMillis();
    }

    public String toString() {
        // A nonzero heartbeat is formatted as yyyy-MM-dd HH:mm:ss in this monitor's zone, while a
        // fresh monitor prints Last Fired[Never] Status[Initial].
        final String whenFired = (this.getLastHeartbeat() == 0L
                                  ? "Never"
                                  : DateFormatUtils.format(this.getLastHeartbeat(),
                                                           FORMAT_STRING,
                                                           this.getTimeZone()));
        return String.format("Thread[%s] Last Fired[%s] Status[%s]",
                             this.getThread()
                                 .getName(),
                             whenFired,
                             this.getStatus());
    }
}
