/*
 * Wraps a JFrame as a GenericWindow whose close hides the frame instead of disposing it, so a
 * later launch or raise shows the same frame again.
 */
package com.calnelor.gui;

import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.JFrame;

public abstract class GenericFrame extends GenericWindow {
	/*
	 * Instance Variables
	 */
	private final JFrame vFrame;

	/*
	 * Constructors
	 */
	protected GenericFrame(WindowLocation pWindowLocation) {
		super(pWindowLocation);
		vFrame = new JFrame();
		getFrame().setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
	}

	/*
	 * Accessors
	 */
	protected JFrame getFrame() {
		return vFrame;
	}

	/*
	 * Abstract Superclass Helpers (GenericWindow)
	 */
	public void handleClose() {
		getWindowLocation().remember(this);
		// Hidden, not disposed: launch sees the window as initialized and only calls
		// setVisible(true).
		getFrame().setVisible(false);
	}

	public void raise() {
		// Restores an iconified frame before showing it and bringing it to front.
		getFrame().setState(Frame.NORMAL);
		getFrame().setVisible(true);
		getFrame().toFront();
	}

	public Window giveLocatableWindow() {
		return getFrame();
	}

	/*
	 * Helper Methods
	 */
	protected Container getContentPane() {
		return getFrame().getContentPane();
	}

}
