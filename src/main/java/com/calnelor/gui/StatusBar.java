package com.calnelor.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;

/**
 * A status line; each one registers with StatusBarAppender, so logged messages show in it.
 */
public class StatusBar extends JLabel {

    public StatusBar() {
        StatusBarAppender.STATUSES.add(this);
    }

    /**
     * Wraps a listener so that the status text is cleared before the listener runs.
     */
    public ActionListener wrapClear(final ActionListener pListener) {
        return new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent pEvent) {
                setText("");
                pListener.actionPerformed(pEvent);
            }
        };
    }
}
