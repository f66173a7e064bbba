/*
 * Reads and writes the text of one file, given either directly or as a name under a parent
 * directory. Writing goes through FileWriter, which replaces any existing content. Reading goes
 * through FileReader with the platform's default encoding. Errors are logged rather than thrown,
 * except in transferTo. The methods that return a boolean return true only when their whole
 * operation completed.
 */
package com.calnelor.file;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.StringWriter;
import java.io.Writer;

import org.apache.log4j.Logger;

public class FileContent {
	
	protected static final Logger LOG = Logger.getLogger(FileContent.class);
	
	private final File fDestination;

	public FileContent(final File pParent, String pName) {
		fDestination = new File(pParent, pName);
	}
	
	public FileContent(final File pDestination) {
		fDestination = pDestination;
	}
	
	public File getDestination() {
		return fDestination;
	}

	public boolean fileExists() {
		return getDestination().exists();
	}

	/**
	 * String.valueOf turns null content into the text "null". Returns false when the destination
	 * exists but is not a plain file, or when writing fails.
	 */
	public boolean save(final Object pContent) {
		boolean failure = false;
		if (getDestination().exists() && ! getDestination().isFile()) {
			LOG.error("Not a plain file: " + this);
		}
		else {
			try {
				final FileWriter writer = new FileWriter(getDestination());
				writer.write(String.valueOf(pContent));
				writer.close();
				failure = true; 
			}
			catch (FileNotFoundException fnfe) {
				LOG.error("No output file.", fnfe);
			}
			catch (IOException ioe) {
				LOG.error("Problem writing output file [" + getDestination() + "].", ioe);
			}
		}
		return failure;
	}

	public String readString() {
		String result = "";
		// Returns the empty string when the path is not a plain file or when transferTo finds an
		// undefined character.
		if (getDestination().isFile()) {
			boolean wasTextFile = true; 
			StringWriter writer = new StringWriter();
			try {
				wasTextFile = transferTo(writer);
				writer.close();
			}
			catch (IOException ioe) {
				LOG.error("Problem reading string output file [" + getDestination() + "].", ioe);
			}
			if (wasTextFile) {
				result = writer.toString();
			}
			else {
				LOG.error("Not a text file: " + this);
			}
		}
		else {
			LOG.error("Not a plain file: " + this);
		}
		return result;
	}

	/**
	 * Each block is written to pWriter before the next one is read. The block holding the first
	 * undefined character is therefore still written, and reading stops after it. A missing file
	 * is logged and returns true with nothing written; other I/O errors reach the caller.
	 */
	public boolean transferTo(final Writer pWriter) throws IOException {
		boolean allCharsAreValid = true;
		try {
			char[] chars = new char[1024];
			FileReader reader = new FileReader(getDestination());
			int read = reader.read(chars);
			while (allCharsAreValid && (read != -1)) {
				for (int i = 0; allCharsAreValid && (i < read); i++) {
					allCharsAreValid = Character.isDefined(chars[i]);
				}
				pWriter.write(chars, 0, read);
				read = reader.read(chars);
			}
			reader.close();
			LOG.debug("Read [" + getDestination() + "]");
		}
		catch (FileNotFoundException fnfe) {
			LOG.error("No input file.", fnfe);
		}
		return allCharsAreValid;
	}

	public static interface LineHandler {
		void handle(int pLineNumber, String pLine);
	}
	public boolean readLines(LineHandler pHandler) {
		boolean failure = false;
		try {
			FileReader fr = new FileReader(getDestination());
			LineNumberReader lnr = new LineNumberReader(fr);
			String inputLine = lnr.readLine();
			while (inputLine != null) {
				// LineNumberReader counts the lines already read, so the first line is reported as
				// number 1.
				pHandler.handle(lnr.getLineNumber(), inputLine);
				inputLine = lnr.readLine();
			}
			lnr.close();
			fr.close();
			failure = true; 
		}
		catch (FileNotFoundException fnfe) {
			LOG.error("No input file.", fnfe);
		}
		catch (IOException ioe) {
			LOG.error("Problem reading input file.", ioe);
		}
		return failure;
	}
	
	public static interface WriterHandler {
		void handle(FileWriter pWriter) throws IOException;
	}
	
	public boolean save(WriterHandler pHandler) {
		boolean failure = false;
		try {
			// The handler writes through the open writer. The file is closed and true is returned
			// only if the handler throws no IOException.
			FileWriter writer = new FileWriter(getDestination());
			pHandler.handle(writer);
			writer.close();
			failure = true;
		}
		catch (IOException ioe) {
			LOG.error("Could not save account data to [" + getDestination() + "].", ioe);
		}
		return failure;
	}

	public String toString() {
		return String.format("FileContent[%s]", getDestination().getAbsolutePath());
	}

}
