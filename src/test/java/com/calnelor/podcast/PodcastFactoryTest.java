package com.calnelor.podcast;

import static org.junit.Assert.assertTrue;

import com.calnelor.TestSupport.LogCapture;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;

public class PodcastFactoryTest {

    @Test
    public void programLogsChannelAndItems() throws Exception {
        File feed = File.createTempFile("feed", ".xml");
        FileWriter writer = new FileWriter(feed);
        writer.write("<rss><channel><title>Show</title>"
                + "<item><title>One</title><pubDate>Mon</pubDate>"
                + "<enclosure url='http://host/media/ep1.mp3' length='10'/></item>"
                + "<item><title>Two</title><pubDate>Tue</pubDate></item></channel></rss>");
        writer.close();
        LogCapture log = new LogCapture();
        PodcastFactory.main(new String[] {feed.getPath()});
        assertTrue(log.getText(), log.getText().contains("Podcast[Show] {\n  Item[Mon][ep1.mp3]\n}"));
    }
}
