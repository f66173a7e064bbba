package com.calnelor.util;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Properties;
import java.util.jar.Attributes;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Represents properties of the overall application.  Intended to be populated from an application
 * distribution jar file's manifest.
 */
public abstract class ApplicationProperties {

   protected static final Logger LOG = Logger.getLogger("com.calnelor.util");

   public static final String UNDEFINED = "undefined";

   /** Matches two leading digits. */
   private static final Pattern P_FORMAT = Pattern.compile("^(\\d{2})");

   /** Wraps text at N characters. */
   protected static final FixedWidthText LINE_BREAKER = new FixedWidthText(80);

   /** Name of properties resource file. */
   private static final String RESOURCE_FILE_URI = "/application_properties.xml";

   /** Name of manifest resource file. */
   private static final String RESOURCE_MANIFEST_URI = "/META-INF/MANIFEST.MF";

   /** Manifest field name. */
   private static final String PROP_PROJECT_NAME = "ProjectName";

   /** Manifest field name. */
   private static final String PROP_PROJECT_VERSION = "ProjectVersion";

   /** Manifest field name. */
   private static final String PROP_BUILD_TIME = "BuildTime";

   /** Manifest field name. */
   private static final String PROP_PROJECT_DESCRIPTION = "ProjectDescription";

   /** Manifest field name. */
   private static final String PROP_COPYRIGHT_START = "CopyrightStart";

   /** Manifest field name. */
   private static final String PROP_COPYRIGHT_HOLDER = "CopyrightHolder";

   /**
    * Creates a properties object from jarfile manifest.
    *
    * @param pClass the reference class
    *
    * @return a properties object
    */
   public static ApplicationProperties fromManifest(final Class pClass) {
      // Reads the manifest of the jar that holds pClass during construction; a missing or
      // unreadable manifest is logged and leaves the object without properties.
      return new ApplicationProperties.Manifest(pClass);
   }

   /**
    * Creates a properties object from properties file.
    *
    * @param pClass the reference class
    *
    * @return a properties object
    */
   public static ApplicationProperties fromResource(final Class pClass) {
      return new ApplicationProperties.Resource(pClass);
   }

   /**
    * Creates a properties object from either manifest or properties resource.
    *
    * @param pClass the reference class
    *
    * @return a properties object
    */
   public static ApplicationProperties from(final Class pClass) {
      // The XML resource wins whenever pClass can see it; only when getResource returns null does
      // the manifest path run.
      return pClass.getResource(RESOURCE_FILE_URI) == null ? fromManifest(pClass) : fromResource(pClass);
   }

   /** Storage for properties. */
   protected final Translation<String> fMap = new Translation<String>()
      .addTransform(Translation.CASE_INSENSITIVE)
      .setFallback(UNDEFINED);

   /** License text. */
   protected String fLicense = "";

   /**
    * Stores a manifest line in this context.
    *
    * @param pKey manifest line key
    * @param pValue manifest line value
    */
   protected void define(final Object pKey, final Object pValue) {
      // The cast relies on the source handing over String values, as manifest Attributes and
      // XML-loaded Properties do; any other value type fails here with ClassCastException.
      final String value = (String) pValue;
      // Blank or null values are skipped, so such keys are never stored and later lookups use the
      // fallback instead of an empty string.
      if (StringUtils.isNotBlank(value)) {
         // String.valueOf turns manifest Attributes.Name keys and Properties keys alike into plain
         // text names.
         final String key = String.valueOf(pKey);
         // Only the description is rewrapped, to the 80 columns of LINE_BREAKER; the comparison is
         // exact, so a key differing only in case is stored unwrapped.
         final String val
            = PROP_PROJECT_DESCRIPTION.equals(key) ? LINE_BREAKER.process(value) : value;
         fMap.define(key, val);
      }
   }

   /**
    * Reads license string from jar file.
    *
    * @param pIs the resource's input stream
    *
    * @throws FileNotFoundException failed to find resource
    * @throws IOException I/O failure
    */
   protected void readLicense(final InputStream pIs)
      throws IOException {
      // Every line, including the last, gets a trailing newline, so an empty stream yields an
      // empty license and a one-line file yields that line plus a newline.
      final StringBuilder builder = new StringBuilder();
      final InputStreamReader isr = new InputStreamReader(pIs);
         final BufferedReader br = new BufferedReader(isr);
            for (String line = br.readLine(); line != null; line = br.readLine()) {
               builder.append(line).append("\n");
            }
         // The stream is read to its end and closed here, so callers must not reuse pIs after this
         // call.
         br.close();
      isr.close();
      pIs.close();
      fLicense = builder.toString();
   }

   /**
    * Returns this object's project name.
    *
    * @return a project name (may be empty)
    */
   public String getProjectName() {
      return fMap.lookup(PROP_PROJECT_NAME);
   }

   /**
    * Returns this object's project version.
    *
    * @return a project version (may be empty)
    */
   public String getProjectVersion() {
      return fMap.lookup(PROP_PROJECT_VERSION);
   }

   /**
    * Returns this object's build time.
    *
    * @return a build time (may be empty)
    */
   public String getBuildTime() {
      return fMap.lookup(PROP_BUILD_TIME);
   }

   /**
    * Returns this object's project description.
    *
    * @return a project description (may be empty)
    */
   public String getProjectDescription() {
      return fMap.lookup(PROP_PROJECT_DESCRIPTION);
   }

   /**
    * Returns this object's license.
    *
    * @return a license (may be empty)
    */
   public String getLicense() {
      return fLicense;
   }

   /**
    * Returns a copyright string.
    *
    * @return a copyright string
    */
   public String toCopyrightString() {
      final StringBuilder builder = new StringBuilder("Copyright (c) ");
      // The start value is inserted as looked up, so an undefined start puts the fallback text
      // into the result.
      final String copyrightStart = fMap.lookup(PROP_COPYRIGHT_START);
      builder.append(copyrightStart);

      final String buildTime = getBuildTime();
      if (StringUtils.isNotBlank(buildTime)) {
         // Only the first two characters of the build time matter, and both must be digits for an
         // end year to be added.
         final Matcher matcher = P_FORMAT.matcher(buildTime);
         if (matcher.find()) {
            final String copyrightEnd = "20" + matcher.group(1);
            if (!copyrightEnd.equals(copyrightStart)) {
               builder.append("-").append(copyrightEnd);
            }
         }
      }

      builder
         .append(" ")
         .append(fMap.lookup(PROP_COPYRIGHT_HOLDER))
         .append(". All rights reserved.");
      return builder.toString();
   }

   /**
    * Returns a project summary string.
    *
    * @return a project summary string
    */
   public String toProjectSummaryString() {
      final StringBuilder builder = new StringBuilder();
      // For example, name Tool, version 1.2 and build time 170301 give "Tool, version 1.2
      // [170301]".
      builder.append(getProjectName()).append(", version ").append(getProjectVersion()).append(" [").append(getBuildTime()).append("]");
      return builder.toString();
   }

   /**
    * Returns all available information.
    *
    * @return a string
    */
   public String toAboutString() {
      final StringBuilder builder = new StringBuilder();
      // Sections are separated by blank lines, and the license comes last, ending with the newline
      // that readLicense added.
      builder
         .append(toProjectSummaryString()).append("\n\n")
         .append(getProjectDescription()).append("\n\n")
         .append(toCopyrightString()).append("\n\n")
         .append(getLicense());
      return builder.toString();
   }

   /**
    * Returns a string descibing these properties.
    *
    * @return a string
    */
   @Override
   public String toString() {
      return toProjectSummaryString();
   }

   /**
    * Holds properties from an application's manifest file.
    */
   public static class Manifest extends ApplicationProperties {

      /**
       * Construct that uses manifest file attributes to populate fields.
       *
       * @param pReferenceClass reference class for finding jarfile
       */
      public Manifest(final Class pReferenceClass) {
         // The code source location of the reference class is used as the archive URL, so that
         // class must come from a jar for the jar: URLs below to open.
         final String classContainer = pReferenceClass.getProtectionDomain().getCodeSource().getLocation().toString();
         try {
            // In the jar: form the part after ! names an entry inside that archive, here the
            // manifest under META-INF.
            final URL manifestUrl
               = new URL("jar:" + classContainer + "!" + RESOURCE_MANIFEST_URI);
            final InputStream manifestStream = manifestUrl.openStream();
            final java.util.jar.Manifest manifest = new java.util.jar.Manifest(manifestStream);
            manifestStream.close();

            final Attributes mainAttributes = manifest.getMainAttributes();
            // Every main attribute is passed to define, so custom fields beyond the known ones are
            // stored too.
            for (final Object o : mainAttributes.keySet()) {
               define(o, mainAttributes.get(o));
            }
         } catch (IOException ioe) {
            // Logged and swallowed so the license read below still runs.
            LOG.error("Problem reading properties.", ioe);
         }

         // The license is read in its own try block, so a missing license does not discard
         // properties already loaded, and a failed manifest does not stop the license.
         try {
            final URL licenseUrl
               = new URL("jar:" + classContainer + "!" + "/LICENSE.txt");
            final InputStream is = licenseUrl.openStream();
            readLicense(is);
         } catch (FileNotFoundException ioe) {
            LOG.error(ioe);
         } catch (IOException ioe) {
            LOG.error("Problem reading LICENSE.txt", ioe);
         }
      }
   }

   /**
    * Holds properties from an application's XML properties resource.
    */
   public static class Resource extends ApplicationProperties {

      /**
       * Construct that uses the XML properties resource to populate fields.
       *
       * @param pReferenceClass reference class for finding resources
       */
      public Resource(final Class pReferenceClass) {
         final Properties properties = new Properties();
         try {
            final InputStream is = pReferenceClass.getResourceAsStream(RESOURCE_FILE_URI);
            // loadFromXML reads the whole XML properties document and closes the stream
            // afterwards.
            properties.loadFromXML(is);
            for (final Object o : properties.keySet()) {
               define(o, properties.get(o));
            }
         } catch (IOException ioe) {
            LOG.error("Problem reading properties.", ioe);
         }

         try {
            final InputStream is = pReferenceClass.getResourceAsStream("/LICENSE.txt");
            // getResourceAsStream signals a missing file with null rather than an exception, so
            // null is turned into FileNotFoundException to share the manifest path's handling.
            if (is == null) {
               throw new FileNotFoundException("/LICENSE.txt");
            }
            readLicense(is);
         } catch (FileNotFoundException ioe) {
            LOG.error(ioe);
         } catch (IOException ioe) {
            LOG.error("Problem reading LICENSE.txt", ioe);
         }
      }
   }

   /**
    * Self-check entry point using this class as the reference, so it reports whatever jar or
    * resource holds this class; any Throwable is logged rather than escaping.
    */
   public static void main(final String[] args) {
      try {
         ApplicationProperties mp = from(ApplicationProperties.class);
         LOG.info(mp);
         LOG.info(mp.toCopyrightString());
         LOG.info(mp.getProjectDescription());
      } catch (final Throwable thr) {
         LOG.error("Fatal error.", thr);
      }
   }
}
