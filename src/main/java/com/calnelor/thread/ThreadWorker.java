/*
 * Runs queued Runnables one at a time, in FIFO order, on a single named thread that the
 * constructor starts. enqueueAsync appends a task to the list under the worker's own monitor and
 * notifies the waiting thread. enqueueSync also blocks on the task's own monitor until the worker
 * has run the task and called notify on it. The run loop calls process forever, and each call
 * either waits for a notification or takes and runs one task.
 */
package com.calnelor.thread;

import java.util.LinkedList;

import org.apache.log4j.Logger;

public class ThreadWorker
  implements Runnable
{
  protected static final Logger LOG = Logger.getLogger(ThreadWorker.class);

  public ThreadWorker(String pName) {
    // The thread starts inside the constructor, so run can begin before a subclass constructor has
    // finished.
    vThread = new Thread(this, pName);
    getThread().start();
  }

  private final Thread vThread;

  private Thread getThread() {
    return vThread;
  }

  private final LinkedList<Runnable> vRunnables = new LinkedList<>();

  private LinkedList<Runnable> getRunnables() {
    return vRunnables;
  }

  protected void process() {
    Runnable runnable = null;
    synchronized (this) {
      if (getRunnables().isEmpty()) {
        try {
          // After waking, this call returns without taking a task; the next pass of run's loop
          // removes what was added.
          wait();
        }
        catch (InterruptedException ie) {
          LOG.debug("ThreadWorker was interrupted.", ie);
        }
      } else {
        runnable = getRunnables().removeFirst();
      }
    }
    if (runnable != null) {
      // The task runs while the worker holds its monitor, so an enqueueSync caller, which keeps
      // that monitor until it calls wait, cannot miss the notify below.
      synchronized (runnable) {
        try {
          runnable.run();
        }
        catch (Throwable thr) {
          LOG.error("Unhandled error in thread; aborting.", thr);
        }
        runnable.notify();
      }
    }
  }

  public void enqueueSync(Runnable pRunnable) {
    // Hold the lock while enqueueing so the worker's notify cannot be missed.
    synchronized (pRunnable) {
      enqueueAsync(pRunnable);
      try {
        pRunnable.wait();
      }
      catch (InterruptedException ie) {
        LOG.error("A ThreadWorker client was interrupted.", ie);
      }
    }
  }

  public void enqueueAsync(Runnable pRunnable) {
    synchronized (this) {
      getRunnables().add(pRunnable);
      notify();
    }
  }

  public void run() {
    try {
      do {
        process();
      }
      while (true);
    }
    catch (Throwable thr) {
      LOG.error("Problem in ThreadExecution; thread worker is now dead.", thr);
    }
  }
}
