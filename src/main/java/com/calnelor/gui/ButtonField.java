/*
 * Pairs a read-only text field with a compact button on its right, for use as a form component. No
 * listener is attached here: callers wire behavior through getButton and push results back with
 * setValue. getValue returns the field text as a String.
 */
package com.calnelor.gui;

import java.awt.BorderLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

/**
 * Represents a button and a field.
 */
public class ButtonField extends JPanel implements FormComponent {
    protected final static Logger LOG = Logger.getLogger(ButtonField.class);

    private final JTextField vField = new JTextField();
    private final JButton vButton = new JButton();

    public ButtonField(String pFieldText, String pButtonText) {
        super(new BorderLayout());
        getField().setText(pFieldText);
        getField().setEditable(false);
        // Zero margin keeps the button as narrow as its text.
        getButton().setMargin(new Insets(0, 0, 0, 0));
        getButton().setText(pButtonText);
        add(getField(), BorderLayout.CENTER);
        add(getButton(), BorderLayout.EAST);
    }

    public JTextField getField() {
        return vField;
    }

    public JButton getButton() {
        return vButton;
    }

    public JComponent toComponent() {
        return this;
    }

    public Object getValue() {
        final String result = getField().getText();
        return result;
    }

    /**
     *
     * @param object  the value can be any object; its string
     *      form is shown in the field.
     */
    public void setValue(Object object) {
        // String.valueOf turns null into the text "null", not an empty field.
        getField().setText(String.valueOf(object));
    }
}
