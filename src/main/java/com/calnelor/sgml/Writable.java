/*
 * Lets an object emit itself to a StringBuilder or a Writer.
 */
package com.calnelor.sgml;

import java.io.IOException;
import java.io.Writer;

public interface Writable {
    void write(StringBuilder pBuilder);

    void write(Writer pWriter) throws IOException;
}
