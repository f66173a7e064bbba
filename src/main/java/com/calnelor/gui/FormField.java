/*
 * Describes one labelled row of a GridBagLayout form: a right-aligned label, the input component
 * with its layout weights, and optional help text. addTo places the label in column 0 and the
 * component in column 1. When help text exists it adds an info button in column 2, all in the row
 * already chosen in the constraints. The nested subclasses fit common Swing inputs, each fixing
 * vertical weight, row span and fill, and casting the component back to read and write its value.
 * Generic instead delegates both reading and writing to a FormComponent.
 */
package com.calnelor.gui;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.apache.log4j.Logger;

/**
 * A single field in a form panel.
 */
public abstract class FormField {
    protected final static Logger LOG = Logger.getLogger(FormField.class);

    /**
     * Main cells get side padding; the info column gets none horizontally, so the button sits
     * tight against the input.
     */
    private final static Insets INSETS_MAIN = new Insets(2, 5, 2, 5);
    private final static Insets INSETS_INFO = new Insets(2, 0, 2, 0);

    private final JLabel fLabel;
    private final JComponent fComponent;
    private final double fWeight;
    private final int fGridHeight;
    private final int fFill;
    private String fHelpText = "";
    private boolean fSeparatorAfter = false;

    public FormField(final String pString, final Font pFont, final JComponent pComponent,
                     final double pVWeight, final int pGridHeight, final int pFill) {
        // The colon is appended here, so "Name" shows as "Name:", and the InfoButton later
        // receives that same text.
        fLabel = new JLabel(pString + ":", SwingConstants.RIGHT);
        if( pFont != null ) {
            fLabel.setFont(pFont);
        }
        fComponent = pComponent;
        fWeight = pVWeight;
        fGridHeight = pGridHeight;
        // Links the label to its input, so label mnemonics and accessibility refer to the
        // component.
        fLabel.setLabelFor(fComponent);
        fFill = pFill;
    }

    public JLabel getLabel() {
        return fLabel;
    }

    public JComponent getComponent() {
        return fComponent;
    }

    public double getVWeight() {
        return fWeight;
    }

    public int getGridHeight() {
        return fGridHeight;
    }

    public int getFill() {
        return fFill;
    }

    public String getHelpText() {
        return fHelpText;
    }

    protected boolean isSeparatorAfter() {
        return fSeparatorAfter;
    }

    protected void setHelpText(String pHelpText) {
        fHelpText = pHelpText;
    }

    protected void setSeparatorAfter(boolean pSeparatorAfter) {
        fSeparatorAfter = pSeparatorAfter;
    }

    protected void addComponent(JPanel pPanel, GridBagConstraints gbc) {
        pPanel.add(getComponent(), gbc);
    }

    /**
     * Sets only columns, weights, spans and fill, never gridy. The caller must choose the row, and
     * the component spans getGridHeight rows from there. gbc is left holding whatever values this
     * method last wrote.
     */
    public void addTo(JPanel pPanel, GridBagConstraints gbc) {
        gbc.ipadx = 4;
        gbc.ipady = 4;
        gbc.insets = INSETS_MAIN;

        gbc.gridx = 0;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        pPanel.add(getLabel(), gbc);
        // weightx 1 gives the input column all extra horizontal space. weighty comes from the
        // subclass, so only Area, Html and List rows grow vertically.
        gbc.gridx = 1;
        gbc.weightx = 1;
        gbc.weighty = getVWeight();
        gbc.gridheight = getGridHeight();
        gbc.fill = getFill();
        addComponent(pPanel, gbc);
        // An empty help text, which is the default, adds no third-column cell.
        if( !"".equals(getHelpText()) ) {
            gbc.ipadx = 0;
            gbc.ipady = 0;
            gbc.insets = INSETS_INFO;

            gbc.gridx = 2;
            gbc.weightx = 0;
            gbc.weighty = 0;
            gbc.gridheight = 1;
            gbc.fill = GridBagConstraints.NONE;
            final InfoButton info = new InfoButton(null, getLabel().getText(), getHelpText());
            pPanel.add(info, gbc);
        }
    }

    protected abstract void setValue(Object pObject);

    protected abstract Object getValue();

    /**
     * This one is for single row fields.
     */
    public static class Field extends FormField {
        public Field(String pString, Font pFont, JTextField pTextField) {
            super(pString, pFont, pTextField, 0.0, 1, GridBagConstraints.HORIZONTAL);
        }

        protected Object getValue() {
            final JTextField field = (JTextField) getComponent();
            return field.getText();
        }

        protected void setValue(Object pObject) {
            final JTextField field = (JTextField) getComponent();
            // null clears the field instead of showing "null".
            field.setText(pObject == null ? "" : String.valueOf(pObject));
        }

    }

    /**
     * This one is for multiple row fields.
     */
    public static class Area extends FormField {
        public Area(String pString, Font pFont, JTextArea pTextarea) {
            // The field spans as many grid rows as the text area has; for example, a 5-row area
            // gets gridheight 5 and weighty 1.0 and fills both ways.
            super(pString, pFont, pTextarea, 1.0, pTextarea.getRows(), GridBagConstraints.BOTH);
        }

        protected Object getValue() {
            final JTextArea area = (JTextArea)getComponent();
            return area.getText();
        }

        protected void setValue(Object pObject) {
            final JTextArea area = (JTextArea)getComponent();
            area.setText(pObject == null ? "" : String.valueOf(pObject));
            // Moves the caret to the start so a long value is shown from its top inside the scroll
            // pane.
            area.setCaretPosition(0);
        }

        /**
         * The scroll pane is added only at layout time; getComponent still returns the bare area,
         * so reading and writing values is unaffected.
         */
        protected void addComponent(JPanel pPanel, GridBagConstraints gbc) {
            pPanel.add(new JScrollPane(getComponent()), gbc);
        }
    }

    public static class Html extends FormField {
        public Html(String pString, Font pFont, JEditorPane pEditorPane) {
            // Fixed span of 4 grid rows, whatever the content.
            super(pString, pFont, pEditorPane, 1.0, 4, GridBagConstraints.BOTH);
        }

        protected Object getValue() {
            final JEditorPane html = (JEditorPane) getComponent();
            return html.getText();
        }

        protected void setValue(Object pObject) {
            final JEditorPane html = (JEditorPane) getComponent();
            html.setText(pObject == null ? "" : String.valueOf(pObject));
            html.setCaretPosition(0);
        }

        protected void addComponent(JPanel pPanel, GridBagConstraints gbc) {
            pPanel.add(new JScrollPane(getComponent()), gbc);
        }
    }

    public static class Choice extends FormField {
        public Choice(String pString, Font pFont, JComboBox pComboBox) {
            // NONE keeps the combo box at its preferred width instead of stretching it across the
            // column.
            super(pString, pFont, pComboBox, 0.0, 1, GridBagConstraints.NONE);
        }

        protected Object getValue() {
            final JComboBox choice = (JComboBox)getComponent();
            return choice.getSelectedItem();
        }

        protected void setValue(Object pObject) {
            final JComboBox choice = (JComboBox)getComponent();
            choice.setSelectedItem(pObject);
        }
    }

    public static class List extends FormField {
        public List(String pString, Font pFont, JList pList) {
            super(pString, pFont, pList, 1.0, 4, GridBagConstraints.BOTH);
        }

        protected Object getValue() {
            final JList list = (JList)getComponent();
            return list.getSelectedValue();
        }

        protected void setValue(Object pObject) {
            final JList list = (JList)getComponent();
                // The second argument scrolls the list so the selected value is visible; getValue
                // returns only the first selected value.
                list.setSelectedValue(pObject, true);
        }

        protected void addComponent(JPanel pPanel, GridBagConstraints gbc) {
            pPanel.add(new JScrollPane(getComponent()), gbc);
        }
    }

    public static class CheckBox extends FormField {
        public CheckBox(String pString, Font pFont, JCheckBox pCheckBox) {
            super(pString, pFont, pCheckBox, 0.0, 1, GridBagConstraints.NONE);
        }

        protected Object getValue() {
            final JCheckBox checkBox = (JCheckBox)getComponent();
            // Autoboxes the checkbox state to a Boolean.
            return checkBox.isSelected();
        }

        protected void setValue(Object pObject) {
            final JCheckBox checkBox = (JCheckBox)getComponent();
            // Unboxes the argument, so it must be a non-null Boolean.
            checkBox.setSelected((Boolean)pObject);
        }
    }

    public static class Generic extends FormField {

        private final FormComponent fFormComponent;

        public Generic(String pString, Font pFont, FormComponent pComponent) {
            // Vertical weight 0 and a single row, so generic components stretch only horizontally.
            super(pString, pFont, pComponent.toComponent(), 0, 1, GridBagConstraints.HORIZONTAL);
            fFormComponent = pComponent;
        }

        /**
         * The value comes from the wrapped FormComponent, not from getComponent, so the
         * component's own value logic applies.
         */
        protected Object getValue() {
            return fFormComponent.getValue();
        }

        protected void setValue(Object pObject) {
            fFormComponent.setValue(pObject);
        }
    }
}
