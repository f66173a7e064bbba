package com.calnelor.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * Lays out a FormFieldMap on a GridBagLayout, one field per row group in insertion order.
 */
public class FormPanelCreator extends PanelCreator {

	/*
	 * The form fields we were given.
	 */
	private final FormFieldMap vFields;

	/*
	 * Constructors
	 */
	public FormPanelCreator(FormFieldMap pFields) {
		vFields = pFields;
	}

	/*
	 * Accessors
	 */
	public FormFieldMap getFields() {
		return vFields;
	}

	/*
	 * Helper methods
	 */

	/**
	 * Return a JPanel laying out each form field row by row, with an optional
	 * horizontal separator after a field.
	 */
	@Override
	public JPanel createPanel() {
		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.ipadx = 4;
		gbc.ipady = 4;
		gbc.insets = new Insets(2, 5, 2, 5);
		int row = 0;
		for (FormField field : getFields().getFields()) {
			// Each field's addTo may change the shared constraints, so gridy and gridwidth are
			// reset before every field.
			gbc.gridy = row;
			gbc.gridwidth = 1;
			field.addTo(result, gbc);
			// Advances by the height the field used, e.g. a field spanning 2 rows moves the next
			// field from row 3 to row 5.
			row += gbc.gridheight;
			if (field.isSeparatorAfter()) {
				gbc.gridy = row;
				// The separator starts at column 0 and spans the rest of the row.
				gbc.gridx = 0;
				gbc.weightx = 1.0;
				gbc.weighty = 0.0;
				gbc.gridheight = 1;
				gbc.gridwidth = GridBagConstraints.REMAINDER;
				gbc.fill = GridBagConstraints.HORIZONTAL;
				result.add(new JSeparator(JSeparator.HORIZONTAL), gbc);
				++row;
			}
		}
		return result;
	}
}
