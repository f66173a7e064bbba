/*
 * Saves a configuration file that has a color field bound to a ValueHolder and an extra field
 * named unknown. A fresh configuration object that registers only color then reads the file. The
 * read must succeed despite the unregistered entry and replace the holder's red with the saved
 * blue.
 */
package com.calnelor.util;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

public class GenericConfigurationFileTest {

    @Test
    public void valueSurvivesSaveAndLoad() throws Exception {
        File file = File.createTempFile("config", ".xml");
        ValueHolder<String> saved = new ValueHolder<String>("blue");
        new GenericConfigurationFile(file).add(new GenericConfigurationFile.TextValueField("color", saved))
                .add(new GenericConfigurationFile.TextValueField("unknown", "x")).save();

        ValueHolder<String> loaded = new ValueHolder<String>("red");
        GenericConfigurationFile config = new GenericConfigurationFile(file)
                .add(new GenericConfigurationFile.TextValueField("color", loaded));
        assertEquals(true, config.read().isSuccess());
        assertEquals("blue", loaded.get());
    }
}
