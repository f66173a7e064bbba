package com.calnelor.net.webcache;

import com.calnelor.file.FileContent;

import java.io.File;

import org.apache.log4j.Logger;

/**
 * Encapsulates the result of a {@link CacheQuery}.
 */
public class CacheResult {

    protected static final Logger LOG = Logger.getLogger("com.calnelor.net");

    private final File fFile;
    private String fExtractedString = null;

    /**
     * The file is not checked or opened until content is asked for.
     */
    protected CacheResult(File pFile) {
        fFile = pFile;
    }

    public File getFile() {
        return fFile;
    }

    /**
     * Convenience method to extract page contents as a string.
     */
    public String getStringContent() {
        // Null marks "not read yet", so the file is read at most once per result. Later changes to
        // the file are not seen here.
        if (fExtractedString == null) {
            FileContent fc = new FileContent(getFile());
            fExtractedString = fc.readString();
        }
        return fExtractedString;
    }
}
