/*
 * Covers the thread helpers: ThreadWorker's ordered queue, IdleMonitor's idle detection and manual
 * trigger, ThreadMonitor status reports, NamedThreadFactory naming and daemon flags,
 * MultiRunnable, and the ContinuousExecution in com.calnelor.util. Task runs are recorded in one
 * list, so their order can be checked after they run on other threads.
 */
package com.calnelor.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.Test;

public class ThreadingTest {

    /**
     * Synchronized because tasks append to it from other threads while the test thread reads it.
     */
    private final List<String> fRan = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Returns a task that appends pName to fRan when it runs.
     */
    private Runnable record(final String pName) {
        return new Runnable() {
            public void run() {
                fRan.add(pName);
            }
        };
    }

    @Test
    public void workerRunsTasksInOrder() {
        ThreadWorker worker = new ThreadWorker("worker");
        worker.enqueueAsync(record("a"));
        worker.enqueueAsync(new Runnable() {
            public void run() {
                throw new IllegalStateException("fails");
            }
        });
        worker.enqueueAsync(record("b"));
        // enqueueSync returns once c has run; since the queue runs in order, a and b are done by
        // then, and the failing task between them does not stop the worker.
        worker.enqueueSync(record("c"));
        assertEquals(Arrays.asList("a", "b", "c"), fRan);
    }

    @Test
    public void idleMonitorWaitsForIdlenessOrManualTrigger() throws Exception {
        final BlockingQueue<Long> fired = new LinkedBlockingQueue<Long>();
        final AtomicLong activity = new AtomicLong(System.currentTimeMillis());
        IdlenessMonitorable monitorable = new IdlenessMonitorable() {
            public long lastActivity() {
                return activity.get();
            }

            public void markActionTakenOnIdle() {
            }
        };
        Runnable onIdle = new Runnable() {
            public void run() {
                fired.add(System.currentTimeMillis());
            }
        };
        // The idle threshold is 400 ms; activity is refreshed after 200 ms, so nothing fires
        // within the next 300 ms.
        IdleMonitor monitor = new IdleMonitor("idle", 400, onIdle, monitorable);
        Thread.sleep(200);
        activity.set(System.currentTimeMillis());
        assertNull(fired.poll(300, TimeUnit.MILLISECONDS));
        Long time = fired.poll(2000, TimeUnit.MILLISECONDS);
        assertNotNull(time);
        // The run happens at least 400 ms after the last recorded activity.
        assertTrue(time - activity.get() >= 400);
        monitor.getControl().stop();

        // A 60 s threshold cannot be reached during the one-second poll, so this run comes from
        // manualTrigger.
        IdleMonitor manual = new IdleMonitor("manual", 60000, onIdle, monitorable);
        manual.manualTrigger();
        assertNotNull(fired.poll(1000, TimeUnit.MILLISECONDS));
        manual.getControl().stop();

        // A trigger while a check runs keeps one chain of checks: every 400 ms plus the 200 ms run.
        final CountDownLatch running = new CountDownLatch(1);
        final AtomicLong runs = new AtomicLong();
        IdleMonitor busy = new IdleMonitor("busy", 400, new Runnable() {
            public void run() {
                runs.incrementAndGet();
                running.countDown();
                try {
                    Thread.sleep(200);
                } catch (InterruptedException ie) {
                    // ends the run
                }
            }
        });
        // Waits until the first check has started, so the trigger lands while it is running.
        running.await();
        busy.manualTrigger();
        Thread.sleep(2400);
        busy.getControl().stop();
        // 2.4 s divided by 600 ms per cycle gives four cycles, plus the run already under way
        // makes five; six leaves slack, and a second chain would exceed it.
        assertTrue(String.valueOf(runs.get()), runs.get() <= 6);
    }

    @Test
    public void monitorsFactoriesAndMultiRunnable() {
        ThreadMonitor.update("Working");
        assertTrue(ThreadMonitor.toReport().contains("Thread[" + Thread.currentThread().getName() + "]"));
        assertTrue(ThreadMonitor.toReport().contains("Status[Working]"));

        NamedThreadFactory factory = new NamedThreadFactory("pool", false);
        Thread thread = factory.newThread(record("x"));
        // Thread names are the prefix plus a counter starting at 1; false makes a non-daemon
        // thread, while the one-argument constructor used below gives daemon threads.
        assertEquals("pool-1", thread.getName());
        assertFalse(thread.isDaemon());
        assertTrue(new NamedThreadFactory("daemons").newThread(record("y")).isDaemon());
        // The test thread was not created by this factory.
        assertFalse(factory.originatedCurrent());

        new MultiRunnable(record("first"), new Runnable() {
            public void run() {
                throw new IllegalStateException("fails");
            }
        }).add(record("last")).run();
        assertEquals(Arrays.asList("first", "last"), fRan);
    }

    @Test
    public void olderContinuousExecutionRunsItsChildren() throws Exception {
        final CountDownLatch twice = new CountDownLatch(2);
        // 50 ms period; the latch needs two runs within two seconds.
        com.calnelor.util.ContinuousExecution execution = new com.calnelor.util.ContinuousExecution(50);
        execution.add(new Runnable() {
            public void run() {
                twice.countDown();
            }
        });
        execution.startThread("old");
        assertTrue(twice.await(2, TimeUnit.SECONDS));
        execution.stop();
    }
}
