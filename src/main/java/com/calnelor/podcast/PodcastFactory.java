/*
 * Builds a PodcastChannel from a file path, a file, a URL, a URL string or a string of XML. Each
 * route creates an empty channel and fills it through readFrom. The from method picks file or URL
 * from its argument, and main runs it on each command-line argument and logs the result.
 */
package com.calnelor.podcast;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.log4j.Logger;

public class PodcastFactory {
	protected static final Logger LOG = Logger.getLogger("com.calnelor.podcast");

	public PodcastChannel fromFilename(String pFilename) {
		return fromFile(new File(pFilename));
	}

	/**
	 * On an IOException the result is null; otherwise the filled channel is returned.
	 */
	public PodcastChannel fromFile(File pFile) {
		PodcastChannel result = new PodcastChannel();
		try {
			FileReader reader = new FileReader(pFile);
			result.readFrom(reader);
			reader.close();
		}
		catch (IOException ioe) {
			LOG.error("Problem reading file", ioe);
			result = null;
		}
		return result;
	}

	/**
	 * Returns null only when the string is not a valid URL.
	 */
	public PodcastChannel fromUrlString(String pUrlString) {
		PodcastChannel result = null;
		try {
			result = fromURL(new URL(pUrlString));
		}
		catch (MalformedURLException mue) {
			LOG.error(String.format("Invalid url [%s]", pUrlString), mue);
		}
		return result;
	}

	/**
	 * A read failure is only logged, and the channel, possibly still empty, is returned anyway.
	 */
	public PodcastChannel fromURL(URL pUrl) {
		PodcastChannel result = new PodcastChannel();
		try {
			InputStream is = pUrl.openStream();
			InputStreamReader reader = new InputStreamReader(is);
			result.readFrom(reader);
			reader.close();
			is.close();
		}
		catch (IOException e) {
			LOG.error("Problem reading url", e);
		}
		return result;
	}

	/**
	 * Reads the channel from the file if the argument names an existing file,
	 * otherwise from the url if the argument starts with "http:".
	 * 
	 * @param pGenericString A file or URI.
	 * @return The new PodcastChannel, or null if neither applies.
	 */
	public PodcastChannel from(String pGenericString) {
		PodcastChannel result = null;
		File file = new File(pGenericString);
		// An existing file wins even if the name also looks like a URL. Only the http: prefix is
		// tried, so a string starting with https: falls to the error branch.
		if (file.exists()) {
			result = fromFile(file);
		}
		else if (pGenericString.startsWith("http:")) {
			result = fromUrlString(pGenericString);
		}
		else {
			LOG.error(String.format("Invalid file or url [%s]",pGenericString));
		}
		return result;
	}

	public PodcastChannel fromStringContent(String pString) {
		PodcastChannel result = new PodcastChannel();
		StringReader reader = new StringReader(pString);
		result.readFrom(reader);
		return result;
	}

	public static void main(String[] args) {
		try {
			PodcastFactory factory = new PodcastFactory();
			for (String arg : args) {
				PodcastChannel result = factory.from(arg);
				LOG.info(result);
			}
		}
		catch (Throwable thr) {
			LOG.error("Fatal error", thr);
		}
	}
}
