/*
 * Contract that lets a form place any widget and read or write its value.
 */
package com.calnelor.gui;

import javax.swing.JComponent;

public interface FormComponent {
    JComponent toComponent();
    Object getValue();
    void setValue(Object pObject);
}
