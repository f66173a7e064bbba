package com.calnelor.gui;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.spi.LoggingEvent;

/**
 * An appender that writes to a status bar.
 */
public class StatusBarAppender extends AppenderSkeleton {

    /**
     * A list of of status bar objects to write to.
     */
    protected static List<StatusBar> STATUSES = new ArrayList<StatusBar>();

    /**
     * Override to write to a status bar.
     * @see org.apache.log4j.AppenderSkeleton#append(org.apache.log4j.spi.LoggingEvent)
     */
    @Override
    protected void append(LoggingEvent event) {
        // Events below INFO, such as DEBUG, never reach the status bars.
        if (event.getLevel().isGreaterOrEqual(Level.INFO)) {
            // The raw message object is shown unformatted; requiresLayout() returns false, so no
            // layout is applied.
            String message = String.valueOf(event.getMessage());
            // Every registered status bar receives the same text; with an empty list the event is
            // dropped.
            for (StatusBar statusBar : STATUSES) {
                statusBar.setText(message);
            }
        }
    }

    /**
     * Overridden to return false.
     * @see org.apache.log4j.AppenderSkeleton#requiresLayout()
     */
    public boolean requiresLayout() {
        return false;
    }

    /**
     * Override to do nothing.
     * @see org.apache.log4j.AppenderSkeleton#close()
     */
    public void close() {
    } 
}
