package com.calnelor.gui;

import java.awt.Container;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public abstract class GenericWindow implements PersistentLocatable {
	private boolean fInitialized = false;
	protected final WindowLocation fWindowLocation;

	/*
	 * Constructors
	 */
	public GenericWindow(WindowLocation pWindowLocation) {
		fWindowLocation = pWindowLocation;
	}

	/*
	 * Accessors
	 */
	protected boolean isInitialized() {
		return fInitialized;
	}

	protected WindowLocation getWindowLocation() {
		return fWindowLocation;
	}

	protected void setInitialized(boolean pInitialized) {
		fInitialized = pInitialized;
	}

	/**
	 * The first call builds and places the window; later calls only show it again, keeping the
	 * existing components and listener.
	 */
	public void launch() {
		if (isInitialized()) {
			giveLocatableWindow().setVisible(true);
		} else {
			// UI components must be created before buildUI because
			// those need to be added to other components within
			// buildUI.
			initializeUIComponents();
			buildUI(getContentPane());

			// The saved location is applied before pack, and the close listener is attached only
			// once, on first launch.
			getWindowLocation().set(this);
			giveLocatableWindow().pack();
			giveLocatableWindow().setVisible(true);
			giveLocatableWindow().addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					attemptClose();
				}
			});
			setInitialized(true);
		}
	}

	/**
	 * Close the window via handleClose, provided allowWindowClose permits it.
	 */
	public void attemptClose() {
		// Subclasses override allowWindowClose to veto closing, for example to confirm unsaved
		// changes.
		if (allowWindowClose()) {
			handleClose();
		}
	}

	protected boolean allowWindowClose() {
		return true;
	}

	/**
	 * The handleClose instance method must be overridden to provide the
	 * appropriate close behavior. For example, when a frame is closing, call
	 * getWindowLocation().remember(this) before getFrame().dispose(). If the
	 * app exits when the frame closes, call System.exit(0) after
	 * getFrame().dispose().
	 */
	public abstract void handleClose();

	/**
	 * initializeUIComponents must instantiate (but not lay out) any UI
	 * components.
	 */
	protected abstract void initializeUIComponents();

	/**
	 * buildUI must lay out the UI components within the given content pane.
	 */
	protected abstract void buildUI(Container pContent);

	/**
	 * The getContentPane method must return the content pane of the
	 * underlying window.
	 */
	protected abstract Container getContentPane();
}
