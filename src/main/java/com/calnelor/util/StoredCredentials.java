/*
 * Keeps passwords in a properties file under HOME, encrypted with HashCrypt and stored under keys
 * of the form domain|ref. A single instance is created when the class loads, and it reads the file
 * once. givePassword decrypts a stored entry; giveOrCreatePassword falls back to asking the user
 * through a Swing password dialog when nothing is stored. Each successful add encrypts the entry,
 * puts it in the shared Properties and rewrites the whole file. main lists the stored keys or adds
 * one from the command line.
 */
package com.calnelor.util;

import com.calnelor.file.Directory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Properties;
import java.util.TreeSet;

import javax.swing.JOptionPane;
import javax.swing.JPasswordField;

import org.apache.log4j.Logger;

public class StoredCredentials {
    private static final Directory HOME = Directory.ensureInHome(".mkutils");
    
    public static final String PROPS_FILENAME = "stcred.properties";
    private static final Logger LOG = Logger.getLogger(StoredCredentials.class);
    
    /**
     * Created eagerly; the constructor is private, so getInstance hands out only this object.
     */
    private static StoredCredentials sInstance = new StoredCredentials();
    
    public static StoredCredentials getInstance() {
        return sInstance;
    }
    
    private Properties vProperties = new Properties();
    
    private StoredCredentials() {
        initialize();
    }
    
    /**
     * A missing file leaves the properties empty; a read error is logged and keeps whatever was
     * loaded before it.
     */
    private final void initialize() {
        File file = HOME.entry(PROPS_FILENAME);
        if (file.exists()) {
            try {
                FileInputStream fis = new FileInputStream(file);
                getProperties().load(fis);
                fis.close();
            } catch (IOException ioe) {
                LOG.error("Could not load properties file ["+file.getAbsolutePath()+"].", ioe);
            }
        }
    }
    
    protected Properties getProperties() { return vProperties; }
    
    /**
     * Joins with "|", so ("mail", "bob") gives the key "mail|bob".
     */
    protected String createKey(final String pDomain, final String pRef) {
        String result = pDomain + "|" + pRef;
        return result;
    }
    
    protected String add(final String pDomain, final String pRef) {
        String result = add(createKey(pDomain, pRef));
        return result;
    }
    
    protected String add(final String pKey) {
        // The key string itself seeds HashCrypt, and givePassword builds its HashCrypt from the
        // same key string before decrypting.
        HashCrypt crypt = new HashCrypt(pKey);
        
        String entered = "";
        
        final JPasswordField field = new JPasswordField(10);
        final int action = JOptionPane.showConfirmDialog(null,
            field, "Password ["+pKey+"]",
            JOptionPane.OK_CANCEL_OPTION);
        
        // Cancelling or closing the dialog leaves entered as "", just as an empty password does;
        // either way nothing is stored and "" is returned.
        if (action == JOptionPane.OK_OPTION) {
            entered = new String(field.getPassword());
        }
        
        if ("".equals(entered)) {
            LOG.warn("No entry added.");
        } else {
            String passwd = crypt.encrypt(entered);
            getProperties().put(pKey, passwd);
            // Saving writes all properties back, replacing the file, with no header comment.
            save();
        }
        return entered;
    }
    
    private void save() {
        File file = HOME.entry(PROPS_FILENAME);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            getProperties().store(fos, null);
            fos.close();
        } catch (IOException ioe) {
            LOG.error("Could not save properties file ["+file+"].", ioe);
        }
    }
    
    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("StoredCredentials{\n");
        // Lists only the keys, in sorted order, and never the encrypted values.
        TreeSet sorted = new TreeSet(getProperties().keySet());
        for (Iterator iterator = sorted.iterator(); iterator.hasNext(); ) {
            buffer.append("  ").append(iterator.next()).append('\n');
        }
        buffer.append('}');
        return buffer.toString();
    }
    
    public String givePassword(final String pDomain, final String pRef) {
        String result = "";
        String key = createKey(pDomain, pRef);
        String encrypted = getProperties().getProperty(key);
        // An unknown key gives "", which giveOrCreatePassword takes as its cue to prompt.
        if (encrypted != null) {
            HashCrypt crypt = new HashCrypt(key);
            result = crypt.decrypt(encrypted);
        }
        return result;
    }
    
    public String giveOrCreatePassword(final String pDomain, final String pRef) {
        String result = givePassword(pDomain, pRef);
        if ("".equals(result)) {
            LOG.debug("Adding new password for ["+pDomain+","+pRef+"]");
            result = add(pDomain, pRef);
        }
        return result;
    }
    
    
    public static void main(final String[] args) {
        try {
            StoredCredentials cred = StoredCredentials.getInstance();
            // With no arguments it logs the stored keys; one argument is used as a raw key, two
            // are joined as domain|ref, and more log a usage line. Both add branches end the JVM
            // with System.exit(0).
            if (args.length == 0) {
                LOG.info(cred);
            } else if (args.length == 1) {
                String key = args[0];
                LOG.info("need to add["+key+"]");
                cred.add(key);
                LOG.info(cred);
                System.exit(0);
            } else if (args.length == 2) {
                String domain = args[0];
                String ref = args[1];
                LOG.info("need to add["+domain+"|"+ref+"]");
                cred.add(domain, ref);
                LOG.info(cred);
                System.exit(0);
            } else {
                LOG.warn("Usage:  StoredCredentials [key]");
            }
        } catch (Throwable thr) {
            LOG.error("Fatal error.", thr);
        }
    }
    
}
