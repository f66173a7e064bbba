package com.calnelor.thread;

import com.calnelor.util.WallClock;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Continuously fires the runnable, one execution at a time, until stopped.  Invocations do not overlap and are spaced in time at the
 * specified period.
 */
public class ContinuousExecution
    implements ThreadControllable {
    protected static final Logger LOG = Logger.getLogger(ContinuousExecution.class);

    private final ThreadControl fControl = new ThreadControl();

    private long fFireTime = 0;

    private final AtomicLong            fIterations      = new AtomicLong();
    private       int                   fPeriod          = 1000;
    private       Runnable              fAction;
    private       ScheduledExecutorService fService;
    private       ScheduledFuture          fFuture        = null;
    private       NamedThreadFactory       fThreadFactory = null;

    public ContinuousExecution(final int pPeriod,
                               final Runnable pRunnable,
                               final String pThreadName) {
        this.setPeriod(pPeriod);
        this.fAction = pRunnable;
        this.createThreadFactory(pThreadName);
    }

    public ContinuousExecution(final long pPeriod,
                               final Runnable pRunnable,
                               final String pThreadName) {
        this((int)pPeriod,
             pRunnable,
             pThreadName);
    }

    /**
     * The period between iterations.
     *
     * @return the fixed period.
     */
    public int getPeriod() {
        return this.fPeriod;
    }

    /**
     * Get the control structure.
     *
     * @return the control state.
     */
    public ThreadControl getControl() {
        return this.fControl;
    }

    private long getFireTime() {
        return this.fFireTime;
    }

    private void setPeriod(final int pPeriod) {
        this.fPeriod = pPeriod;
    }

    private void setFireTime(final long pFireTime) {
        this.fFireTime = pFireTime;
    }

    private void createThreadFactory(final String pName) {
        this.fThreadFactory = new NamedThreadFactory(pName);
    }

    private void schedule(final long pDelay) {
        this.fFuture = this.fService.schedule(new ContinuousExecution.Runner(),
                                              pDelay,
                                              TimeUnit.MILLISECONDS);
    }

    private void reschedule() {
        if (this.getControl()
                .isAlive()) {
            // Time spent since this run fired, so the next run starts one period after the
            // previous start; a run of 300 ms with a 1000 ms period gives a 700 ms delay.
            final long workTime = WallClock.currentTimeMillis() - this.getFireTime();
            // A run longer than the period gives a negative remainder, clamped to 0 so the next
            // run starts at once instead of overlapping.
            final long delay    = Math.max(this.getPeriod() - workTime,
                                           0L);
            this.schedule(delay);
        } else {
            // Once stopped, no further run is scheduled, the executor is shut down and any thread
            // blocked in waitForTermination is woken.
            synchronized (this) {
                this.fService.shutdown();
                this.notifyAll();
            }
        }
    }

    /**
     * Starts the thread executor immediately, waiting for a full period before the {@code pRunnable} fires and completes.
     *
     * @return self, for daisy chaining.
     */
    public ContinuousExecution start() {
        this.start(false);
        return this;
    }

    /**
     * Starts the thread executor, waiting for a full period before the {@code pRunnable} fires and completes, unless instructed to
     * {@code pRunImmediately}.
     *
     * @param pRunImmediately if {@code true}, the action will fire immediately; other
     *                        action will wait for the normal period interval.
     * @return self, for daisy chaining.
     */
    public ContinuousExecution start(final boolean pRunImmediately) {
        // The executor is created only once; a second start is logged and ignored, so the first
        // delay choice stands.
        if (this.fService == null) {
            this.fService = Executors.newSingleThreadScheduledExecutor(this.fThreadFactory);
            final int delay = (pRunImmediately
                               ? 0
                               : this.getPeriod());
            this.schedule(delay);
        } else {
            LOG.error("Thread service was already started.  Ignoring latest attempt.");
        }
        return this;
    }

    /**
     * Start the action immediately, using the current wait queue, but keeping all periods the same.
     */
    public void triggerNow() {
        // Only a pending run that is cancelled before it begins is replaced; if the run is already
        // executing, cancel fails and nothing changes.
        if ((this.fFuture != null) &&
            this.fFuture.cancel(false)) {
            this.schedule(0L);
        }
    }

    /**
     * Change the period and implement the new period immediately, knowing how much time is elapsed in the current period.
     *
     * @param pNewPeriod the new period to adopt; must be greater than zero, otherwise the change is rejected and logged.
     */
    public synchronized void changePeriod(final int pNewPeriod) {
        if (pNewPeriod != this.getPeriod()) {
            if (pNewPeriod > 0) {
                if (this.fService == null) {     // Not yet started
                    this.setPeriod(pNewPeriod);
                } else if (this.fThreadFactory.originatedCurrent()) {
                    this.setPeriod(pNewPeriod);
                } else {
                    final long nextFire;
                    // Without a pending run the action is running, and its runner reschedules
                    // with the new period; so only a pending run that is cancelled is replaced.
                    boolean replace = false;
                    if (this.fFuture == null) {
                        nextFire = pNewPeriod;
                    } else {
                        // With a 1000 ms period and 400 ms remaining, 600 ms have passed; a new
                        // period of 500 ms then fires in 0 ms, one of 2000 ms in 1400 ms.
                        final long remaining    = this.fFuture.getDelay(TimeUnit.MILLISECONDS);
                        final long alreadyWaited = this.getPeriod() - remaining;
                        nextFire = Math.max(pNewPeriod - alreadyWaited,
                                            0L);
                        replace = this.fFuture.cancel(false);
                    }
                    this.setPeriod(pNewPeriod);
                    //
                    // If we passed the next firing time, then it will be scheduled now:
                    //
                    if (replace) {
                        this.schedule(nextFire);
                    }
                }
            } else {
                LOG.error(String.format("Invalid sleep time: %d ms.",
                                        pNewPeriod));
            }
        }
    }

    /**
     * Change the period; the value is truncated to an int and handled like {@link #changePeriod(int)}.
     *
     * @param pNewPeriod the new period to adopt; must be greater than zero, otherwise the change is rejected and logged.
     */
    public synchronized void changePeriod(final long pNewPeriod) {
        // A long above the int range wraps when cast and may turn negative, which is then rejected
        // as invalid.
        this.changePeriod((int)pNewPeriod);
    }

    /**
     * Blocks until the execution has been stopped and the runner has noticed it.
     *
     * @throws InterruptedException if the waiting thread is interrupted.
     */
    public void waitForTermination()
        throws InterruptedException {
        synchronized (this) {
            // Waits for the notify from reschedule after stop, unless the runner has already
            // stopped and shut the executor down.
            while ((this.fService == null) || !this.fService.isShutdown()) {
                this.wait();
            }
        }
    }

    public String toString() {
        return String.format("ContinuousExecution(%d ms)[%d iterations]: %s",
                             this.getPeriod(),
                             this.fIterations.get(),
                             this.getControl()
                                 .toString());
    }

    private class Runner
        implements Runnable {
        public synchronized void run() {
            // Cleared first so triggerNow and changePeriod see no pending run while this one is
            // executing.
            ContinuousExecution.this.fFuture = null;
            // Recorded before the action so the action's own duration counts against the period.
            ContinuousExecution.this.setFireTime(WallClock.currentTimeMillis());
            // A suspended control skips the action but still reschedules, so resume takes effect
            // on the next tick.
            if (ContinuousExecution.this.getControl()
                                        .isEnabled() && ContinuousExecution.this.getControl()
                                                                                .isAlive()) {
                ContinuousExecution.this.fIterations.incrementAndGet();
                try {
                    ThreadMonitor.update("Fired.");
                    ContinuousExecution.this.getControl()
                                            .setRunning(true);
                    ContinuousExecution.this.fAction.run();
                } catch (Throwable thr) {
                    LOG.error("Fatal error.",
                              thr);
                } finally {
                    ContinuousExecution.this.getControl()
                                            .setRunning(false);
                    ThreadMonitor.update("Finished.");
                }
            }
            // Always runs, even when the action was skipped or failed; this is the only place the
            // next run is scheduled.
            ContinuousExecution.this.reschedule();
        }
    }

    public static void main(final String[] args) {
        try {
            //
            // Points to a runnable that increases the wait time by 2x:
            //
            final MultiRunnable indirection = new MultiRunnable();
            final ContinuousExecution runner      = new ContinuousExecution(2000,
                                                                            indirection,
                                                                            "TestAction");
            indirection.add(new Runnable() {
                public void run() {
                    LOG.info(runner + ", " + WallClock.currentDate());
                    // Doubles the period from inside the action, exercising the executor-thread
                    // branch of changePeriod.
                    runner.changePeriod(runner.getPeriod() * 2);
                }
            });
            runner.start();
            final Pattern           pattern = Pattern.compile("^\\s*([0-9]+)\\s*$");
            final InputStreamReader isr     = new InputStreamReader(System.in);
            final BufferedReader    br      = new BufferedReader(isr);
            String                  response;
            do {
                response = br.readLine();
                // The end of input quits, as q does.
                if (response == null) {
                    response = "q";
                }
                final Matcher matcher = pattern.matcher(response);
                if (matcher.find()) {
                    final int period    = Integer.parseInt(matcher.group(1));
                    runner.changePeriod(period);
                } else if ("n".equals(response)) {
                    runner.triggerNow();
                }
            } while (!"q".equalsIgnoreCase(response));
            br.close();
            isr.close();
            runner.getControl()
                  .stop();
        } catch (Throwable thr) {
            LOG.error("Fatal error.",
                      thr);
        }
    }
}
