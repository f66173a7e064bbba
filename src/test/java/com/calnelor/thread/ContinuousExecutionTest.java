/*
 * Drives ContinuousExecution through its controls: triggerNow, changePeriod, suspend and resume,
 * stop, and waitForTermination. Each case records run times in a queue and uses timed polls as its
 * clock, so the asserted windows, such as 300 ms of silence or up to 1000 ms for a run, depend on
 * the periods chosen. The last case checks that changing the period while the action runs leaves a
 * single chain of runs.
 */
package com.calnelor.thread;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ContinuousExecutionTest {

    /**
     * Shared with the action that create builds; each run adds the current time.
     */
    private final BlockingQueue<Long> fFired = new LinkedBlockingQueue<Long>();

    private ContinuousExecution create(int pPeriod) {
        return new ContinuousExecution(pPeriod, new Runnable() {
            public void run() {
                fFired.add(System.currentTimeMillis());
            }
        }, "test");
    }

    @Test
    public void triggerNowFiresAtOnceAndShorterPeriodTakesOver() throws Exception {
        // With a 10 s period, nothing runs within the first 300 ms after start().
        ContinuousExecution execution = create(10000).start();
        assertNull(fFired.poll(300, TimeUnit.MILLISECONDS));
        execution.triggerNow();
        assertNotNull(fFired.poll(1000, TimeUnit.MILLISECONDS));
        // Nothing pending fires before the long period, until the period is shortened.
        assertNull(fFired.poll(300, TimeUnit.MILLISECONDS));
        // With a 200 ms period, two runs arrive within the next two one-second polls.
        execution.changePeriod(200);
        assertNotNull(fFired.poll(1000, TimeUnit.MILLISECONDS));
        assertNotNull(fFired.poll(1000, TimeUnit.MILLISECONDS));
        execution.getControl().stop();
    }

    @Test
    public void suspendSkipsAndStopEnds() throws Exception {
        // Unlike the first case, a run is expected within one second of start(true).
        final ContinuousExecution execution = create(200).start(true);
        assertNotNull(fFired.poll(1000, TimeUnit.MILLISECONDS));
        execution.getControl().suspend();
        // This poll absorbs a run that may already have been under way when suspend was called;
        // the queue is then cleared, so the 500 ms of silence is measured from an empty state.
        fFired.poll(300, TimeUnit.MILLISECONDS);
        fFired.clear();
        assertNull(fFired.poll(500, TimeUnit.MILLISECONDS));
        execution.getControl().resume();
        assertNotNull(fFired.poll(1000, TimeUnit.MILLISECONDS));

        Runnable waitForTermination = new Runnable() {
            public void run() {
                try {
                    execution.waitForTermination();
                } catch (InterruptedException ie) {
                    // ends the wait
                }
            }
        };
        Thread waiter = new Thread(waitForTermination);
        waiter.start();
        // Waits up to 100 × 20 ms = 2 s for the waiter to block, so that stop is exercised against
        // a thread already inside waitForTermination.
        for (int i = 0; i < 100 && waiter.getState() != Thread.State.WAITING; i++) {
            Thread.sleep(20);
        }
        execution.getControl().stop();
        waiter.join(2000);
        assertFalse(waiter.isAlive());

        // waitForTermination called after stop must return at once, so the late waiter ends within
        // its 2 s join.
        Thread lateWaiter = new Thread(waitForTermination);
        lateWaiter.start();
        lateWaiter.join(2000);
        assertFalse(lateWaiter.isAlive());
    }

    @Test
    public void changePeriodDuringTheActionKeepsOneChain() throws Exception {
        final BlockingQueue<Long> started = new LinkedBlockingQueue<Long>();
        // Each run lasts about 100 ms, and changePeriod is called right after the first run
        // starts.
        ContinuousExecution execution = new ContinuousExecution(500, new Runnable() {
            public void run() {
                started.add(System.currentTimeMillis());
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ie) {
                    // ends the run
                }
            }
        }, "busy").start();
        assertNotNull(started.poll(2000, TimeUnit.MILLISECONDS));
        execution.changePeriod(400);
        Thread.sleep(2000);
        execution.getControl().stop();
        // Over 2 s at a 400 ms period plus the 100 ms run, a single chain gives about four runs
        // plus the first, and seven leaves slack; a second chain would roughly double the count.
        assertTrue(String.valueOf(started.size()), started.size() <= 7);
    }
}
