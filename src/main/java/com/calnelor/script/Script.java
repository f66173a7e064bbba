/*
 * Reads one Script element's name, main jar, main class, log4j setting and classpath references,
 * then writes or deletes the matching name.sh launcher in a given directory. Classpath entries are
 * property keys, not paths. The generate step resolves each one through the supplied properties,
 * which also give install.lib.dir for the main jar, and writes nothing if any key is missing.
 */
package com.calnelor.script;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.jdom.Element;

/**
 * Captures XML describing a launcher script and writes it out as a shell script.
 */
public class Script {
  private static final Logger LOG = Logger.getLogger("com.calnelor.script");
  
  private String fName;
  private String fMainJar;
  private String fMainClass;
  private String fLog4j;
  
  private final Collection<String> fClasspath = new ArrayList<String>();
  
  /**
   * When the element is not named Script, only an error is logged, and every field stays null with
   * an empty classpath.
   */
  public Script(Element pRoot) {
    if (pRoot.getName().equals("Script")) {
      setName(pRoot.getAttributeValue("name"));
      setMainJar(pRoot.getAttributeValue("mainjar"));
      setMainClass(pRoot.getChildText("Main"));
      setLog4j(pRoot.getChildText("Log4j"));
      
      @SuppressWarnings("unchecked")
      List<Element> classpaths = pRoot.getChildren("Classpath");
      // Each Classpath child adds one entry in document order, and that order is kept in the
      // generated script.
      for (Element classpath : classpaths) {
        getClasspath().add(classpath.getText());
      }       
    }
    else {
      LOG.error("Invalid defining node: " + pRoot);
    }    
  }
  
  public String getName() {
    return fName;
  }
  public String getMainJar() {
    return fMainJar;
  }
  public String getMainClass() {
    return fMainClass;
  }
  public String getLog4j() {
    return fLog4j;
  }
  
  public Collection<String> getClasspath() {
    return fClasspath;
  }
  

  protected void setName(String pName) {
    fName = pName;
  }
  protected void setMainJar(String pMainJar) {
    fMainJar = pMainJar;
  }
  protected void setMainClass(String pMainClass) {
    fMainClass = pMainClass;
  }
  protected void setLog4j(String pLog4j) {
    fLog4j = pLog4j;
  }
  
  public void generate(File pDir, Properties pProperties) {
    boolean valid = true;
    
    // convert to real classpath
    List<String> realClasspath = new ArrayList<String>(getClasspath().size());
    for (String reference : getClasspath()) {
      String real = pProperties.getProperty(reference);
      if (real == null) {
        LOG.error("Invalid reference [" + reference + "]");
        valid = false;
      }
      else {
        realClasspath.add(real);        
      }
    }
    
    if (pProperties.getProperty("install.lib.dir") == null) {
      LOG.error("Invalid reference [install.lib.dir]");
      valid = false;
    }
    
    // All references are checked first, so one bad key yields no file at all rather than a partial
    // script.
    if (valid) {
      String basename = getName() + ".sh";
      File result = new File(pDir, basename);
      try {
        FileWriter writer = new FileWriter(result);
        writer.write("#!/bin/sh\n\n");

        writer.write("JAVA_EXE=\"" + System.getProperty("java.home") + "/bin/java\"\n\n");        
        
        
        // The main jar comes first, then each resolved entry is appended with the running JVM's
        // path separator, e.g. lib/app.jar:/opt/x.jar on Unix.
        writer.write("APP_CLASSPATH=\"" + pProperties.getProperty("install.lib.dir") + "/" + getMainJar() + "\"\n");
        for (String cp : realClasspath) {
          writer.write("APP_CLASSPATH=\"${APP_CLASSPATH}" + System.getProperty("path.separator") + cp + "\"\n");          
        }
        writer.write("\nCLASS=\"" + getMainClass() + "\"\n\n");        
        writer.write("LOG_CONFIG=\"-Dlog4j.configuration=" + getLog4j() + "\"\n\n");
        // JAVA_VM_ARGS is never assigned in the script, so it comes from the caller's environment;
        // $@ forwards the script's arguments to the main class.
        writer.write("\"${JAVA_EXE}\" ${JAVA_VM_ARGS} -cp \"${APP_CLASSPATH}\" \"${LOG_CONFIG}\" \"${CLASS}\" \"$@\"\n");
        
        writer.close();
        LOG.info("Saved [" + result.getAbsolutePath() + "]");        
      }
      catch (IOException e) {
        LOG.error("Problem writing result to [" + result.getAbsolutePath() + "]");
      }
    }    
  }
  
  /**
   * Deletes the file that generate writes; a missing file is ignored without logging.
   */
  public void remove(File pDir) {
    String basename = getName() + ".sh";
    File target = new File(pDir, basename);
    if (target.delete()) {
      LOG.info("Removed [" + target.getAbsolutePath() + "]");
    }
  }  
}
