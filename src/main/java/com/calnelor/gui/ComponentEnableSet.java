/*
 * Groups components so that one boolean from the Consequent callback enables or disables all of
 * them together.
 */
package com.calnelor.gui;

import com.calnelor.condtrig.Consequent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;

/**
 * A bunch of components to enable/disable as one action.
 */
public class ComponentEnableSet implements Consequent {
    private final List<JComponent> fComponents = new ArrayList<JComponent>();

    public ComponentEnableSet(JComponent... pComponents) {
        add(pComponents);
    }

    /**
     * Appends in order without removing duplicates, and returns this so calls can be chained.
     */
    public ComponentEnableSet add(JComponent... pComponents) {
        fComponents.addAll(Arrays.asList(pComponents));
        return this;
    }

    public void setEnabled(boolean pState) {
        for (JComponent component : fComponents) {
            component.setEnabled(pState);
        }
    }

    /**
     * Forwards the triggered value unchanged, so true enables the components and false disables
     * them.
     */
    public void handle(boolean pValue) {
        setEnabled(pValue);
    }
}
