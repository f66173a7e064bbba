package com.calnelor.clip;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ClipboardAccessTest {

    @Test
    public void savedTextIsReadBack() {
        ClipboardAccess.save("copied text");
        assertEquals("copied text", ClipboardAccess.read());
    }
}
