/*
 * Tests condtrig expressions. And, Or and Not follow the current values of their Value terms, and
 * named terms appear in toString. Consequents (a plain callback, a BooleanFlag and a
 * ComponentEnableSet) receive the current result when they are added, and afterwards only when the
 * result actually changes.
 */
package com.calnelor.condtrig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calnelor.gui.ComponentEnableSet;
import com.calnelor.util.BooleanFlag;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;

import org.junit.Test;

public class ExpressionTest {

    @Test
    public void andOrNotFollowTheirTerms() {
        // The name given here is what appears in toString.
        Value a = Value.of(false, "a");
        Value b = Value.of(true, "b");
        Expression and = And.of(a, b);
        Value c = Value.of(false);
        Value d = Value.of(false);
        Expression or = Or.of(c, d);
        Value e = Value.of(true);
        Expression not = Not.of(e);
        assertFalse(and.getValue());
        assertFalse(or.getValue());
        assertFalse(not.getValue());
        a.setTrue();
        d.toggle();
        e.setFalse();
        // After a is set true, d is toggled from false to true and e is set false, all three
        // expressions flip to true.
        assertTrue(and.getValue());
        assertTrue(or.getValue());
        assertTrue(not.getValue());
        b.set(false);
        d.set(false);
        assertFalse(and.getValue());
        assertFalse(or.getValue());
        // Each named term is shown with its current value inside the operator's parentheses.
        assertEquals("((a:true) && (b:false))", and.toString());
    }

    @Test
    public void consequentsFireOnRegistrationAndRealChangesOnly() {
        Value a = Value.of(false);
        Value b = Value.of(false);
        Expression or = Or.of(a, b);
        final List<Boolean> heard = new ArrayList<Boolean>();
        BooleanFlag flag = new BooleanFlag(null);
        JButton button = new JButton();
        or.addConsequent(new Consequent() {
            public void handle(boolean pState) {
                heard.add(pState);
            }
        }).addConsequent(flag).addConsequent(new ComponentEnableSet(button));
        // Adding a consequent hands it the current result at once, so the flag is already false
        // and the button disabled.
        assertEquals(Boolean.FALSE, flag.get());
        assertFalse(button.isEnabled());
        a.setTrue();
        b.setTrue();
        a.setFalse();
        b.setFalse();
        // Trace: registration gives false, a true changes Or to true, b true and a false leave it
        // true, b false changes it back to false.
        assertEquals(Arrays.asList(false, true, false), heard);
        a.setTrue();
        assertEquals(Boolean.TRUE, flag.get());
        assertTrue(button.isEnabled());
    }
}
