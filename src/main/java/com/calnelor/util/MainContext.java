/*
 * Prepares an application directory under the home directory and a log file name system property,
 * then fetches a logger for the reference class's package, so the property is already set when the
 * logger is fetched.
 */
package com.calnelor.util;

import com.calnelor.file.Directory;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * A primary context class. Creates the application directory and a sensible log name.
 */
public class MainContext {

    public static final String APP_PROPERTY_LOG_NAME = "app.log.file";

    private final Directory fAppDir;

    private final Logger fMainLogger;

    public MainContext(String pSubDir, Class pReferenceClass) {
        fAppDir = Directory.ensureInHome(pSubDir).setAppHome();

        // An existing non-blank value is kept; otherwise a reference class named MainApp yields
        // mainapp.log.
        if (StringUtils.isBlank(System.getProperty(APP_PROPERTY_LOG_NAME))) {
            String filename = pReferenceClass.getSimpleName().toLowerCase() + ".log";
            System.setProperty(APP_PROPERTY_LOG_NAME, filename);
        }

        fMainLogger = Logger.getLogger(pReferenceClass.getPackage().getName());
    }

    public Directory getAppDir() {
        return fAppDir;
    }
    
    public Logger getMainLogger() {
        return fMainLogger;
    }
}
