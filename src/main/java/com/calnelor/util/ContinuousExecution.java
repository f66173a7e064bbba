/*
 * Runs a fixed list of child Runnables in order, again and again, on a daemon thread, sleeping for
 * the period in milliseconds after each pass. suspend and resume flip the enabled flag, which only
 * skips passes while the loop keeps sleeping. stop clears both flags, so the loop exits after its
 * current sleep. Each child is bracketed by ThreadMonitor status updates for the running thread.
 * The flags are volatile so changes from other threads reach the loop.
 */
package com.calnelor.util;

import java.util.ArrayList;
import java.util.Collection;

import org.apache.log4j.Logger;

public class ContinuousExecution
  implements Runnable
{
  protected static final Logger LOG = Logger.getLogger(ContinuousExecution.class);

  public ContinuousExecution(int pPeriod) {
    setPeriod(pPeriod);
  }

  private volatile boolean vIsAlive = true;

  public boolean getIsAlive() {
    return vIsAlive;
  }

  protected void setIsAlive(boolean pIsAlive) {
    vIsAlive = pIsAlive;
  }

  private volatile boolean vIsEnabled = true;

  public boolean getIsEnabled() {
    return vIsEnabled;
  }

  protected void setIsEnabled(boolean pIsEnabled) {
    vIsEnabled = pIsEnabled;
  }

  private int vPeriod = 1000;

  public int getPeriod() {
    return vPeriod;
  }

  public void setPeriod(int pPeriod) {
    vPeriod = pPeriod;
  }

  private final Collection<Runnable> fChildren = new ArrayList<>();

  protected Collection<Runnable> getChildren() {
    return fChildren;
  }

  protected void runChildren() {
    // An exception from one child ends this pass; run catches it, and later children wait until
    // the next pass.
    for (Runnable runnable : getChildren()) {
      ThreadMonitor.update("Fired.");  // Assume thread anticipates execution.
      runnable.run();
      ThreadMonitor.update("Finished.");
    }
  }

  public void add(Runnable pChild) {
    getChildren().add(pChild);
  }

  public void startThread(String pName) {
    Thread thread = new Thread(this, pName);
    thread.setDaemon(true);
    thread.start();
  }

  public void suspend() {
    setIsEnabled(false);
  }

  public void resume() {
    setIsEnabled(true);
  }

  public void stop() {
    setIsEnabled(false);
    setIsAlive(false);
  }

  public void run() {
    do {
      if (getIsEnabled()) {
        try {
          runChildren();
        }
        catch (Throwable thr) {
          LOG.error("Fatal error.", thr);
        }
      }
      // Liveness is checked only after sleeping, so stop takes effect up to one period later, and
      // an interrupt only shortens that wait.
      try {
        Thread.sleep(getPeriod());
      }
      catch (InterruptedException ie) {
        // do nothing.
      }
    }
    while (getIsAlive());
  }
}
