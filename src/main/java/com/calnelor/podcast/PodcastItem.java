/*
 * Represents one episode of a feed, built either from field values or by parsing an item element,
 * and written back as an item element. Parsing fills the shared fields from PodcastBase and
 * normalises a duration given as plain seconds. It also reads the iTunes summary and the
 * enclosure's url and length attributes. When no enclosure exists it marks the item invalid so the
 * channel can skip it. iTunes children are read and written in the namespace held in gNsItunes.
 */
package com.calnelor.podcast;

import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.jdom.Element;

public class PodcastItem extends PodcastBase {

	public static final String XML_Node_item = "item";
	private static final String XML_Node_title = "title";
	private static final String XML_Node_link = "link";
	private static final String XML_Node_desc = "description";
	private static final String XML_Node_duration = "duration";
	private static final String XML_Node_date = "pubDate";
	private static final String XML_Node_guid = "guid";
	private static final String XML_Node_enclosure = "enclosure";
	private static final String XML_Attr_enclosure_url = "url";
	private static final String XML_Node_enclosure_length = "length";
	
	private static final String XML_Node_summary = "summary";


	/**
	 * Matches a duration written only as digits; any other text, including an empty string, is
	 * kept unchanged.
	 */
	private static final Pattern P_just_digits = Pattern.compile("^\\d+$");
	
	private String fDuration;
	private String fDate;
	private String fGuid;
	private String fEnclosureUrl;
	private String fEnclosureLength;
	/**
	 * Starts empty so toXml writes an empty summary when none was parsed or set.
	 */
	private String fSummary = "";
	
	/**
	 * Only parse clears this flag, so items built from values are always valid.
	 */
	private boolean fValid = true;

	PodcastItem(Element pElement) {
		parse(pElement);
	}

	protected PodcastItem(String pTitle, String pLink, String pDesc, String pDuration, String pDate, String pGuid, String pEnclosureUrl, String pEnclosureLength) {
		super(pTitle, pLink, pDesc);
		setDuration(pDuration);
		setDate(pDate);
		setGuid(pGuid);
		setEnclosureUrl(pEnclosureUrl);
		setEnclosureLength(pEnclosureLength);
	}

	public String getDuration() {
		return fDuration;
	}

	public String getDate() {
		return fDate;
	}

	public String getGuid() {
		return fGuid;
	}

	public String getEnclosureUrl() {
		return fEnclosureUrl;
	}

	public String getEnclosureLength() {
		return fEnclosureLength;
	}

	public boolean isValid() {
		return fValid;
	}

	public String getSummary() {
		return fSummary;
	}

	private void setDuration(String pDuration) {
		fDuration = pDuration;
	}

	private void setDate(String pDate) {
		fDate = pDate;
	}

	private void setGuid(String pGuid) {
		fGuid = pGuid;
	}

	private void setEnclosureUrl(String pEnclosureUrl) {
		fEnclosureUrl = pEnclosureUrl;
	}

	private void setEnclosureLength(String pEnclosureLength) {
		fEnclosureLength = pEnclosureLength;
	}

	/**
	 * Returns this so the call can be chained onto addPodcastItem.
	 */
	public PodcastItem setSummary(String pSummary) {
		fSummary = pSummary;
		return this;
	}

	private void markInvalid(String pReason) {
		fValid = false;
		LOG.debug(pReason);
	}

	@Override
	public String rootName() {
		return XML_Node_item;
	}

	@Override
	public Element toXml() {
		Element result = createRoot();

		result.addContent(new Element(XML_Node_title).setText(getTitle()));
		result.addContent(new Element(XML_Node_link).setText(getSiteUrl()));
		result.addContent(new Element(XML_Node_desc).setText(getDescription()));
		
		// Duration is optional and skipped when blank, but summary, date, guid and enclosure are
		// always written.
		if (StringUtils.isNotBlank(getDuration())) {
			result.addContent(new Element(XML_Node_duration, gNsItunes).setText(getDuration()));		
		}
		result.addContent(new Element(XML_Node_summary, gNsItunes).setText(getSummary()));		
		result.addContent(new Element(XML_Node_date).setText(getDate()));
		result.addContent(new Element(XML_Node_guid).setText(getGuid()));
		result.addContent(new Element(XML_Node_enclosure).setAttribute(XML_Attr_enclosure_url, StringUtils.defaultString(getEnclosureUrl())).setAttribute(XML_Node_enclosure_length, StringUtils.defaultString(getEnclosureLength())));

		return result;
	}

	@Override
	protected void parse(Element pRoot) {
		setTitle(getTextFromElement(pRoot.getChild(XML_Node_title)));
		setSiteUrl(getTextFromElement(pRoot.getChild(XML_Node_link)));
		setDescription(getTextFromElement(pRoot.getChild(XML_Node_desc)));
		Element durationElement = pRoot.getChild(XML_Node_duration, gNsItunes);
		String durationString = getTextFromElement(durationElement);
		// Converts seconds to minutes and zero-padded seconds: 3725 gives 62:05, since 3725/60 is
		// 62 and 3725%60 is 5. Minutes are not split into hours, and a digit string beyond int
		// range makes parseInt throw.
		if (P_just_digits.matcher(durationString).find()) {
			int totalSeconds = Integer.parseInt(durationString);
			int minutes = totalSeconds / 60;
			int remainingSeconds = totalSeconds % 60;
			durationString = String.format("%d:%02d", minutes, remainingSeconds);
		}
		setDuration(durationString);
		setDate(getTextFromElement(pRoot.getChild(XML_Node_date)));
		setGuid(getTextFromElement(pRoot.getChild(XML_Node_guid)));
		
		Element elemSummary = pRoot.getChild(PodcastItem.XML_Node_summary, gNsItunes);
		// With no summary child, the empty default is left in place.
		if (elemSummary != null) {
			setSummary(getTextFromElement(elemSummary));			
		}

		Element enclosure = pRoot.getChild(XML_Node_enclosure);

		// Without an enclosure the url and length stay null, and the item is flagged rather than
		// rejected outright.
		if (enclosure == null) {
			markInvalid("No enclosure: " + getTitle());
		}
		else {
			setEnclosureUrl(enclosure.getAttributeValue(XML_Attr_enclosure_url));
			setEnclosureLength(enclosure.getAttributeValue(XML_Node_enclosure_length));
		}		
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder("Item");
		builder.append("[").append(getDate()).append("]");
		// Keeps only the last path segment of the enclosure URL, so media/ep1.mp3 shows as
		// ep1.mp3.
		builder.append("[").append(StringUtils.defaultString(getEnclosureUrl()).replaceFirst("^.+/([^/]+)$", "$1")).append("]");
		return builder.toString();
	}
}
