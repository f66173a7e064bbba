/*
 * Checks SimpleHandler.Action, which wraps a no-argument actionPerformed in the Swing listener
 * signature. One test checks that an action built with the extra true flag runs on a worker
 * thread. The other checks that an exception from the body is logged with the given message and
 * then passed on to handleError.
 */
package com.calnelor.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calnelor.TestSupport.LogCapture;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;
import org.junit.Test;

public class SimpleHandlerTest {

    @Test
    public void separateThreadRunsOnWorker() throws Exception {
        // A one-slot queue lets the test wait, via poll with a five-second limit, for the name of
        // whichever thread ran the body.
        final BlockingQueue<String> threads = new ArrayBlockingQueue<String>(1);
        new SimpleHandler.Action(Logger.getLogger(SimpleHandlerTest.class), "failed", true) {
            @Override
            public void actionPerformed() {
                threads.add(Thread.currentThread().getName());
            }
        }.actionPerformed(null);
        // Only the worker thread's name is accepted, so the body ran off the calling thread.
        assertEquals("SimpleHandler Worker", threads.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void handlerErrorIsLoggedAndHandled() {
        final List<String> handled = new ArrayList<String>();
        LogCapture log = new LogCapture();
        // This is the constructor without the thread flag. Both assertions run straight after the
        // call with no waiting, so the error path has finished before actionPerformed returns.
        new SimpleHandler.Action(Logger.getLogger(SimpleHandlerTest.class), "action failed") {
            public void actionPerformed() {
                throw new IllegalStateException();
            }

            public void handleError() {
                handled.add("error");
            }
        }.actionPerformed(null);
        assertEquals(Arrays.asList("error"), handled);
        assertTrue(log.getText().contains("action failed"));
    }
}
