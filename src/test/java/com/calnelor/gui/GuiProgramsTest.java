/*
 * Checks two Swing helpers. An LED label's icon and text follow a boolean ValueHolder. Timed
 * question and warning dialogs, created with a timeout argument of 1 and left unanswered, report
 * themselves expired with no choice made.
 */
package com.calnelor.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.calnelor.util.ValueHolder;

import org.junit.Test;

public class GuiProgramsTest {

    @Test
    public void ledLabelFollowsItsController() {
        ValueHolder<Boolean> controller = new ValueHolder<Boolean>(true);
        LEDLabel label = new LEDLabel("", controller).setDependentText("On", "Off");
        assertSame(LEDLabel.GREEN, label.getIcon());
        assertEquals("On", label.getText());
        // Only the holder is changed here, so the label must pick up the new value from the holder
        // itself.
        controller.set(false);
        assertSame(LEDLabel.RED, label.getIcon());
        assertEquals("Off", label.getText());
    }

    @Test
    public void unansweredDialogsExpire() {
        TimedNowLaterDialog question = new TimedNowLaterDialog(null, "Title", "Now or later?", 1);
        // show() must return by itself once the timeout passes, because nothing in the test
        // answers the dialog.
        question.show();
        assertTrue(question.isExpired());
        assertTrue(question.isUnselected());
        assertFalse(question.isNow() || question.isLater());

        TimedWarnDialog warning = new TimedWarnDialog(null, "Title", "Warning", 1);
        warning.show();
        assertTrue(warning.isExpired());
    }
}
