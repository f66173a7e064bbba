package com.calnelor.gui;

import java.awt.Window;

/**
 * Support window (e.g., frame) position persistence. At startup the location
 * is applied to the window; at shutdown the window is fetched again so its
 * location can be persisted.
 */
public interface PersistentLocatable {
    /**
     * Must return a *unique* name, or persistence may not work properly.
     */
    String giveWindowName();

    /**
     * Fetch the window that can be located and sized. This may be called any
     * number of times. For example, a class wrapping a JFrame might return
     * getFrame().
     */
    Window giveLocatableWindow();
}
