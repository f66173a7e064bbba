/*
 * Gives SingleApp implementations do-nothing defaults for every data hook, so no data is exchanged
 * between instances, plus launchers that hand this app to the enforcer in preempting or deferring
 * mode.
 */
package com.calnelor.singleapp;

import java.io.Serializable;

/**
 * Convenience methods all in one place.
 */
public abstract class AbstractSingleApp implements SingleApp {
    public void launchPreempt(int pPort) {
        SingleAppEnforcer.preempt(pPort, this);
    }

    public void launchDefer(int pPort) {
        SingleAppEnforcer.defer(pPort, this);
    }

    @Override
    public Serializable sendFromDeferred() {
        return null;
    }

    @Override
    public void recvFromDeferred(Object pObject) {
    }

    @Override
    public Serializable sendToPreemptor() {
        return null;
    }

    @Override
    public void recvFromPreempted(Object pObject) {
    }

    @Override
    public void gracefulExitForPreempt() {
    }
}
