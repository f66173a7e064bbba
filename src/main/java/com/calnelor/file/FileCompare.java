/*
 * Compares two files byte for byte and can run on a thread or be called directly through isSame.
 * run compares at most once per instance and stores the answer in a flag that defaults to false. A
 * missing file, unequal lengths and an I/O error therefore all read as "not the same". Only files
 * of equal length reach doComparison. It reads both files through buffered streams in blocks of
 * BUFFER_SIZE bytes and stops at the first differing byte, or when both streams report end of
 * file.
 */
package com.calnelor.file;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.log4j.Logger;

public class FileCompare implements Runnable {

	protected static final Logger LOG = Logger.getLogger(FileCompare.class);

	private static final int BUFFER_SIZE = 1024;

	private final File vSource;
	private final File vDestination;

	private boolean vFilesAreSame = false;
	/**
	 * Cleared on the first run, so later calls to run or isSame reuse the stored answer without
	 * reading the files again.
	 */
	private boolean vUncompared = true;

	public FileCompare(final File pSource, final File pDestination) {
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

	protected boolean getFilesAreSame() {
		return vFilesAreSame;
	}
	
	protected boolean getUncompared() {
		return vUncompared;
	}
	
	protected void setFilesAreSame(boolean filesAreSame) {
		vFilesAreSame = filesAreSame;
	}
	
	protected void setUncompared(boolean uncompared) {
		vUncompared = uncompared;
	}

	protected void doComparison() throws IOException {

		boolean needAnother = true;
		boolean sameAsFar = true;

		byte[] sourceBuffer = new byte[BUFFER_SIZE];
		FileInputStream sourceIn = new FileInputStream(getSource());
		BufferedInputStream sourceOnceRemoved = new BufferedInputStream(sourceIn);

		byte[] destinationBuffer = new byte[BUFFER_SIZE];
		FileInputStream destinationIn = new FileInputStream(getDestination());
		BufferedInputStream destinationOnceRemoved = new BufferedInputStream(destinationIn);

		long totalRead = 0L;

		while (needAnother && sameAsFar) {
			int sourceRead = sourceOnceRemoved.read(sourceBuffer, 0, BUFFER_SIZE);
			int destinationRead = destinationOnceRemoved.read(destinationBuffer, 0, BUFFER_SIZE);
			// Blocks are compared only when both reads return the same count. A count of -1 from
			// both means the two files ended together and matched throughout.
			if (sourceRead == destinationRead) {
				totalRead += sourceRead;
				if (sourceRead < 0) {
					// We've reached the end of both files.
					needAnother = false;
				}
				else {
					int i = 0;
					while (sameAsFar && (i < sourceRead)) {
						sameAsFar = (sourceBuffer[i] == destinationBuffer[i]);
						i++;
					}
				}
			}
			else {
				// When the two reads return different counts, the files are treated as different
				// rather than realigned.
				LOG.error("Incompatible block sizes.");
				sameAsFar = false;
			}
		}

		setFilesAreSame(sameAsFar);

		sourceOnceRemoved.close();
		sourceIn.close();

		destinationOnceRemoved.close();
		destinationIn.close();
	}

	/**
     * This is a convenience for the run method to execute.
	 */
	public boolean isSame() {
		// The comparison runs on the calling thread before the flag is read. On a second call only
		// the stored flag is returned.
		run();
		boolean result = getFilesAreSame();
		return result;
	}
    
    /**
     * This is the runnable method to execute.
     */
	public void run() {
		try {
			if (getUncompared()) {
				setUncompared(false);
				LOG.debug("Compare [" + getSource() + "] to [" + getDestination() + "].");
				if (!getSource().exists()) {
					LOG.error("[" + getSource() + "] does not exist.");
				}
				else if (!getDestination().exists()) {
					LOG.error("[" + getDestination() + "] does not exist.");
				}
				else if (getSource().length() != getDestination().length()) {
					LOG.debug("Files are different sizes.");
				}
				else {
					doComparison();
				}
			}
		}
		catch (IOException ioe) {
			LOG.error("Problem comparing files.", ioe);
		}
		catch (Throwable e) {
			// Captured to make sure that nothing kills the thread.
			LOG.error("Fatal error.", e);
		}
	}

}
