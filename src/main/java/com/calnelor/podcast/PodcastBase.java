/*
 * Holds the title, site URL and description shared by a podcast channel and its items, on top of
 * SimpleJdom's XML reading and writing. The static iTunes namespace is shared state: the channel
 * sets it while parsing or writing, and items then read it.
 */
package com.calnelor.podcast;

import com.calnelor.xml.SimpleJdom;

import org.apache.log4j.Logger;
import org.jdom.Element;
import org.jdom.Namespace;

public abstract class PodcastBase extends SimpleJdom {
	protected static final Logger LOG = Logger.getLogger("com.calnelor.podcast");

	protected static Namespace gNsItunes = null;

	private String fSiteUrl;
	private String fTitle;
	private String fDescription;

	/**
	 * Gives an empty string when the element is absent, so a missing child yields "" instead of
	 * null.
	 */
	protected static String getTextFromElement(Element pElement) {
		String result = "";
		if (pElement != null) {
			result = pElement.getText();
		}
		return result;
	}

	protected PodcastBase() {
	}

	protected PodcastBase(String pTitle, String pLink, String pDesc) {
		setTitle(pTitle);
		setSiteUrl(pLink);
		setDescription(pDesc);
	}

	public String getSiteUrl() {
		return fSiteUrl;
	}

	public String getTitle() {
		return fTitle;
	}

	public String getDescription() {
		return fDescription;
	}

	protected void setSiteUrl(String pSiteUrl) {
		fSiteUrl = pSiteUrl;
	}

	protected void setTitle(String pTitle) {
		fTitle = pTitle;
	}

	protected void setDescription(String pDescription) {
		fDescription = pDescription;
	}
}
