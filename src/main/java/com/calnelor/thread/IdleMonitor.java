package com.calnelor.thread;

import com.calnelor.util.WallClock;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

/**
 * Periodically checks the monitored objects for idleness and fires the runnable once the entire period has elapsed since the latest
 * {@link IdlenessMonitorable#lastActivity} of any of them, or immediately on a manual trigger.
 */
public class IdleMonitor
    implements Runnable,
               ThreadControllable {
    private static final Logger LOG = Logger.getLogger(IdleMonitor.class);

    /**
     * Per-thread context so the runnable can ask whether the current wake-up came from a manual
     * trigger.
     */
    private static final ThreadLocal<IdleMonitor.Context> TL = new ThreadLocal<Context>() {
        /**
         * Each thread gets its own fresh context.
         *
         * @return a new context for the current thread.
         */
        protected Context initialValue() {
            return new Context();
        }
    };

    public static Context getContext() {
        return TL.get();
    }

    private final long      fFullSleepPeriod;
    private final Runnable  fRunnable;
    private final ThreadControl    fControl = new ThreadControl();
    private final ManualTrigger    fManual  = new ManualTrigger();
    private final MonitorableList  fList    = new MonitorableList();
    private final ScheduledExecutorService fService;
    private       ScheduledFuture<?>       fFuture;

    public IdleMonitor(final String pThreadName,
                       final long pFullSleepPeriod,
                       final Runnable pRunnable,
                       final IdlenessMonitorable... pMonitorables) {
        this.fService = Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory(pThreadName));
        this.fFullSleepPeriod = pFullSleepPeriod;
        this.fRunnable = pRunnable;
        // The manual trigger is itself monitored, so a trigger counts as activity and delays the
        // next idle firing.
        this.fList.add(this.fManual);
        this.fList.addAll(pMonitorables);
        // The first check runs one full period after construction; the executor is created at
        // once, so there is no separate start.
        this.reschedule(this.getFullSleepPeriod());
    }

    public long getFullSleepPeriod() {
        return this.fFullSleepPeriod;
    }

    private Runnable getRunnable() {
        return this.fRunnable;
    }

    /**
     * Get the control state of this thread.
     *
     * @return the control structure.
     */
    public ThreadControl getControl() {
        return this.fControl;
    }

    private void executeRunnable() {
        if (this.getControl()
                .isAlive()) {
            try {
                this.getControl()
                    .setRunning(true);
                this.getRunnable()
                    .run();
            } catch (Throwable t) {
                LOG.error("Fatal error with the scheduled task.",
                          t);
            } finally {
                this.getControl()
                    .setRunning(false);
                // Runs even after a failure, clearing the pending manual trigger and letting each
                // monitored object record that idle work was done.
                this.fList.touch();     // Mark all as seen.
            }
        }
    }

    private void reschedule(final long pDelay) {
        if (this.getControl()
                .isAlive()) {
            this.fFuture = this.fService.schedule(this,
                                                  pDelay,
                                                  TimeUnit.MILLISECONDS);
        } else {
            this.fService.shutdown();
        }
    }

    public void manualTrigger() {
        // Throws if no check is pending because the monitor was stopped before the first schedule.
        // A check whose runnable is running reschedules itself, so only a pending check is
        // replaced.
        final boolean pending = !this.getControl().isRunning() && this.fFuture.cancel(false);
        this.fManual.trigger();
        if (pending) {
            this.reschedule(0L);
        }
    }

    /**
     * If the entire period has elapsed since the latest activity of the monitored objects, or a manual trigger is pending, the runnable is
     * fired.  Otherwise the check is repeated when the remainder of the period has passed.
     */
    public void run() {
        getContext()
            .setManual(this.fManual.isTriggered());
        long nextSleepPeriod = this.getFullSleepPeriod();
        // A pending manual trigger fires regardless of recent activity.
        if (this.fManual.isTriggered()) {
            this.executeRunnable();
        } else {
            final long lastActivity = this.fList.lastActivity();
            final long idlePeriod   = WallClock.currentTimeMillis() - lastActivity;
            if (idlePeriod >= this.getFullSleepPeriod()) {
                this.executeRunnable();
            } else {
                //
                // We woke up early because activity occurred; wait the remaining time:
                //
                nextSleepPeriod = this.getFullSleepPeriod() - idlePeriod;
            }
        }
        // Scheduling stops once the control is no longer alive, as reschedule then shuts the
        // executor down.
        this.reschedule(nextSleepPeriod);
    }

    /**
     * Get thread local information about why I awoke.
     */
    public static class Context {
        private boolean fManual = false;

        public boolean isManual() {
            return this.fManual;
        }

        public void setManual(final boolean pManual) {
            this.fManual = pManual;
        }
    }

    private static class MonitorableList {
        private final List<IdlenessMonitorable> fMonitorables = new ArrayList<IdlenessMonitorable>();

        public void addAll(final IdlenessMonitorable[] pMonitorables) {
            for (final IdlenessMonitorable monitorable : pMonitorables) {
                this.add(monitorable);
            }
        }

        public void add(final IdlenessMonitorable monitorable) {
            // Duplicates by equals are dropped so one object is neither counted nor touched twice.
            if (!this.fMonitorables.contains(monitorable)) {
                this.fMonitorables.add(monitorable);
            }
        }

        public long lastActivity() {
            // With no activity ever reported the result is 0, so the first check finds the whole
            // period elapsed and fires.
            long latest = 0L;
            for (final IdlenessMonitorable monitorable : this.fMonitorables) {
                latest = Math.max(latest,
                                  monitorable.lastActivity());
            }
            return latest;
        }

        public void touch() {
            for (final IdlenessMonitorable monitorable : this.fMonitorables) {
                monitorable.markActionTakenOnIdle();
            }
        }
    }

    /**
     * Used for manually triggers, offsets the reported last activity.
     */
    private static class ManualTrigger
        implements IdlenessMonitorable {
        private long    fLastTrigger = 0;
        private boolean fTriggered   = false;

        public boolean isTriggered() {
            return this.fTriggered;
        }

        public long lastActivity() {
            return this.fLastTrigger;
        }

        public void markActionTakenOnIdle() {
            this.fTriggered = false;
        }

        public void trigger() {
            this.fTriggered = true;
            this.fLastTrigger = WallClock.currentTimeMillis();
        }
    }
}
