package com.calnelor.thread;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.Logger;

public class NamedThreadFactory
    implements ThreadFactory {
    protected static final Logger LOG = Logger.getLogger("com.calnelor.thread");

    private final AtomicInteger fIndex = new AtomicInteger(0);
    private final String                               fName;
    private final boolean                              fDaemon;
    private final Thread.UncaughtExceptionHandler fHandler;
    /**
     * Keyed by generated name, so every thread ever created is kept, including finished ones.
     */
    private final Map<String, Thread>             fThreads = new ConcurrentHashMap<String, Thread>();

    /**
     * Construct a thread factory.
     *
     * @param pName   all threads will have this base name
     * @param pDaemon if the thread should be marked as a DAEMON
     * @param pHandler the handler to apply to all threads that are produced which catches unhandled errors
     */
    public NamedThreadFactory(final String pName,
                              final boolean pDaemon,
                              final Thread.UncaughtExceptionHandler pHandler) {
        this.fName = pName;
        this.fDaemon = pDaemon;
        this.fHandler = pHandler;
    }

    public NamedThreadFactory(final String pName,
                              final boolean pDaemon) {
        // Without an explicit handler, uncaught errors are only logged.
        this(pName,
             pDaemon,
             new Thread.UncaughtExceptionHandler() {
                 public void uncaughtException(final Thread pThread,
                                               final Throwable pThrowable) {
                     LOG.error("Fatal thread error.",
                               pThrowable);
                 }
             });
    }

    public NamedThreadFactory(final String pName) {
        // Threads are daemons by default, so they never keep the JVM alive.
        this(pName,
             true);
    }

    /**
     * Was the current thread created by this factory?
     *
     * @return true if the current thread was produced by newThread.
     */
    public boolean originatedCurrent() {
        // Identity of the calling thread decides it.
        return this.fThreads.values()
                            .contains(Thread.currentThread());
    }

    public Thread newThread(final Runnable pRunnable) {
        // Names are numbered from 1 in creation order, e.g. a base of Worker gives Worker-1,
        // Worker-2.
        final String name   = String.format("%s-%d",
                                            this.fName,
                                            this.fIndex.incrementAndGet());
        final Thread result = new Thread(pRunnable,
                                         name);
        result.setDaemon(this.fDaemon);
        result.setUncaughtExceptionHandler(this.fHandler);
        this.fThreads.put(name,
                          result);
        return result;
    }
}
