/*
 * Gives callers the ThreadControl holding a worker's alive, enabled and running flags.
 */
package com.calnelor.thread;

public interface ThreadControllable {
    ThreadControl getControl();
}
