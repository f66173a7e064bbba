/*
 * Wraps a combo box holding TRUE then FALSE so a primitive boolean can be read and written; TRUE
 * starts selected.
 */
package com.calnelor.gui;

import javax.swing.JComboBox;

import org.apache.log4j.Logger;

/**
 * Choice selection component that deals with boolean values.
 */
public class BooleanChoice {
    protected final static Logger LOG =
                          Logger.getLogger(BooleanChoice.class);

    private static final Boolean[] CHOICES = new Boolean[] {
        Boolean.TRUE,
        Boolean.FALSE
    };

    private JComboBox vComboBox = new JComboBox(CHOICES);

    public JComboBox getComboBox() {
        return vComboBox;
    }

    /**
     * Unboxes the selected item, so some item must be selected.
     */
    public boolean getValue() {
        final Boolean value = (Boolean)getComboBox().getSelectedItem();
        final boolean result = value.booleanValue();
        return result;
    }

    public void setValue(boolean pValue) {
        // Autoboxes to a Boolean, which equals one of the two items.
        getComboBox().setSelectedItem(pValue);
    }

}
