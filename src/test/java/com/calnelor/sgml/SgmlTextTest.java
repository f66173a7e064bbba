/*
 * Checks that SgmlText writes its text verbatim, with the tags and ampersand left unescaped, both
 * when appending to a StringBuilder that already holds x and when writing to a Writer.
 */
package com.calnelor.sgml;

import static org.junit.Assert.assertEquals;

import java.io.StringWriter;

import org.junit.Test;

public class SgmlTextTest {

    @Test
    public void textWrittenUnchanged() throws Exception {
        SgmlText text = new SgmlText("<b>a & b</b>");
        StringBuilder builder = new StringBuilder("x");
        text.write(builder);
        StringWriter writer = new StringWriter();
        text.write(writer);
        assertEquals("x<b>a & b</b>", builder.toString());
        assertEquals("<b>a & b</b>", writer.toString());
    }
}
