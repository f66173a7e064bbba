/*
 * Shows a label whose icon follows a Boolean ValueHolder: green for true, red for false. The
 * constructor registers an inner handler on the holder. The chained setDependentText and
 * setDependentToolTip register further DependentText handlers on the same holder, so one value
 * change can update icon, text and tooltip together. main builds a small demo in which a button
 * flips the held value.
 */
package com.calnelor.gui;

import com.calnelor.util.DependentText;
import com.calnelor.util.IconResource;
import com.calnelor.util.ValueChangeHandler;
import com.calnelor.util.ValueHolder;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class LEDLabel extends JLabel {
	public static final Icon RED = IconResource.get("/led_red.gif");
	public static final Icon GREEN = IconResource.get("/led_green.gif");

	private final ValueHolder<Boolean> fController;

	public LEDLabel(String pText, ValueHolder<Boolean> pController) {
		// Text and icon are aligned to the trailing edge; the label shows red until a handler sets
		// the icon from the value.
		super(pText, RED, SwingConstants.TRAILING);
		fController = pController;
		fController.addHandler(new IconChanger());
	}

	public LEDLabel setDependentText(String pTextTrue, String pTextFalse) {
		fController.addHandler(new DependentText.Label(pTextTrue, pTextFalse,
				this));
		return this;
	}

	public LEDLabel setDependentToolTip(String pTextTrue, String pTextFalse) {
		fController.addHandler(new DependentText.ToolTip(pTextTrue, pTextFalse,
				this));
		return this;
	}

	private class IconChanger implements ValueChangeHandler<Boolean> {
		@Override
		public void handleInitialValue(Boolean pValue) {
			handleValueChange(pValue);
		}

		@Override
		public void handleValueChange(Boolean pValue) {
			// true shows GREEN and false shows RED; a null value would fail on unboxing.
			LEDLabel.this.setIcon(pValue ? GREEN : RED);
		}
	}

	public static void main(String[] args) {
		try {
			final ValueHolder<Boolean> controller = new ValueHolder<Boolean>(
					true);
			LEDLabel label = new LEDLabel("", controller)
					.setDependentText("On", "Off").setDependentToolTip(
							"The connection has been established.",
							"Login required.");
			JButton button = new JButton("toggle");
			button.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent pActionEvent) {
					// Flips the held value between true and false.
					controller.set(!controller.get());
				}
			});
			JPanel panel = new JPanel(new BorderLayout());
			panel.add(label, BorderLayout.WEST);
			panel.add(button, BorderLayout.EAST);
			JOptionPane.showMessageDialog(null, panel);
		} catch (Throwable thr) {
			thr.printStackTrace();
		}
	}

}
