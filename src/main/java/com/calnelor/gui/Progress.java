/*
 * Adapts the Progressable interface to a single JProgressBar, passing each bound and value call
 * straight through; start and finished do nothing.
 */
package com.calnelor.gui;

import com.calnelor.util.Progressable;

import javax.swing.JProgressBar;

public class Progress implements Progressable {

	private final JProgressBar fProgressBar = new JProgressBar();

	public JProgressBar getProgressBar() {
		return fProgressBar;
	}

	public void start() {
	}

	public void finished() {
	}

	@Override
	public int getMinimum() {
		return getProgressBar().getMinimum();
	}

	@Override
	public int getMaximum() {
		return getProgressBar().getMaximum();
	}

	@Override
	public int getValue() {
		return getProgressBar().getValue();
	}

	@Override
	public void setMinimum(int pValue) {
		getProgressBar().setMinimum(pValue);
	}

	@Override
	public void setMaximum(int pValue) {
		getProgressBar().setMaximum(pValue);
	}

	@Override
	public void setValue(int pValue) {
		getProgressBar().setValue(pValue);
	}

	@Override
	public void incrementValue(int pValue) {
		// Reads and then writes the value, so an increment of 15 on a value of 40 sets 55.
		getProgressBar().setValue(getProgressBar().getValue() + pValue);
	}

	@Override
	public void setString(String pString) {
		// String painting is turned on the first time text is set, so the text appears on the bar.
		if (!getProgressBar().isStringPainted()) {
			getProgressBar().setStringPainted(true);
		}
		getProgressBar().setString(pString);
	}
}
