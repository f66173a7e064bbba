/*
 * Tracks a status string and a last-update time for each thread that reports through the static
 * update methods. The first update on a thread creates that thread's monitor through a
 * ThreadLocal. The constructor records the calling thread and adds the monitor to the shared
 * synchronized ALL list, from which entries are never removed. allMonitoredThreads copies ALL
 * under its lock so that toReport can iterate without holding it.
 */
package com.calnelor.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import org.apache.commons.lang.time.DateFormatUtils;
import org.apache.log4j.Logger;

public class ThreadMonitor {
  static protected final Logger LOG = Logger.getLogger("com.calnelor.util");

  private static final String FORMAT_STRING = "yyyy-MM-dd HH:mm:ss";
  /**
   * initialValue runs on the first TL.get in each thread, so a monitor exists only for threads
   * that have called update.
   */
  private static final ThreadLocal<ThreadMonitor> TL =
      new ThreadLocal<ThreadMonitor>() {
        @Override
        protected ThreadMonitor initialValue() {
          return new ThreadMonitor();
        }
      };
  public static final Collection<ThreadMonitor> ALL =
      Collections.synchronizedList(new ArrayList<ThreadMonitor>());

  public static void update(String pString) {
    TL.get().updateStatus(pString);
  }

  public static void update() {
    update("Idle");
  }

  public static List<ThreadMonitor> allMonitoredThreads() {
    // Iterating a synchronizedList requires holding its lock; copying keeps that window short and
    // gives callers a snapshot.
    synchronized (ALL) {
      return new ArrayList<>(ALL);
    }
  }

  public static String toReport() {
    StringBuilder builder = new StringBuilder("Active Threads\n");
    for (ThreadMonitor monitor : allMonitoredThreads()) {
      builder.append(monitor).append("\n");
    }
    return builder.toString();
  }

  private final Thread fThread;

  public Thread getThread() {
    return fThread;
  }

  /**
   * Zero means no heartbeat was recorded, and toString prints "Never" for it.
   */
  private long fLastHeartbeat = 0L;

  public long getLastHeartbeat() {
    return fLastHeartbeat;
  }

  private String fStatus = "Initial";

  public String getStatus() {
    return fStatus;
  }

  private TimeZone fTimeZone = TimeZone.getDefault();

  public TimeZone getTimeZone() {
    return fTimeZone;
  }

  public void setTimeZone(TimeZone pTimeZone) {
    fTimeZone = pTimeZone;
  }

  private ThreadMonitor() {
    fThread = Thread.currentThread();
    synchronized (ALL) {
      ALL.add(this);
    }
  }

  public void updateStatus(String pString) {
    fStatus = pString;
    // The time comes from WallClock and is formatted by toString in this monitor's time zone,
    // which defaults to the JVM default.
    fLastHeartbeat = WallClock.currentTimeMillis();
  }

  public String toString() {
    String whenFired =
        (getLastHeartbeat() == 0L)
            ? "Never"
            : DateFormatUtils.format(getLastHeartbeat(), FORMAT_STRING, getTimeZone());
    return String.format(
        "Thread[%s] Last Fired[%s] Status[%s]", getThread().getName(), whenFired, getStatus());
  }
}
