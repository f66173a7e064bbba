/*
 * Recursively collects the files under a parent directory that pass a filter, sorted by path.
 * Every constructor ends by calling run, so the search happens once, at construction. run then
 * sets a flag, and later calls through listFiles or toString return the same stored list without
 * scanning again. findIn lists each directory twice: once with the caller's filter to collect
 * matches, and once with F_DIRS to find the subdirectories to descend into. The collect filter and
 * the descent filter are therefore independent.
 */
package com.calnelor.file;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Search for files in a directory.
 *
 * Usage:
 *   System.out.println(new FileFind("."));
 */
public class FileFind implements Runnable {
    protected final static Logger LOG = Logger.getLogger(FileFind.class);
    
    public final static FileFilter F_PLAIN = new FileFilter() {
        public boolean accept(File file) {
            final boolean result = file.isFile();
            return result; 
        }};

    /**
     * Descent filter that accepts any directory except one named exactly "CVS", so those subtrees
     * are never searched even if the caller's filter would accept their contents.
     */
    public final static FileFilter F_DIRS = new FileFilter() {
        public boolean accept(File file) {
            final boolean result = file.isDirectory() && !"CVS".equals(file.getName());
            return result; 
        }};

    private File vParent = null;
    private final FileFilter vFilter;
    /**
     * List of matches, filled by findIn and sorted once in run; getFiles and listFiles both hand
     * out this same list.
     */
    private final List vFiles = new ArrayList();
    private boolean vInitialized = false;

    public FileFind(File pParent, FileFilter pFilter) {
        vParent = pParent;
        vFilter = pFilter;
        run();
    }

    public FileFind(File pParent) {
        this(pParent, F_PLAIN);
    }
    
    public FileFind(String filename, FileFilter pFilter) {
        this(new File(filename), pFilter);
    }

    public FileFind(String filename) {
        this(new File(filename), F_PLAIN);
    }
    
    public File getParent() {
        return vParent;
    }

    protected FileFilter getFilter() {
        return vFilter;
    }
    
    protected List getFiles() {
        return vFiles;
    }

    protected boolean isInitialized() {
        return vInitialized;
    }

    protected void setInitialized(boolean pInitialized) {
        vInitialized = pInitialized;
    }

    /**
     * Synchronized and guarded by the flag, so repeated or concurrent calls scan at most once. A
     * parent that is not a directory, such as a missing path or a plain file, leaves the list
     * empty but still marks it initialized.
     */
    public synchronized void run() {
        if( !isInitialized() ) {
            if( getParent().isDirectory() ) {
                // Populate
                findIn(getParent());
                // File compares by pathname, so the result is in path order rather than traversal
                // order.
                Collections.sort(getFiles());
            }
            setInitialized(true);
        }
    }

    /**
     * Recursion depth follows directory depth, and the matches in dir are added before any of its
     * subdirectories are visited.
     */
    protected void findIn(File dir) {
        File[] contents = dir.listFiles(getFilter());
        // listFiles yields null for unreadable directories
        if( contents != null ) {
            for(int i=0; i< contents.length; i++) {
                getFiles().add(contents[i]);
            }
        }
        contents = dir.listFiles(F_DIRS);
        if( contents != null ) {
            for(int i=0; i< contents.length; i++) {
                findIn(contents[i]);
            }
        }
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer("FileFind[" + getParent() + "][" + listFiles().size() + "]:\n");
        for(Iterator iterator = listFiles().iterator(); iterator.hasNext(); ) {
            File file = (File)iterator.next();
            buffer.append("  ").append(file.getAbsolutePath()).append("\n");
        }
        return buffer.toString();
    }

    /**
     * Invoke the finder.
     */
    public Collection listFiles() {
        run();
        Collection result = getFiles();
        return result;
    }

    /**
     * The catch wraps the whole loop, so the first failure is logged and any remaining arguments
     * are skipped.
     */
    public static void main(String[] args) {
        try {
            for(int i=0; i < args.length; i++) {
                FileFind find = new FileFind(args[i]);
                LOG.info(find.listFiles());
            }
        } catch( Throwable thr ) {
            LOG.error("Fatal error.", thr);
        }
    }
    
    

}
