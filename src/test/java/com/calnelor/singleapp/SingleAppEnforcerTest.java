/*
 * Launches two AbstractSingleApp instances on the same port. The second instance's
 * sendFromDeferred value must reach the first instance's recvFromDeferred. Because the second
 * instance's run would add its own marker to the same queue, the first item received being the
 * sent string shows that the marker did not arrive first.
 */
package com.calnelor.singleapp;

import static org.junit.Assert.assertEquals;

import java.io.Serializable;
import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class SingleAppEnforcerTest {

    @Test
    public void deferredDataReachesTheRunningInstance() throws Exception {
        // Binding port 0 lets the system choose a free port, and the probe is closed so that the
        // first instance can bind that port.
        ServerSocket probe = new ServerSocket(0);
        int port = probe.getLocalPort();
        probe.close();
        final BlockingQueue<Object> received = new LinkedBlockingQueue<Object>();
        new AbstractSingleApp() {
            public void run() {
            }

            public void recvFromDeferred(Object pObject) {
                received.add(pObject);
            }
        }.launchDefer(port);
        new AbstractSingleApp() {
            public void run() {
                received.add("second instance ran");
            }

            public Serializable sendFromDeferred() {
                return "open file.txt";
            }
        }.launchDefer(port);
        // The five-second poll bounds the wait; if nothing arrives, it returns null and the
        // assertion fails.
        assertEquals("open file.txt", received.poll(5, TimeUnit.SECONDS));
    }
}
