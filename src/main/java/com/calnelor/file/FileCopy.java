/*
 * Copies one file to a destination, either as a Runnable or by calling run directly. Options are
 * set before running: create the destination's parent directories, refuse to overwrite, and report
 * progress to a Progressable. run checks the preconditions first, then streams the bytes in
 * BUFFER_SIZE blocks. It records success in a flag read back through getSuccessful. Failures are
 * logged and never thrown, which leaves that flag false.
 */
package com.calnelor.file;

import com.calnelor.util.DummyProgress;
import com.calnelor.util.Progressable;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.log4j.Logger;

public class FileCopy implements Runnable {

	protected static final Logger LOG = Logger.getLogger(FileCopy.class);

	private static final int BUFFER_SIZE = 1024;

	private File vSource;
	private File vDestination;
	private boolean vSuccessful = false;

	private boolean vCreateDestinationParent = false;
	private boolean vNoOverwrite = false;

	/**
	 * Starts as a DummyProgress instance, so the progress calls in doCopy need no null checks as
	 * long as setProgress is never given null.
	 */
	private Progressable vProgress = new DummyProgress();

	public FileCopy(File pSource, File pDestination) {
		vSource = pSource;
		// If the destination is a directory, then put the destination
		// file in that directory.
		vDestination = (pDestination.isDirectory() ? new File(pDestination, pSource.getName()) : pDestination);
	}

	public File getSource() {
		return vSource;
	}

	public File getDestination() {
		return vDestination;
	}

	public boolean getSuccessful() {
		return vSuccessful;
	}

	public boolean getCreateDestinationParent() {
		return vCreateDestinationParent;
	}

	public boolean getNoOverwrite() {
		return vNoOverwrite;
	}

	public Progressable getProgress() {
		return vProgress;
	}

	protected void setSuccessful(boolean pSuccessful) {
		vSuccessful = pSuccessful;
	}

	public void setCreateDestinationParent(boolean pCreateDestinationParent) {
		vCreateDestinationParent = pCreateDestinationParent;
	}

	public void setNoOverwrite(boolean pNoOverwrite) {
		vNoOverwrite = pNoOverwrite;
	}

	public void setProgress(Progressable pProgress) {
		vProgress = pProgress;
	}
	
	protected boolean preconditionsHold() throws IOException {
		boolean result = false;
		if (getSource().exists()) {
			// Canonical paths resolve relative parts, "." and ".." and symbolic links. The same
			// file named two ways is therefore caught here, before opening the destination for
			// writing could truncate the source.
			if (getSource().getCanonicalFile().equals(getDestination().getCanonicalFile())) {
				LOG.error("Cannot copy [" + getSource() + "] to itself.");
			}
			else {
				File destinationParent = getDestination().getAbsoluteFile().getParentFile();
				if (getCreateDestinationParent()) {
					// This runs before the existence check below, so with the option enabled a
					// missing parent is created instead of causing an error.
					Directory.ensure(destinationParent);
				}
				if (!destinationParent.exists()) {
					LOG.error("Target parent [" + destinationParent + "] does not exist.");
				}
				else {
					if (getDestination().exists() && getNoOverwrite()) {
						LOG.error("No overwrite of [" + getDestination() + "]");
					}
					else {
						result = true;
					}
				}
			}
		} 
		else {
			LOG.error("Source file [" + getSource() + "] does not exist.");
		}
		return result;
	}

	protected void doCopy() throws IOException {
		try {
			// Progress receives start, then setMaximum, then incrementValue with each block's byte
			// count, in that order. finished is called from the finally block even if reading or
			// writing fails.
			getProgress().start();
	
			byte[] buffer = new byte[BUFFER_SIZE];
			FileInputStream sourceIn = new FileInputStream(getSource());
			BufferedInputStream sourceOnceRemoved = new BufferedInputStream(sourceIn);
	
			FileOutputStream destinationOut = new FileOutputStream(getDestination());
			BufferedOutputStream destinationOnceRemoved = new BufferedOutputStream(destinationOut);
	
			getProgress().setMaximum((int) getSource().length());
	
			int read = sourceOnceRemoved.read(buffer, 0, BUFFER_SIZE);
			while (read >= 0) {
				getProgress().incrementValue(read);
				destinationOnceRemoved.write(buffer, 0, read);
				read = sourceOnceRemoved.read(buffer, 0, BUFFER_SIZE);
			}
	
			sourceOnceRemoved.close();
			sourceIn.close();
	
			destinationOnceRemoved.close();
			destinationOut.close();
		}
		finally {
			getProgress().finished();
		}
	}

	public void run() {
		// Reset first, so a repeated run that fails does not keep reporting an earlier success.
		setSuccessful(false);
		try {
			if (preconditionsHold()) {
				doCopy();
				LOG.debug("Copied [" + getSource() + "] to [" + getDestination() + "].");
				setSuccessful(true);
			}
		}
		catch (IOException ioe) {
			LOG.error("Problem copying files.", ioe);
		}
		catch (Throwable e) {
			// Captured to make sure that nothing kills the thread.
			LOG.error("Fatal error.", e);
		}
	}

}
