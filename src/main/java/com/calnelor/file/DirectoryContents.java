/*
 * Sorts one directory's immediate entries, read once at construction, into plain files and
 * Directory wrappers for the subdirectories. Later changes on disk are not reflected. The getters
 * return the same mutable lists that the constructor fills.
 */
package com.calnelor.file;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class DirectoryContents {
	
	protected static final Logger LOG = Logger.getLogger("com.calnelor.file");
	
	private final Directory fParent;
	private final List<File> fPlainFiles = new ArrayList<File>();
	private final List<Directory> fSubDirectories = new ArrayList<Directory>();
	
	public DirectoryContents(Directory pParent) {
		fParent = pParent;
		for (File f : pParent.listContents()) {
			if (f.isDirectory()) {
				getSubDirectories().add(new Directory(f));
			}
			else {
				getPlainFiles().add(f);
			}
		}
	}
	
	public Directory getParent() {
		return fParent;
	}
	
	public List<File> getPlainFiles() {
		return fPlainFiles;
	}
	
	public List<Directory> getSubDirectories() {
		return fSubDirectories;
	}
	
}
