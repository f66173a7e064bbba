/*
 * Checks that log messages reach a StatusBar through StatusBarAppender. It also checks that
 * ActionAttacher, given the bar, clears it before invoking a @GuiAction method bound to a button.
 * The handler captures the bar's text at the moment it runs and then logs, so the clear and the
 * new message can both be checked.
 */
package com.calnelor.gui;

import static org.junit.Assert.assertEquals;

import com.calnelor.gui.action.ActionAttacher;
import com.calnelor.gui.action.GuiAction;
import com.calnelor.gui.action.GuiActionHandler;

import javax.swing.JButton;

import org.apache.log4j.Logger;
import org.junit.Test;

public class StatusBarTest {

    private static final Logger LOG = Logger.getLogger(StatusBarTest.class);

    /**
     * Records the bar's text at the moment the action runs. This shows whether the bar was already
     * cleared before the handler body started.
     */
    public static class Handler implements GuiActionHandler {
        private final StatusBar fStatusBar;
        private String fSeen;

        Handler(StatusBar pStatusBar) {
            fStatusBar = pStatusBar;
        }

        @GuiAction("run")
        public void run() {
            fSeen = fStatusBar.getText();
            LOG.info("ran");
        }
    }

    @Test
    public void loggedMessageShowsAndActionClearsFirst() {
        StatusBar statusBar = new StatusBar();
        // The appender is not handed the bar, yet the message below must appear on the bar created
        // just above.
        Logger.getRootLogger().addAppender(new StatusBarAppender());
        LOG.info("hello");
        assertEquals("hello", statusBar.getText());

        Handler handler = new Handler(statusBar);
        ActionAttacher attacher = new ActionAttacher(handler);
        attacher.setStatusBar(statusBar);
        JButton button = new JButton("run");
        attacher.defineAction(button, "run");
        // A zero-millisecond doClick fires the action synchronously, so both results can be
        // checked at once.
        button.doClick(0);
        assertEquals("", handler.fSeen);
        assertEquals("ran", statusBar.getText());
    }
}
