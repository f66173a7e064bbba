/*
 * Models an RSS podcast feed as a channel header plus a list of items that can be turned into an
 * rss element and read back from one. Writing builds rss, then channel with title, link and
 * description, then each item's own element. Reading mirrors that, but first records the
 * document's itunes namespace so that items can find their iTunes children. Items without an
 * enclosure are dropped on read.
 */
package com.calnelor.podcast;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;
import org.jdom.Namespace;

public class PodcastChannel extends PodcastBase {
	public static final String XML_Node_rss = "rss";

	// elements found under rss
	private static final String XML_Node_channel = "channel";

	// elements found under channel
	private static final String XML_Node_title = "title";
	private static final String XML_Node_link = "link";
	private static final String XML_Node_desc = "description";

	private final List<PodcastItem> fItems = new ArrayList<PodcastItem>();

	protected PodcastChannel() {
	}

	public PodcastChannel(String pTitle, String pLink, String pDesc) {
		super(pTitle, pLink, pDesc);
	}

	/**
	 * Returns the live list, so a caller's additions and removals change what toXml writes.
	 */
	public List<PodcastItem> getItems() {
		return fItems;
	}

	public PodcastItem addPodcastItem(String pTitle, String pLink, String pDesc, String pDuration, String pDate, String pGuid, String pEnclosureUrl, String pEnclosureLength) {
		PodcastItem result = new PodcastItem(pTitle, pLink, pDesc, pDuration, pDate, pGuid, pEnclosureUrl, pEnclosureLength);
		getItems().add(result);
		return result;
	}

	@Override
	public String rootName() {
		return XML_Node_rss;
	}

	@Override
	public Element toXml() {
		Element result = createRoot();
		
		// Creates the shared namespace only if no parse has already supplied one, so a parsed feed
		// keeps its own declaration.
		if (gNsItunes == null) {
			gNsItunes = Namespace.getNamespace("itunes", "http://www.itunes.com/dtds/podcast-1.0.dtd");
		}
		result.addNamespaceDeclaration(gNsItunes);

		Element channel = new Element(XML_Node_channel);
		channel.addContent(new Element(XML_Node_title).setText(getTitle()));
		channel.addContent(new Element(XML_Node_link).setText(getSiteUrl()));
		channel.addContent(new Element(XML_Node_desc).setText(getDescription()));

		for (PodcastItem item : getItems()) {
			channel.addContent(item.toXml());
		}

		result.addContent(channel);

		return result;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void parse(Element pRoot) {
		Element channel = pRoot.getChild(XML_Node_channel);
		
		// Must run before items are parsed, because PodcastItem.parse looks up duration and
		// summary in this namespace. Only the itunes prefix matters, and a later match replaces an
		// earlier one.
		for (Namespace candidate : (List<Namespace>)pRoot.getAdditionalNamespaces()) {
			if ("itunes".equals(candidate.getPrefix())) {
				gNsItunes = candidate;
			}
		}

		if (channel == null) {
			LOG.error("No <channel> under <rss>");
		}
		else {
			setTitle(getTextFromElement(channel.getChild(XML_Node_title)));
			setSiteUrl(getTextFromElement(channel.getChild(XML_Node_link)));
			setDescription(getTextFromElement(channel.getChild(XML_Node_desc)));

			List<Element> items = getChildren(channel, PodcastItem.XML_Node_item);
			for (Element itemElement : items) {
				PodcastItem item = new PodcastItem(itemElement);
				// Items flagged invalid during their own parse, such as those lacking an
				// enclosure, are silently left out.
				if (item.isValid()) {
					getItems().add(item);
				}
			}
		}
	}

  @Override
	public String toString() {
		StringBuilder builder = new StringBuilder("Podcast");
		builder.append("[").append(getTitle()).append("] {\n");
		for (PodcastItem item : getItems()) {
			builder.append("  ").append(item).append("\n");
		}
		builder.append("}");
		return builder.toString();
	}
}
