/*
 * Loads a classpath text resource into one trimmed string and caches it by URI, so later get calls
 * for the same URI return the stored string without building a new resource.
 */
package com.calnelor.util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

public class TextResource extends PackageResource {

	private static final HashMap  sCache = new HashMap();
	
	public static String get(String pUri)
	{
		String result = (String) sCache.get(pUri);
		if (result == null) {
			TextResource resource = new TextResource(pUri);
			result = resource.toString();
			sCache.put(pUri, result);
		}
		return result;
	}


	protected TextResource(String pUri)
	{
		super(pUri);
	}


	protected synchronized Object readContent()
	{	
		String result = "";
		StringBuffer buffer = new StringBuffer();
		InputStream is = this.getClass().getResourceAsStream(this.getUri());
		// Falls back to the same path under /include when the direct lookup finds nothing.
		if(is == null) {
			LOG.warn("Found resource in deprecated (/include) location.");
			is = this.getClass().getResourceAsStream("/include"+ this.getUri());
		}
		try {
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader    br = new BufferedReader(isr);

			String line = br.readLine();
			// Lines are rejoined with \n, so \r\n endings become \n, and the final trim drops
			// leading and trailing blank lines: "\nab\r\n" gives "ab".
			while(line != null) {
				buffer.append(line).append("\n");
				line = br.readLine();
			}

		      br.close();
		      isr.close();
		      is.close();

			result = buffer.toString().trim();  		
		}
		catch (Exception ex) {
			// Any exception here is logged and leaves the result as the empty string.
			LOG.error("Could not fetch the text resource ["+ getUri() +"].", ex);
		}
		return result;
	}

	
		public String toString()
	{
		String result;
		result = (String) getContent();
		return result;
	}


}
