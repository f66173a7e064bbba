/*
 * Checks that PlainTextFilter.fix maps non-ASCII characters to plain ASCII text.
 */
package com.calnelor.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PlainTextFilterTest {

    @Test
    public void nonAsciiBecomesPlainText() {
        PlainTextFilter filter = new PlainTextFilter();
        assertEquals("cafe (c)", filter.fix("caf\u00E9 \u00A9"));
        // An unrecognized entity-like sequence must pass through unchanged.
        assertEquals("a &unknown; b", filter.fix("a &unknown; b"));
    }
}
