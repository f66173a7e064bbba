/*
 * Base for classes that build a JPanel through createPanel, holding a component list that
 * subclasses may fill.
 */
package com.calnelor.gui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

public abstract class PanelCreator {
	protected static final Logger LOG = Logger
			.getLogger(PanelCreator.class);

	private final List<JComponent> fEntries = new ArrayList<JComponent>();

	protected List<JComponent> getEntries() {
		return fEntries;
	}

	public abstract JPanel createPanel();
}
