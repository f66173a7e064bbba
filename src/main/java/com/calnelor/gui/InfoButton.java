package com.calnelor.gui;

import com.calnelor.util.IconResource;

import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JOptionPane;

/**
 * An <CODE>InfoButton</CODE> is a <CODE>JButton</CODE> subclass that
 * displays an informational pop-up dialog describing the owner component.
 */
public class InfoButton extends JButton implements ActionListener {
	/**
	 * Loaded once for all buttons when the class is initialised.
	 */
	private static final Icon INFO_ICON = IconResource
			.get("/info_icon.gif");
	private static final Insets NONE = new Insets(0, 0, 0, 0);

	/*
	 * The Swing component being described.
	 */
	private final Component vOwner;

	/*
	 * Title for the informational dialog that is opened when this button
	 * is pressed.
	 */
	private String vTitle = "";
	/*
	 * Body text for the informational dialog that is opened when this
	 * button is pressed.
	 */
	private String vBodyText = "";

	/**
	 * Class constructor.
	 */
	public InfoButton(Component pOwner, String pTitle, String pBodyText) {
		// The title and body text are read at click time, so changing them later affects the next
		// dialog shown.
		super(INFO_ICON);
		vOwner = pOwner;
		setTitle(pTitle);
		setBodyText(pBodyText);
		setBorderPainted(false);
		setMargin(NONE);
		setToolTipText("Click for description.");
		addActionListener(this);
	}

	/*
	 * Accessors
	 */
	protected Component getOwner() {
		return vOwner;
	}

	public String getTitle() {
		return vTitle;
	}

	public String getBodyText() {
		return vBodyText;
	}

	public void setTitle(String pTitle) {
		vTitle = pTitle;
	}

	public void setBodyText(String pBodyText) {
		vBodyText = pBodyText;
	}

	/*
	 * Implementations of ActionListener interface.
	 */
	public void actionPerformed(ActionEvent ae) {
		// Modal; the dialog is centred on the owner component.
		JOptionPane.showMessageDialog(getOwner(), getBodyText(), getTitle(),
				JOptionPane.INFORMATION_MESSAGE);
	}
}
