/*
 * Tests two file tools: EolCheck names the line-ending kind of a path or says why it can't, and
 * FileFind lists plain files under a directory in sorted order, leaving out CVS directories.
 */
package com.calnelor.file;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;

public class FileProgramsTest {

    /**
     * Creates missing parent directories and overwrites any existing file.
     */
    private static File write(File pFile, byte[] pContent) throws Exception {
        pFile.getParentFile().mkdirs();
        FileOutputStream output = new FileOutputStream(pFile);
        output.write(pContent);
        output.close();
        return pFile;
    }

    @Test
    public void eolCheckTellsEachKind() throws Exception {
        File dir = Directory.ensure(new File("target/eol")).getFile();
        EolCheck eol = new EolCheck();
        assertEquals("Windows EOL", eol.check(write(new File(dir, "crlf"), "a\r\nb\r\n".getBytes()).getPath()));
        // A lone trailing \r is expected to still give "Unix EOL".
        assertEquals("Unix EOL", eol.check(write(new File(dir, "lf"), "a\nb\r".getBytes()).getPath()));
        assertEquals("not a text file", eol.check(write(new File(dir, "bin"), new byte[] {1, (byte) 200}).getPath()));
        assertEquals("no such file", eol.check(new File(dir, "missing").getPath()));
        assertEquals("directory", eol.check(dir.getPath()));
    }

    @Test
    public void fileFindListsSortedPlainFilesSkippingCvs() throws Exception {
        File dir = new File("target/find");
        File b = write(new File(dir, "sub/b.txt"), new byte[0]);
        File a = write(new File(dir, "z/a.txt"), new byte[0]);
        File c = write(new File(dir, "c.txt"), new byte[0]);
        write(new File(dir, "CVS/Entries"), new byte[0]);
        // Sorted by path, c.txt comes before sub/b.txt and z/a.txt; CVS/Entries would sort first,
        // so its absence shows that it is skipped.
        assertEquals(Arrays.asList(c, b, a), new FileFind(dir).listFiles());
    }
}
