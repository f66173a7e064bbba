/*
 * Builds a Swing menu bar whose menus join the bar as soon as they are added and stay reachable by
 * name until the bar is installed on a frame or dialog.
 */
package com.calnelor.gui;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuBar;

/**
 * MenuBar builder class.
 */
public class MenuBarBuilder {

    private final JMenuBar fMenuBar;
    private final Map<String, MenuBuilder> fMap;

    public MenuBarBuilder() {
        fMenuBar = new JMenuBar();
        fMap = new HashMap<String, MenuBuilder>();
    }

    /**
     * A repeated name adds a second menu to the bar, and the map then keeps only the newest one.
     */
    public MenuBarBuilder add(String pMenuName) {
        MenuBuilder mb = new MenuBuilder(pMenuName, fMenuBar);
        fMap.put(pMenuName, mb);
        return this;
    }

    public MenuBuilder get(String pMenuName) {
        return fMap.get(pMenuName);
    }

    public void setFor(JFrame pFrame) {
        // With no menus added, the window's current menu bar is left in place.
        if (fMenuBar.getMenuCount() > 0) {
            pFrame.setJMenuBar(fMenuBar);
        }
    }

    public void setFor(JDialog pFor) {
        if (fMenuBar.getMenuCount() > 0) {
            pFor.setJMenuBar(fMenuBar);
        }
    }
}
