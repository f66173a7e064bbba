/*
 * Checks when ValueHolder and BooleanState notify their handlers, using handlers that record each
 * initial value and change they hear.
 */
package com.calnelor.util;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ValueHolderTest {

    private final List<String> fHeard = new ArrayList<String>();

    @Test
    public void handlersHearInitialValueAndRealChanges() {
        ValueChangeHandler<String> handler = new ValueChangeHandler<String>() {
            public void handleInitialValue(String pValue) {
                fHeard.add("init " + pValue);
            }

            public void handleValueChange(String pNewValue) {
                fHeard.add("change " + pNewValue);
            }
        };
        // A null value is replaced by the default none.
        ValueHolder<String> holder = new ValueHolder<String>("a").setNullDefault("none");
        // Even though the same handler is added twice, the expected list shows one initial call
        // and one call per change.
        holder.addHandler(handler).addHandler(handler);
        // An equal but distinct string is not heard as a change, so equality rather than identity
        // decides.
        holder.set(new String("a"));
        holder.set("b");
        // Setting null stores none, which differs from b and is therefore heard as a change.
        holder.set(null);
        assertEquals("none", holder.get());
        holder.removeHandler(handler);
        // After removal, the handler hears nothing.
        holder.set("c");
        assertEquals(Arrays.asList("init a", "change b", "change none"), fHeard);
    }

    @Test
    public void booleanStateHandlersHearRealChanges() {
        BooleanState state = new BooleanState(true);
        state.addHandler(new BooleanStateHandler() {
            public void initializeState(boolean pValue) {
                fHeard.add("init " + pValue);
            }

            public void handleState(boolean pValue) {
                fHeard.add("state " + pValue);
            }
        });
        state.setValue(true);
        state.setValue(false);
        // The initial true is reported when the handler is added; setting true again and repeating
        // false are not heard.
        state.setValue(false);
        assertEquals(Arrays.asList("init true", "state false"), fHeard);
    }
}
