/*
 * Exercises podcast feed handling in three ways. It runs the command-line entry point on a
 * temporary RSS file and checks the logged summary. It writes a built channel to XML and reads it
 * back from a string. It also fetches the same XML from a local HTTP server. Because the round
 * trip feeds toXmlString output into fromStringContent and fromURL, a change in either the writer
 * or the reader shows up here.
 */
package com.calnelor.podcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calnelor.TestSupport;
import com.calnelor.TestSupport.LogCapture;
import com.calnelor.TestSupport.Reply;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileWriter;
import java.net.URL;

import org.junit.Test;

public class PodcastFactoryTest {

    @Test
    public void programLogsChannelAndItems() throws Exception {
        // The feed has three items: the first has an enclosure with a url, the second has no
        // enclosure, and the third has an enclosure without a url attribute.
        File feed = File.createTempFile("feed", ".xml");
        FileWriter writer = new FileWriter(feed);
        writer.write("<rss><channel><title>Show</title>"
                + "<item><title>One</title><pubDate>Mon</pubDate>"
                + "<enclosure url='http://host/media/ep1.mp3' length='10'/></item>"
                + "<item><title>Two</title><pubDate>Tue</pubDate></item>"
                + "<item><title>Three</title><pubDate>Wed</pubDate><enclosure length='5'/></item></channel></rss>");
        writer.close();
        // The capture is created before main runs, so the log lines that main writes are
        // collected.
        LogCapture log = new LogCapture();
        PodcastFactory.main(new String[] {feed.getPath()});
        // The expected block lists items One and Three by pubDate, each followed by the last path
        // segment of its enclosure url; Three's url-less enclosure gives empty brackets, and Two,
        // which has no enclosure, does not appear between them.
        assertTrue(log.getText(), log.getText().contains("Podcast[Show] {\n  Item[Mon][ep1.mp3]\n  Item[Wed][]\n}"));
    }

    @Test
    public void channelSurvivesWriteAndRead() throws Exception {
        PodcastChannel channel = new PodcastChannel("Show", "http://host/", "About");
        // Duration goes in as the string 125 and is read back below as 2:05, which is 125 seconds
        // shown as 2 minutes and 5 seconds.
        channel.addPodcastItem("One", "http://host/1", "First", "125", "Mon", "g1",
                "http://host/ep1.mp3", "10").setSummary("Summary");
        // The second item has an empty duration and null enclosure fields, so the writer is also
        // given missing values.
        channel.addPodcastItem("Two", "http://host/2", "Second", "", "Tue", "g2", null, null);
        String xml = channel.toXmlString();

        PodcastChannel read = new PodcastFactory().fromStringContent(xml);
        assertEquals("Show", read.getTitle());
        assertEquals("About", read.getDescription());
        PodcastItem item = read.getItems().get(0);
        assertEquals("One", item.getTitle());
        assertEquals("2:05", item.getDuration());
        assertEquals("Summary", item.getSummary());
        assertEquals("http://host/ep1.mp3", item.getEnclosureUrl());

        // The server is stopped in finally, so a failed assertion does not leave it bound to its
        // port.
        HttpServer server = TestSupport.startServer();
        server.createContext("/feed", new Reply(200, xml));
        try {
            PodcastChannel served = new PodcastFactory().fromURL(new URL(TestSupport.urlOf(server, "/feed")));
            assertEquals("g1", served.getItems().get(0).getGuid());
        } finally {
            server.stop(0);
        }
    }
}
