/*
 * Tests the file utilities Directory, FileContent, FileCopy, FileCompare and SafeFilename. Every
 * test works in a fresh directory under target whose name includes nanoTime, so runs don't see one
 * another's files.
 */
package com.calnelor.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;

public class FileUtilitiesTest {

    private static File fresh(String pName) {
        // Made absolute so relativeNameOf and the relative-path test compare full paths.
        return new File("target/" + pName + "-" + System.nanoTime()).getAbsoluteFile();
    }

    @Test
    public void directoryListsFindsAndClears() {
        Directory dir = Directory.ensure(fresh("dir"));
        assertTrue(dir.getFile().isDirectory() && dir.isEmpty());
        Directory sub = dir.subdir("sub");
        File top = dir.entry("top.txt");
        File deep = sub.entry("deep.txt");
        new FileContent(top).save("t");
        new FileContent(deep).save("d");
        // The top level holds top.txt and the directory sub, but only top.txt is a plain file.
        assertEquals(2, dir.listContents().size());
        assertEquals(Arrays.asList(top), dir.contents().getPlainFiles());
        assertEquals(2, dir.listDeepContents().size());
        assertEquals(Arrays.asList(deep), dir.findFileInSubdir("deep.txt"));
        // findFileInSubdir searches only below the directory itself, so top.txt is not found.
        assertTrue(dir.findFileInSubdir("top.txt").isEmpty());
        assertEquals("sub" + File.separator + "deep.txt", dir.relativeNameOf(deep));
        // clear removes the top-level files and leaves files in subdirectories.
        dir.clear();
        assertFalse(top.exists());
        assertTrue(deep.exists());
    }

    @Test
    public void copyThenCompareSame() {
        Directory dir = Directory.ensure(fresh("copy"));
        File source = dir.entry("source.txt");
        new FileContent(source).save("content");
        File target = new File(dir.getFile(), "new/parent/target.txt");

        FileCopy noParent = new FileCopy(source, target);
        noParent.run();
        // The destination's parent directories don't exist and creating them wasn't asked for, so
        // the copy fails.
        assertFalse(noParent.getSuccessful());
        FileCopy copy = new FileCopy(source, target);
        copy.setCreateDestinationParent(true);
        copy.run();
        assertTrue(copy.getSuccessful());
        assertEquals("content", new FileContent(target).readString());
        assertTrue(new FileCompare(source, target).isSame());

        new FileContent(source).save("changed");
        assertFalse(new FileCompare(source, target).isSame());
        FileCopy noOverwrite = new FileCopy(source, target);
        noOverwrite.setNoOverwrite(true);
        noOverwrite.run();
        // The target exists and overwriting is off, so the copy fails and the target keeps its old
        // content.
        assertFalse(noOverwrite.getSuccessful());
        assertEquals("content", new FileContent(target).readString());
    }

    @Test
    public void copyToABareNameAndOntoItself() throws Exception {
        Directory dir = Directory.ensure(fresh("bare"));
        File source = dir.entry("source.txt");
        new FileContent(source).save("content");
        // A bare name has no parent directory, and the copy is still expected to work into the
        // working directory.
        File bare = new File("bare-copy-" + System.nanoTime() + ".txt");
        FileCopy copy = new FileCopy(source, bare);
        copy.run();
        assertTrue(copy.getSuccessful());
        assertEquals("content", new FileContent(bare).readString());
        assertTrue(bare.delete());

        // A relative path to the source itself, built from the working directory; copying onto it
        // must fail and leave the content unchanged.
        File relative = new File(new File("").getAbsoluteFile().toURI().relativize(source.toURI()).getPath());
        FileCopy onto = new FileCopy(source, relative);
        onto.run();
        assertFalse(onto.getSuccessful());
        assertEquals("content", new FileContent(source).readString());
    }

    @Test
    public void safeFilenameSkipsExistingNames() {
        Directory dir = Directory.ensure(fresh("safe"));
        File template = dir.entry("log_.txt");
        // A free name is returned as it is.
        assertEquals(template, SafeFilename.get(template));
        new FileContent(template).save("");
        new FileContent(dir.entry("log_001.txt")).save("");
        SafeFilename names = new SafeFilename(template);
        // The number replaces the underscore's empty slot before the extension with three digits;
        // 001 is taken, so 002 comes first, and next gives 003 without any file being created.
        assertEquals(dir.entry("log_002.txt"), names.next());
        assertEquals(dir.entry("log_003.txt"), names.next());
        new FileContent(dir.entry("README")).save("");
        // Without an extension, "_001" is appended to the name.
        assertEquals(dir.entry("README_001"), SafeFilename.get(dir.entry("README")));
    }
}
