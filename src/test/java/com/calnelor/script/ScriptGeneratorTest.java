/*
 * Runs ScriptGenerator through TestSupport.runMain against a scratch directory that holds a
 * scripts.xml definition and a local.properties file, then inspects the launcher it writes under
 * bin. The cases cover generating and then removing a launcher, and a classpath key that has no
 * property, where no script is written. A third case uses a properties file without
 * install.bin.dir, where the printed output must report an empty installation dir.
 */
package com.calnelor.script;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calnelor.TestSupport;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;

import org.junit.Test;

public class ScriptGeneratorTest {

    /**
     * Builds target/pName with an empty bin directory, one script named eol whose Classpath
     * element holds the property key pClasspathKey, and properties for install.bin.dir,
     * install.lib.dir and lib.log; files from earlier runs are overwritten.
     */
    private static File setUp(String pName, String pClasspathKey) throws Exception {
        File dir = new File("target/" + pName).getAbsoluteFile();
        new File(dir, "bin").mkdirs();
        FileWriter writer = new FileWriter(new File(dir, "scripts.xml"));
        writer.write("<Scripts><Script name='eol' mainjar='main.jar'><Main>com.calnelor.file.EolCheck</Main>"
                + "<Log4j>file:log4j.properties</Log4j><Classpath>" + pClasspathKey + "</Classpath></Script></Scripts>");
        writer.close();
        writer = new FileWriter(new File(dir, "local.properties"));
        writer.write("install.bin.dir=bin\ninstall.lib.dir=/opt/lib\nlib.log=/opt/lib/log4j.jar\n");
        writer.close();
        return dir;
    }

    @Test
    public void generateWritesLauncherAndRemoveDeletesIt() throws Exception {
        File dir = setUp("scripts", "lib.log");
        File script = new File(dir, "bin/eol.sh");
        TestSupport.runMain(dir, null, null, ScriptGenerator.class, "generate");
        String text = TestSupport.readAll(new FileInputStream(script));
        // The classpath starts with the main jar under install.lib.dir, giving /opt/lib/main.jar,
        // and then appends the value of the lib.log key, /opt/lib/log4j.jar; the Log4j element
        // becomes a -Dlog4j.configuration option.
        assertTrue(text, text.contains("APP_CLASSPATH=\"/opt/lib/main.jar\"\n"
                + "APP_CLASSPATH=\"${APP_CLASSPATH}:/opt/lib/log4j.jar\"\n\nCLASS=\"com.calnelor.file.EolCheck\"\n\n"
                + "LOG_CONFIG=\"-Dlog4j.configuration=file:log4j.properties\""));
        TestSupport.runMain(dir, null, null, ScriptGenerator.class, "remove");
        assertFalse(script.exists());
    }

    @Test
    public void badClasspathKeyWritesNothing() throws Exception {
        // lib.missing has no entry in local.properties, so the key cannot be resolved and no
        // launcher file appears.
        File dir = setUp("scripts-bad", "lib.missing");
        TestSupport.runMain(dir, null, null, ScriptGenerator.class, "generate");
        assertFalse(new File(dir, "bin/eol.sh").exists());
    }

    @Test
    public void missingBinDirKeyIsReported() throws Exception {
        File dir = setUp("scripts-nobin", "lib.log");
        // Overwrites the local.properties that setUp wrote with one that lacks install.bin.dir.
        FileWriter writer = new FileWriter(new File(dir, "local.properties"));
        writer.write("install.lib.dir=/opt/lib\nlib.log=/opt/lib/log4j.jar\n");
        writer.close();
        String output = TestSupport.runMain(dir, null, null, ScriptGenerator.class, "generate");
        // With the key absent, the reported directory is empty, as the empty brackets show.
        assertTrue(output, output.contains("Invalid installation dir []"));
    }
}
