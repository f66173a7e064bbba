package com.calnelor.thread;

/**
 * An agent that can be tracked for idleness and which can mark itself 'touched' after it takes some action on idleness.
 */
public interface IdlenessMonitorable {
    /**
     * Milliseconds of the clock of the most recently seen activity, as determined by the object itself.
     *
     * @return time in milliseconds of the last activity.
     */
    long lastActivity();

    /**
     * The calling agent-runnable of the idleness will tell the agent that it did something when it was notified that things were idle.  This
     * can be important if the agent thread wakes up, then goes back to sleep before the agent has time to perform idleness work.
     */
    void markActionTakenOnIdle();
}
