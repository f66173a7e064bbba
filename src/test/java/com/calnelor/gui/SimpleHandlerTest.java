package com.calnelor.gui;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;
import org.junit.Test;

public class SimpleHandlerTest {

    @Test
    public void separateThreadRunsOnWorker() throws Exception {
        final BlockingQueue<String> threads = new ArrayBlockingQueue<String>(1);
        new SimpleHandler.Action(Logger.getLogger(SimpleHandlerTest.class), "failed", true) {
            @Override
            public void actionPerformed() {
                threads.add(Thread.currentThread().getName());
            }
        }.actionPerformed(null);
        assertEquals("SimpleHandler Worker", threads.poll(5, TimeUnit.SECONDS));
    }
}
