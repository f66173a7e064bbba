/*
 * Wraps a java.io.File as a directory and offers helpers for creating, listing, clearing and
 * naming paths under it. Creation makes any missing ancestors first. Creation and deletion are
 * logged only while the app.home system property is set, and setAppHome fills that property with
 * this directory's absolute path. The listings turn a null from File.listFiles, which happens when
 * the path is not a directory or cannot be read, into an empty list instead of failing.
 */
package com.calnelor.file;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * This class incorporates the use of the (system) variable "app.home".
 * If this is set and a directory does not exist, the log will record its
 * creation (via the "info" call). Search for "app.home" for details.
 */
public class Directory {
	
	/**
	 * Read once, when the class loads, from the user.home system property; ensureInHome creates
	 * subdirectories beneath it.
	 */
	public static final Directory HOME = new Directory(System.getProperty("user.home"));
	public static final String APP_HOME_PROPERTY = "app.home";
	
	private static final FileFilter PLAIN_FILES =
		new FileFilter() {
			public boolean accept(File pFile) {
				return pFile.isFile();
			}
		};
	
	private final File vFile;
	
	public static Directory ensure(String pDirName) {
		Directory answer = new Directory(pDirName);
		answer.ensure();
		return answer;
	}

	public static Directory ensure(File pFile) {
		Directory answer = new Directory(pFile);
		answer.ensure();
		return answer;
	}

	public static Directory ensureInHome(String pSubDir) {
		return HOME.subdir(pSubDir);
	}
	
	public Directory(File pFile) {
		super();
		vFile = pFile;
	}	
	
	public Directory(String pDirName) {
		this(new File(pDirName));
	}	
	
	public File getFile() {
		return vFile;
	}
	
	public void ensure() {
		// getParentFile returns null for a top-level path, so this wrapper may hold null, and the
		// check below ends the recursion there. Missing ancestors are created from the top down
		// before mkdir runs here. A failed mkdir is ignored without notice.
		Directory parent = new Directory(getFile().getParentFile());
		if (parent.getFile() != null && ! parent.getFile().exists()) {
			parent.ensure();
		}
		if (! getFile().exists()) {
			if (getFile().mkdir()) {
				if (System.getProperty(APP_HOME_PROPERTY) != null) {
					Logger.getLogger(getClass()).info("Created dir [" + getFile() + "].");
				}
			}
		}
	}
	
	public File entry(String pName) {
		return new File(getFile(), pName);
	}
	
	/**
	 * Unlike the constructors, this creates the subdirectory and any missing ancestors on disk
	 * before returning it.
	 */
	public Directory subdir(String pDirName) {
		File f = new File(getFile(), pDirName);
		Directory answer = new Directory(f);
		answer.ensure();
		return answer;
	}
	
	public Directory setAppHome() {
		System.setProperty(APP_HOME_PROPERTY, getFile().getAbsolutePath());
		return this;
	}
	
	public List<File> listContents() {
		File[] memberArray = getFile().listFiles();
		List<File> answer =
			memberArray == null
				? new ArrayList<File>()
				: new ArrayList<File>(Arrays.asList(memberArray));
		return answer;
	}
	
	/**
	 * This is a deep listing. Complexity is expensive!
	 */
	public List<File> listDeepContents() {
		// The recursion returns only entries that are not directories, so directories themselves
		// never appear in the result, and empty ones add nothing.
		List<File> result = new ArrayList<File>();
		File[] memberArray = getFile().listFiles();
		if (memberArray != null) {
			for (File f : memberArray) {
				if (f.isDirectory()) {
					Directory subdir = new Directory(f);
					for (File g : subdir.listDeepContents()) {
						result.add(g);
					}
				}
				else {
					result.add(f);
				}
			}
		}
		return result;
	}
	
	public DirectoryContents contents() {
		return new DirectoryContents(this);
	}
	
	public List<File> listContents(FilenameFilter pFilter) {
		File[] memberArray = getFile().listFiles(pFilter);
		return memberArray == null
				? new ArrayList<File>()
				: new ArrayList<File>(Arrays.asList(memberArray));
	}
	
	public boolean isEmpty() {
		File[] memberArray = getFile().listFiles();
		// Also true when this path is not a directory or cannot be read, because listFiles then
		// returns null.
		boolean result = (memberArray == null || memberArray.length == 0);
		return result;
	}
	
	public void clear() {
		// Only plain files directly inside this directory are deleted; subdirectories and their
		// contents remain. A failed delete is skipped without notice.
		File[] memberArray = getFile().listFiles(PLAIN_FILES);
		if (memberArray != null) {
			for (File f : memberArray) {
				if (f.delete()) {
					if (System.getProperty(APP_HOME_PROPERTY) != null) {
						Logger.getLogger(getClass()).debug("deleted [" + f + "].");
					}
				}
			}
		}
	}
	
	/**
	 * Will only search one level deep!
	 */
	public Collection<File> findFileInSubdir(String pFilename) {
		Collection<File> result = new ArrayList<File>();
		for (File toSearch : listContents()) {
			if (toSearch.isDirectory()) {
				File file = new File(toSearch, pFilename);
				if (file.exists() && file.isFile()) {
					result.add(file);
				}
			}
		}
		return result;
	}
	
	public String relativeNameOf(File pFile) {
		List<String> fileName = new ArrayList<String>();
		{ 
			fileName.add(pFile.getName());
			File parent = pFile.getParentFile();
			// Walks upward collecting names and separators, then reverses them. With base /a and
			// file /a/b/c.txt it collects [c.txt, /, b], which reverses to "b/c.txt". File.equals
			// compares path strings, so both paths must be written alike, both absolute or both
			// relative. Otherwise the walk runs up to the filesystem root.
			while (parent != null && ! parent.equals(getFile())) {
				fileName.add(File.separator);
				fileName.add(parent.getName());
				parent = parent.getParentFile();
			}
		} 
		Collections.reverse(fileName);
		StringBuilder sb = new StringBuilder();
		for (String f : fileName) {
			sb.append(f);
		}
		return sb.toString();
	}
	
	public String toString() {
		return String.format("Directory[%s]", getFile().getAbsolutePath());
	}

}
