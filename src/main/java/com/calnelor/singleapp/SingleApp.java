package com.calnelor.singleapp;

import java.io.Serializable;

/**
 * An interface that applications run through the SingleAppEnforcer must implement.
 */
public interface SingleApp extends Runnable {

    /**
     * Called on an instance that defers because another instance is already running.
     * The returned data is sent to the running instance.
     *
     * @return Some serializable data to send to the running instance, or null for none.
     */
    public Serializable sendFromDeferred();

    /**
     * This method is called by this instance when a deferred instance sends some data via the
     * <code>sendFromDeferred</code> method.
     *
     * @param pObject The data to process, or null if no data was provided by a deferred instance.
     *
     * @see #sendFromDeferred()
     */
    public void recvFromDeferred(Object pObject);

    /**
     * Called on the running instance when another instance preempts it. The returned data
     * is sent to the preempting instance.
     *
     * @return Some serializable data to send to the preempting instance, or null for none.
     */
    public Serializable sendToPreemptor();

    /**
     * Called on the preempting instance with the data the preempted instance sent via the
     * <code>sendToPreemptor</code> method.
     *
     * @param pObject The data to process, or null if no data was provided by the preempted instance.
     *
     * @see #sendToPreemptor()
     */
    public void recvFromPreempted(Object pObject);

    /**
     * Called on the running instance after it has been preempted, just before
     * <code>System.exit(0)</code> is called. Implementations should NOT call
     * <code>System.exit(int)</code> themselves.
     */
    public void gracefulExitForPreempt();
}
