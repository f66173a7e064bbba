/*
 * Fills one menu with items keyed by label. The menu joins the bar at construction, and each add
 * appends an item, optionally wires a listener and an accelerator, and returns the builder for
 * chaining.
 */
package com.calnelor.gui;

import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * Menu bar item builder.
 */
public class MenuBuilder {

    private final JMenu fMenu;
    private final Map<String, JMenuItem> fMap;

    public MenuBuilder(String pMenuName, JMenuBar pMenuBar) {
        fMenu = new JMenu(pMenuName);
        fMap = new HashMap<String, JMenuItem>();
        pMenuBar.add(fMenu);
    }

    public MenuBuilder add(String pMenuItem) {
        return add(pMenuItem, null, null);
    }

    public MenuBuilder add(String pMenuItem, ActionListener pListener) {
        return add(pMenuItem, pListener, null);
    }

    /**
     * The shorter overloads pass null here, which skips the listener or the accelerator. A
     * repeated label appends another item, but the map keeps only the newest.
     */
    public MenuBuilder add(String pMenuItem, ActionListener pListener, KeyStroke pKeyStroke) {
        JMenuItem mi = new JMenuItem(pMenuItem);
        fMap.put(pMenuItem, mi);
        fMenu.add(mi);

        if (pListener != null) {
            mi.addActionListener(pListener);
        }

        if (pKeyStroke != null) {
            mi.setAccelerator(pKeyStroke);
        }
        return this;
    }

    public MenuBuilder addSeparator() {
        fMenu.addSeparator();
        return this;
    }

    /**
     * Returns null for a label never added. Separators are not kept in the map.
     */
    public JMenuItem get(String pMenuItem) {
        return fMap.get(pMenuItem);
    }
}
