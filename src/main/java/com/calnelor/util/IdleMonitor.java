package com.calnelor.util;

import org.apache.log4j.Logger;

/**
 * Runs the task once there has been no activity for the full sleep period, or at once on a manual
 * trigger.
 */
public class IdleMonitor implements Runnable {

    private static final Logger LOG = Logger.getLogger(IdleMonitor.class);

    private final long fFullSleepPeriod;

    public long getFullSleepPeriod() {
        return fFullSleepPeriod;
    }

    private final Runnable fRunnable;

    private Runnable getRunnable() {
        return fRunnable;
    }

    private boolean fManual = false;

    private boolean isManual() {
        return fManual;
    }

    private void setManual(boolean pManual) {
        fManual = pManual;
    }

    private long fLastManualTriggerTime;

    private long getLastManualTriggerTime() {
        return fLastManualTriggerTime;
    }

    private void setLastManualTriggerTime(long pLastManualTriggerTime) {
        this.fLastManualTriggerTime = pLastManualTriggerTime;
    }

    private final Thread fThread;
    private Thread getThread() {
        return fThread;
    }

    public IdleMonitor(String pThreadName, long pFullSleepPeriod,
            Runnable pRunnable) {
        fFullSleepPeriod = pFullSleepPeriod;
        fRunnable = pRunnable;
        fThread = new Thread(this, pThreadName);
        IdleMonitorEventQueue.register();
        getThread().setDaemon(true);
        getThread().start();
    }

    private void executeRunnable() {
        try {
            getRunnable().run();
            // If the task throws, this touch is skipped.
            IdleMonitorEventQueue.touch();  // This resets idle timeout.
        } catch (Throwable thr) {
            LOG.error("Fatal error with the scheduled task.", thr);
        }
    }

    private long handleManual() {
        setManual(false);
        setLastManualTriggerTime(WallClock.currentTimeMillis());
        executeRunnable();
        long nextSleepPeriod = getFullSleepPeriod();
        return nextSleepPeriod;
    }

    /**
     * Manual trigger time counts as activity, so a manual run also delays the next automatic run.
     * Example: period 60000 ms, last activity 45000 ms ago: no run, sleep 15000 ms. Activity 70000
     * ms ago: run now, then sleep 60000 ms.
     */
    private long handleAutomatic() {
        long lastActivity =
                Math.max(IdleMonitorEventQueue.getLastActivity(),
                        getLastManualTriggerTime());
        long idlePeriod = WallClock.currentTimeMillis() - lastActivity;
        long nextSleepPeriod;
        // If more than the specified amount of time has passed since we've
        // seen activity, run now and then wait a regular period of time
        // before checking again.
        if (idlePeriod >= getFullSleepPeriod()) {
            executeRunnable();
            nextSleepPeriod = getFullSleepPeriod();
        } else {
            // Activity was recent; check again at the point where the
            // idle period expires. This will cause the logic to run
            // one period (plus some ms) after the last signal of activity.
            nextSleepPeriod = getFullSleepPeriod() - idlePeriod;
        }
        return nextSleepPeriod;
    }

    /**
     * The flag is set before the interrupt so the woken thread sees it. If the thread is not
     * sleeping, the interrupt stays pending and the next sleep ends at once.
     */
    public void manualTrigger() {
        setManual(true);
        getThread().interrupt();
    }

    /**
     * The loop never exits. The first check happens one full period after start.
     */
    public void run() {
        long nextSleepPeriod = getFullSleepPeriod();
        do {
            try {
                Thread.sleep(nextSleepPeriod);
            } catch (InterruptedException ie) {
                // Do nothing. Interrupts are used for manual trigger.
            }
            // The flag is checked after every wake, so a trigger that lands during a normal
            // timeout is still handled as manual.
            nextSleepPeriod = isManual()
                    ? handleManual()
                    : handleAutomatic();
        } while (true);
    }
}
