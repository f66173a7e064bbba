package com.calnelor.gui;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.apache.log4j.Logger;

/**
 * Shows a modal dialog from within its constructor, so constructing an instance blocks until the
 * dialog is dismissed.
 */
public class InfoDialog {
	protected static final Logger LOG = Logger
			.getLogger(InfoDialog.class);

	/*
	 * The content to display within this dialog.
	 */
	private final String vContent;

	/*
	 * Constructors
	 */
	public InfoDialog(Component pOwner, String pTitle, String pContent) {
		// Must be assigned before the dialog is shown, because createMainPanel reads it.
		vContent = pContent;
		JOptionPane.showMessageDialog(pOwner, createMainPanel(), pTitle,
				JOptionPane.INFORMATION_MESSAGE);
	}

	/*
	 * Accessors
	 */
	protected String getContent() {
		return vContent;
	}

	/*
	 * Helper Methods
	 */

	/**
	 * Create the main panel that goes into the dialog pane, holding the
	 * content in a scrollable, read-only text area.
	 */
	protected JPanel createMainPanel() {
		JPanel result = new JPanel(new BorderLayout());
		// 20 rows by 50 columns sets the preferred viewport size; longer content scrolls.
		JTextArea textarea = new JTextArea(getContent(), 20, 50);
		textarea.setEditable(false);
		textarea.setLineWrap(true);
		textarea.setWrapStyleWord(true);
		// Moves the caret to the start so the scroll pane opens at the top of the content.
		textarea.setCaretPosition(0);
		JScrollPane scrollPane = new JScrollPane(textarea);
		result.add("Center", scrollPane);
		return result;
	}
}
