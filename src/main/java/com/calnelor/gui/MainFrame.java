/*
 * The main application frame: closing it records its location under the name main, then ends the
 * JVM.
 */
package com.calnelor.gui;

public abstract class MainFrame extends GenericFrame {
	/*
	 * Constructors
	 */
	public MainFrame(WindowLocation pWindowLocation) {
		super(pWindowLocation);
	}

	/*
	 * GenericFrame Overrides
	 */
	public void handleClose() {
		super.handleClose();

		System.exit(0);
	}

	public String giveWindowName() {
		return "main";
	}
}
