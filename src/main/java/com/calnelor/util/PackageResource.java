package com.calnelor.util;

import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * A resource that loads its content lazily.
 */
public abstract class PackageResource {

	public static final Pattern RE_MULTI_SLASH = Pattern.compile("[/\\\\]+");

    protected static final Logger LOG = Logger.getLogger(PackageResource.class);

	/** Path does not have backslashes in it - it's all forward slashes. */
	private String _uri = null;

	private Object _content = null;

	public PackageResource(String pUri) {
		// Runs of forward or back slashes collapse to one slash, so "a\\b//c" becomes "/a/b/c"
		// after the leading slash is added.
		String path = RE_MULTI_SLASH.matcher(pUri).replaceAll("/");
		if (!path.startsWith("/")) {
			path = "/" + path;
		}
		_uri = path;
	}

	public String getUri() {
		return _uri;
	}

	protected Object getContent() {
		// A null from readContent is not cached, so readContent runs again on every call until it
		// returns something.
		if (_content == null) {
			_content = readContent();
		}
		return _content;
	}

	@Override
	public String toString() {
	    String result = "Resource["+getUri()+"]";
	    return result;
	}
	
	protected abstract Object readContent();
}
