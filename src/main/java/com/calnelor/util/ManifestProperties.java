package com.calnelor.util;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.jar.Attributes;
import java.util.jar.Manifest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class ManifestProperties {

    // JAR file manifest for the class.
    private static final String RESOURCE_URI = "/META-INF/MANIFEST.MF";

    public static final String UNDEFINED = "undefined";

    /**
     * Captures the first two digits of BuildTime; toCopyrightString prefixes them with 20 to form
     * the closing year.
     */
    private static final Pattern P_FORMAT =
            Pattern.compile("^(\\d{2})");

    /**
     * Applied to the ProjectDescription value only, before it is stored.
     */
    private static final FixedWidthText LINE_BREAKER =
            new FixedWidthText(80);

    protected static final Logger LOG =
            Logger.getLogger("com.calnelor.util");

    private final Translation<String> fMap =
            new Translation<String>()
                    .addTransform(Translation.CASE_INSENSITIVE)
                    .setFallback(UNDEFINED);

    /**
     * Stays empty when LICENSE.txt cannot be read, so getLicense and toAboutString never see null.
     */
    private String fLicense = "";

    @SuppressWarnings({"unchecked"})
    public ManifestProperties(Class pReferenceClass) {
        String classContainer = pReferenceClass.getProtectionDomain()
                .getCodeSource().getLocation().toString();
        try {
            // Builds a URL such as jar:file:/app/lib.jar!/META-INF/MANIFEST.MF from the class's
            // code source location.
            URL manifestUrl = new URL("jar:" + classContainer + "!" + RESOURCE_URI);
            InputStream manifestStream = manifestUrl.openStream();
            Manifest manifest = new Manifest(manifestStream);
            manifestStream.close();
            Attributes mainAttributes = manifest.getMainAttributes();
            for (Object o : mainAttributes.keySet()) {
                // Manifest attribute values are Strings, so the cast holds; blank values are
                // skipped, so their lookups fall back to "undefined".
                String value = (String) mainAttributes.get(o);
                if (StringUtils.isNotBlank(value)) {
                    String key = String.valueOf(o);
                    String val = "ProjectDescription".equals(key)
                            ? LINE_BREAKER.process(value)
                            : value;
                    fMap.define(key, val);
                }
            }
        }
        catch (IOException ioe) {
            LOG.error("Problem reading properties.", ioe);
        }
        try {
            StringBuilder builder = new StringBuilder();
            URL licenseUrl = new URL("jar:" + classContainer + "!/LICENSE.txt");
            final InputStream is = licenseUrl.openStream();
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            // readLine strips line endings, and each line gets "\n" back, so any non-empty license
            // ends with a newline.
            for (String line = br.readLine(); line != null; line = br.readLine()) {
                builder.append(line).append("\n");
            }
            br.close();
            isr.close();
            is.close();
            fLicense = builder.toString();
        } catch (FileNotFoundException fnfe) {
            LOG.error(fnfe);
        } catch (IOException ioe) {
            LOG.error("Problem reading LICENSE.txt", ioe);
        }
    }

    public String getProjectName() {
        return fMap.lookup("ProjectName");
    }

    public String getProjectVersion() {
        return fMap.lookup("ProjectVersion");
    }

    public String getBuildTime() {
        return fMap.lookup("BuildTime");
    }

    public String getProjectDescription() {
        return fMap.lookup("ProjectDescription");
    }

    public String getLicense() {
        return fLicense;
    }

    public String toCopyrightString() {
        StringBuilder builder = new StringBuilder("Copyright (c) ");
        String copyrightStart = fMap.lookup("CopyrightStart");
        builder.append(copyrightStart);
        // Find the end of the copyright range.
        String buildTime = getBuildTime();
        // A missing BuildTime reads as "undefined", which has no leading digits, so only the start
        // year is printed.
        if (StringUtils.isNotBlank(buildTime)) {
            Matcher matcher = P_FORMAT.matcher(buildTime);
            if (matcher.find()) {
                String copyrightEnd = "20" + matcher.group(1);
                if (!copyrightEnd.equals(copyrightStart)) {
                    builder.append("-").append(copyrightEnd);
                }
            }
        }
        builder.append(" ").append(fMap.lookup("CopyrightHolder"))
                .append(". All rights reserved.");
        return builder.toString();
    }
    
    public String toProjectSummaryString() {
        StringBuilder builder = new StringBuilder();
        builder.append(getProjectName())
               .append(", version ").append(getProjectVersion())
               .append(" [").append(getBuildTime()).append("]");
        return builder.toString();
    }

    public String toAboutString() {
        StringBuilder builder = new StringBuilder();
        builder.append(toProjectSummaryString()).append("\n\n");
        builder.append(getProjectDescription()).append("\n\n");
        builder.append(toCopyrightString()).append("\n\n");
        builder.append(getLicense());
        return builder.toString();
    }

    public String toString() {
        return toProjectSummaryString();
    }

    public static void main(String[] pArgs) {
        try {
            // Reads the JAR that contains this class itself.
            ManifestProperties mp = new ManifestProperties(ManifestProperties.class);
            LOG.info(mp);
            LOG.info(mp.toCopyrightString());
            LOG.info(mp.getProjectDescription());
        } catch (Throwable thr) {
            LOG.error("Fatal error.", thr);
        }
    }
}
