/*
 * Collects labelled form fields, keeping each one both in a label-keyed map for lookup and in a
 * list that fixes display order. Each typed add wraps a Swing component in the matching FormField
 * subtype with the current font. The addX helpers first build and configure the component
 * themselves. Lookups by label read or change the stored fields. toPanel hands the whole
 * collection to FormPanelCreator, which lays out the list row by row.
 */
package com.calnelor.gui;

import java.awt.Dimension;
import java.awt.Font;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

public class FormFieldMap {
	protected static final Logger LOG = Logger
			.getLogger(FormFieldMap.class);

	/**
	 * Label to field, for lookup; a repeated label replaces the earlier map entry while both
	 * fields stay in fFields.
	 */
	private final Map<String, FormField> fMap = new HashMap<String, FormField>();

	/**
	 * Display order followed by FormPanelCreator; addSeparator marks the last element.
	 */
	private final LinkedList<FormField> fFields = new LinkedList<FormField>();

	/**
	 * Read at each add, so setFont only affects fields added afterwards; null until set.
	 */
	private Font fFont = null;

	public Map<String, FormField> getMap() {
		return fMap;
	}

	public LinkedList<FormField> getFields() {
		return fFields;
	}

	public void setFont(Font pFont) {
		fFont = pFont;
	}

	/**
	 * Both collections are updated together: the map serves value lookups, the list serves layout
	 * and separators.
	 */
	public void add(String pLabel, FormField pField) {
		getMap().put(pLabel, pField);
		getFields().add(pField);
	}

	/**
	 * Add a field whose component is supplied by the caller as a
	 * FormComponent.
	 */
	public FormFieldMap add(String pLabel, FormComponent pComponent) {
		add(pLabel, new FormField.Generic(pLabel, fFont, pComponent));
		return this;
	}

	public FormFieldMap add(String pLabel, JTextField pTextField) {
		add(pLabel, new FormField.Field(pLabel, fFont, pTextField));
		return this;
	}

	public FormFieldMap add(String pLabel, JTextArea pTextArea) {
		add(pLabel, new FormField.Area(pLabel, fFont, pTextArea));
		return this;
	}

	public FormFieldMap add(String pLabel, JEditorPane pEditorPane) {
		add(pLabel, new FormField.Html(pLabel, fFont, pEditorPane));
		return this;
	}

	public FormFieldMap add(String pLabel, JComboBox pComboBox) {
		add(pLabel, new FormField.Choice(pLabel, fFont, pComboBox));
		return this;
	}

	public FormFieldMap add(String pLabel, JCheckBox pCheckBox) {
		add(pLabel, new FormField.CheckBox(pLabel, fFont, pCheckBox));
		return this;
	}

	public FormFieldMap add(String pLabel, JList pList) {
		add(pLabel, new FormField.List(pLabel, fFont, pList));
		return this;
	}

	/**
	 * @param pLabel
	 *            Label
	 * @param pText
	 *            Initial value
	 */
	public FormFieldMap addField(String pLabel, String pText) {
		// Read-only by default; getField returns the component if a caller needs to change that.
		JTextField field = new JTextField(pText);
		field.setEditable(false);
		add(pLabel, field);
		return this;
	}

	public FormFieldMap addField(String pLabel, String pText, int pCols) {
		JTextField field = new JTextField(pText, pCols);
		field.setEditable(false);
		add(pLabel, field);
		return this;
	}

	public FormFieldMap addArea(String pLabel, String pText, int pRows,
			int pCols) {
		JTextArea area = new JTextArea(pText, pRows, pCols);
		area.setEditable(false);
		area.setLineWrap(true);
		area.setWrapStyleWord(true);
		add(pLabel, area);
		return this;
	}

	public FormFieldMap addHtml(String pLabel, String pText) {
		JEditorPane html = new JEditorPane("text/html", pText);
		// Preferred size is fixed at 25 wide and 300 high, so the layout sizes this pane from
		// these numbers rather than from its content.
		html.setPreferredSize(new Dimension(25, 300));
		html.setEditable(false);
		add(pLabel, html);
		return this;
	}

	public FormFieldMap addChoice(String pLabel, Vector pChoices) {
		JComboBox choice = new JComboBox(pChoices);
		add(pLabel, choice);
		return this;
	}

	public FormFieldMap addCheckBox(String pLabel, boolean pValue) {
		JCheckBox checkBox = new JCheckBox();
		checkBox.setSelected(pValue);
		add(pLabel, checkBox);
		return this;
	}

	public FormFieldMap addList(String pLabel, Vector pChoices) {
		JList list = new JList(pChoices);
		add(pLabel, list);
		return this;
	}

	/**
	 * Add separator after the last-added item.
	 */
	public FormFieldMap addSeparator() {
		// With no fields yet there is nothing to attach a separator to, so the call does nothing.
		if (!getFields().isEmpty()) {
			getFields().getLast().setSeparatorAfter(true);
		}
		return this;
	}

	public JTextField getField(String pLabel) {
		FormField field = getMap().get(pLabel);
		// Throws NullPointerException for an unknown label and ClassCastException if the field
		// holds another component type; getArea, getChoice and getCheckBox behave the same.
		return (JTextField) field.getComponent();
	}

	public JTextArea getArea(String pLabel) {
		FormField field = getMap().get(pLabel);
		return (JTextArea) field.getComponent();
	}

	public JComboBox getChoice(String pLabel) {
		FormField field = getMap().get(pLabel);
		return (JComboBox) field.getComponent();
	}

	public JCheckBox getCheckBox(String pLabel) {
		FormField field = getMap().get(pLabel);
		return (JCheckBox) field.getComponent();
	}

	public Object getValue(String pLabel) {
		Object result = null;
		FormField field = getMap().get(pLabel);
		// An unknown label is logged as an error and yields null, so a null result can mean a
		// missing field or a null value.
		if (field == null) {
			LOG.error("No field named '" + pLabel + "'");
		} else {
			result = field.getValue();
		}
		return result;
	}

	public void setValue(String pLabel, Object pObject) {
		FormField field = getMap().get(pLabel);
		if (field == null) {
			// Unlike getValue, an unknown label is only logged at debug level and ignored.
			LOG.debug("No field named '" + pLabel + "'");
		} else {
			field.setValue(pObject);
		}
	}

	/**
	 * Set hint text for the given field pLabel.
	 */
	public FormFieldMap setHelpText(String pLabel, String pText) {
		FormField field = getMap().get(pLabel);
		if (field == null) {
			LOG.error("No field named '" + pLabel + "'");
		} else {
			field.setHelpText(pText);
		}
		return this;
	}

	public JPanel toPanel() {
		// A new creator per call builds a fresh panel from the current field list.
		FormPanelCreator creator = new FormPanelCreator(this);
		return creator.createPanel();
	}
}
