/*
 * Wraps a fixed string as a Writable that emits it unchanged, appended to a StringBuilder or
 * written to a Writer, and labels it for debugging.
 */
package com.calnelor.sgml;

import java.io.IOException;
import java.io.Writer;

public class SgmlText
    implements Writable {
    private final String fText;

    public SgmlText(final String pText) {
        this.fText = pText;
    }

    public void write(final StringBuilder pBuilder) {
        pBuilder.append(this.fText);
    }

    public void write(final Writer pWriter) throws IOException {
        pWriter.write(this.fText);
    }

    public String toString() {
        return String.format("Text[%s]",
                             this.fText);
    }
}
