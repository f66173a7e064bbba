/*
 * Runs a list of runnables, in the order they were added, as one Runnable, and logs each child's
 * failure so the rest still run.
 */
package com.calnelor.thread;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

public class MultiRunnable
    implements Runnable {
    protected static final Logger LOG = Logger.getLogger("com.calnelor.thread");

    private final List<Runnable> fChildren = new ArrayList<Runnable>();

    public MultiRunnable(final Runnable... pChildren) {
        this.fChildren.addAll(Arrays.asList(pChildren));
    }

    /**
     * Returns this so that calls can be chained.
     */
    public MultiRunnable add(final Runnable pChild) {
        this.fChildren.add(pChild);
        return this;
    }

    public void run() {
        for (final Runnable child : this.fChildren) {
            try {
                child.run();
            } catch (Throwable thr) {
                LOG.error(String.format("Fatal error at top-level for runnable: %s",
                                        child),
                          thr);
            }
        }
    }

    public int size() {
        return this.fChildren.size();
    }
}
