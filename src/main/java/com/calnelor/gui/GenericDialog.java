/*
 * Wraps a JDialog as a GenericWindow, supplying the dialog as the window to position and its
 * content pane for buildUI. Closing goes through the windowClosing listener that
 * GenericWindow.launch installs and through attemptClose, and ends here in handleClose.
 */
package com.calnelor.gui;

import java.awt.Container;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JFrame;

public abstract class GenericDialog extends GenericWindow {

	/*
	 * Instance Variables
	 */
	private final JDialog fDialog;

	/*
	 * Constructors
	 */
	protected GenericDialog(WindowLocation pWindowLocation) {
		super(pWindowLocation);
		fDialog = new JDialog();
		// Ignore the native close so the listener added in launch can decide via allowWindowClose.
		getDialog().setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
	}

	protected GenericDialog(WindowLocation pWindowLocation, JFrame pOwner) {
		super(pWindowLocation);
		fDialog = new JDialog(pOwner);
		getDialog().setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
	}

	protected GenericDialog(WindowLocation pWindowLocation, JDialog pOwner) {
		super(pWindowLocation);
		fDialog = new JDialog(pOwner);
		getDialog().setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
	}

	/*
	 * Accessors
	 */
	protected JDialog getDialog() {
		return fDialog;
	}

	/*
	 * Abstract Superclass Helpers (GenericWindow)
	 */
	public void handleClose() {
		// The location is recorded before dispose, while the dialog still has its bounds.
		getWindowLocation().remember(this);
		getDialog().dispose();
	}

	public Window giveLocatableWindow() {
		return getDialog();
	}

	/*
	 * Helper Methods
	 */
	@Override
	protected Container getContentPane() {
		return getDialog().getContentPane();
	}

}
