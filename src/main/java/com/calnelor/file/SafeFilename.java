package com.calnelor.file;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * It takes a filename and produces the next safe filename that
 * can be derived from it. This is useful when the process
 * generates one file at a time, but the output will be
 * processed later.
 *
 * For example, starting from log4j.log, the original name
 * is used if it does not exist yet; after that this class
 * generates the sequence: log4j_001.log, log4j_002.log,
 * log4j_003.log, and so on.
 *
 * For files without an extension, such as README, the output
 * will be README_001 and README_002 and so on.
 */
public class SafeFilename {

    private static final Logger gLogger = Logger.getLogger(SafeFilename.class);

    /**
     * Matches names with no dot at all, e.g. "README".
     */
    private static final Pattern P_TEMPLATE_NO_SUFFIX =
            Pattern.compile("^([^\\.]+)$");

    /**
     * The greedy first group makes only the last dot split the name: "a.tar.gz" gives base "a.tar"
     * and suffix "gz".
     */
    private static final Pattern P_TEMPLATE_WITH_SUFFIX =
            Pattern.compile("^(.+)\\.([^\\.]+)$");

    private final File fParent;
    private final String fOriginal;
    private final String fBase;
    private final String fSuffix;

    public static File get(File pFile) {
        SafeFilename generator = new SafeFilename(pFile);
        return generator.next();
    }

    public static File get(String pFilename) {
        return get(new File(pFilename));
    }

    private int fIndex = 1;

    public SafeFilename(File pTemplate) {
        fParent = pTemplate.getParentFile();
        fOriginal = pTemplate.getName();
        Parts parts = new Parts(pTemplate.getName());
        // Names matching neither pattern, such as "" or "name.", fall back to an empty base,
        // giving "_001" and so on.
        if (parts.fValid) {
            fBase = parts.fBase;
            fSuffix = parts.fSuffix;
        } else {
            fBase = "";
            fSuffix = "";
        }
    }

    private synchronized String nextName() {
        StringBuffer number = new StringBuffer();
        // The index is padded to at least three digits: 7 gives "007", 1234 stays "1234".
        number.append(fIndex++);
        while (number.length() < 3) {
            number.insert(0, "0");
        }
        return fBase + "_" + number + (fSuffix.isEmpty() ? "" : "." + fSuffix);
    }

    public synchronized File next() {
        // Only the first call tries the unchanged name; the later calls go straight to numbered
        // names.
        File candidate =
                (fIndex == 1) ? new File(fParent, fOriginal) : null;
        // Numbered names that already exist are skipped; the check is not atomic, so another
        // process may create the file before it is used.
        while ((candidate == null) || (candidate.exists())) {
            String name = nextName();
            candidate = new File(fParent, name);
        }
        return candidate;
    }

    public static class Parts {
        public String fBase = "";
        public String fSuffix = "";
        public boolean fValid = false;


        public Parts(String pString) {
            Matcher matcherNoSuffix =
                P_TEMPLATE_NO_SUFFIX.matcher(pString);
            Matcher matcherWithSuffix =
                P_TEMPLATE_WITH_SUFFIX.matcher(pString);

            if (matcherNoSuffix.find()) {
                fValid = true;
                fBase = matcherNoSuffix.group(1);
            } else
            if (matcherWithSuffix.find()) {
                fValid = true;
                // A trailing underscore is dropped from the base so "log_.txt" gives "log_001.txt"
                // rather than "log__001.txt".
                fBase = matcherWithSuffix.group(1).replaceFirst(
                    "_$", "");
                fSuffix = matcherWithSuffix.group(2);
            }
        }

    }
}
