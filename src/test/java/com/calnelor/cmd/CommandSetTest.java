package com.calnelor.cmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class CommandSetTest {

    private final List<String> fRan = new ArrayList<String>();

    private CommandSet createSet() {
        CommandSet set = new CommandSet();
        set.define(new Command("generate") {
            @Override
            public boolean process(CommandArgs pArgs) {
                fRan.add("generate");
                return true;
            }
        }).defineSynonym("make", "generate");
        return set;
    }

    @Test
    public void dispatchBySynonymAndPrefix() {
        CommandSet set = createSet();
        assertTrue(set.process(new String[] {"make"}));
        assertTrue(set.process(new String[] {"gen"}));
        assertEquals(2, fRan.size());
        assertFalse(set.process(new String[] {"bogus"}));
        assertEquals(2, fRan.size());
    }
}
