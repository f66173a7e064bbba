/*
 * A text field plus an icon button for entering a path, usable as a form component. Pressing the
 * button, or Enter in the field, opens a file chooser that starts at the current text. Approving a
 * choice writes its absolute path back into the field, while cancelling leaves the field as it
 * was. The nested Dirs, Files and Both subclasses fix what the chooser may pick.
 */
package com.calnelor.gui;

import com.calnelor.util.IconResource;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

/**
 * A component that contains a text field and
 * a file chooser button.
 */
public abstract class FilenameField extends JPanel
                                          implements FormComponent,
                                                     ActionListener {
    protected final static Logger LOG =
                Logger.getLogger(FilenameField.class);
    
    private static final Icon OPEN_ICON =
            IconResource.get("/file_open.gif");

    private final JTextField vFieldFilename = new JTextField(40);
    private final JButton vButtonChooser = new JButton(OPEN_ICON);

    /**
     * One of JFileChooser's selection-mode constants, set by the subclass constructor and applied
     * to each chooser created.
     */
    private final int vSelctionMode;

    public JTextField getFieldFilename() {
        return vFieldFilename;
    }

    public JButton getButtonChooser() {
        return vButtonChooser;
    }

    protected int getSelctionMode() {
        return vSelctionMode;
    }

    protected FilenameField(int pSelctionMode) {
        super(new BorderLayout());
        vSelctionMode = pSelctionMode;
        getButtonChooser().setMargin(new Insets(0, 0, 0, 0));
        getButtonChooser().setToolTipText("Choose file");
        // The same handler serves both sources, so actionPerformed does not inspect the event.
        getButtonChooser().addActionListener(this);
        getFieldFilename().addActionListener(this);
        add(getFieldFilename(), BorderLayout.CENTER);
        add(getButtonChooser(), BorderLayout.EAST);
    }

    public JComponent toComponent() {
        return this;
    }

    /**
     * Returns the raw field text, which need not name an existing file if it was typed by hand.
     */
    public Object getValue() {
        final String result = getFieldFilename().getText();
        return result;
    }

    /**
     * A null argument becomes the text "null".
     */
    public void setValue(Object object) {
        getFieldFilename().setText(String.valueOf(object));
    }

    /**
     * Handles file selection.
     */
    public void actionPerformed(ActionEvent ae) {
        // Start the chooser at the current field content
        JFileChooser chooser = new JFileChooser(getFieldFilename().getText());
        chooser.setFileSelectionMode(getSelctionMode());
        // A null parent means the dialog is not tied to any window of this panel.
        int response = chooser.showOpenDialog(null); // Show open dialog; this method does NOT return until
                                                     // the dialog is closed.
        if (response ==JFileChooser.APPROVE_OPTION) { // if the user selected a file
            getFieldFilename().setText(chooser.getSelectedFile().getAbsolutePath());
        }
    }

    public static class Dirs extends FilenameField {
        public Dirs() {
            super(JFileChooser.DIRECTORIES_ONLY);
        }
    }

    public static class Files extends FilenameField {
        public Files() {
            super(JFileChooser.FILES_ONLY);
        }
    }

    public static class Both extends FilenameField {
        public Both() {
            super(JFileChooser.FILES_AND_DIRECTORIES);
        }
    }
}
