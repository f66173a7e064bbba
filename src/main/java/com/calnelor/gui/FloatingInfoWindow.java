/*
 * Shows a titled block of read-only monospaced text with an OK button, built on GenericFrame's
 * lifecycle. The constructor stores the title and content, and initializeUIComponents wires the
 * button and styles the text area. buildUI stacks the title label, the text and the button from
 * top to bottom. launch moves focus to the button after the base launch.
 */
package com.calnelor.gui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * Information window. It can be used to show an
 * arbitrary message.
 */
public class FloatingInfoWindow extends GenericFrame {
    private final static Font DEFAULT_FONT =
            new Font("Monospaced", Font.PLAIN, 14);
    private final static Font TITLE_LABEL_FONT =
            new Font("Verdana", Font.BOLD, 14);

    private final String fReference;
    private final JTextArea fArea;
    private final JButton fClose = new JButton("OK");

    public FloatingInfoWindow(String pTitle, String pContent, WindowLocation pWindowLocation) {
        super(pWindowLocation);
        // Removes whitespace and lowercases the title; for example, "Build Log" gives "buildlog",
        // which is what giveWindowName reports.
        fReference = pTitle.replaceAll("\\s+", "").toLowerCase();
        getFrame().setTitle(pTitle);
        fArea = new JTextArea(pContent);
    }

    public String getReference() {
        return fReference;
    }

    public JTextArea getArea() {
        return fArea;
    }

    protected JButton getClose() {
        return fClose;
    }

    @Override
    protected void initializeUIComponents() {
        // The close action is delegated to the inherited handleClose.
        getClose().addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent pActionEvent) {
                handleClose();
            }});
        getArea().setEditable(false);
        getArea().setFont(DEFAULT_FONT);
    }

    @Override
    protected void buildUI(Container pContainer) {
        // Buttons
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 4, 4));
        buttonPanel.add(getClose());

        // Title row
        JLabel label = new JLabel(getFrame().getTitle());
        label.setFont(TITLE_LABEL_FONT);
        JPanel labelPanel = new JPanel();
        labelPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 4, 4));
        labelPanel.add(label);

        pContainer.setLayout(new BorderLayout());
        pContainer.add(labelPanel, BorderLayout.NORTH);
        pContainer.add(getArea(), BorderLayout.CENTER);
        pContainer.add(buttonPanel, BorderLayout.SOUTH);
    }

    @Override
    public void launch() {
        super.launch();
        // Putting focus on OK lets the keyboard activate it straight away.
        getClose().requestFocus();
    }

    public String giveWindowName() {
        return getReference();
    }
}
