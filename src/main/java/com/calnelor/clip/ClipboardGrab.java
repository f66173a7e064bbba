/*
 * Blocks the calling thread until the clipboard holds text in which the pattern is found anywhere,
 * then returns that whole text. getContent registers with ClipboardCallback, checks the flag every
 * 250 ms, and deregisters once newClipboardContents, running on the watcher thread, has stored a
 * match. Later calls return the stored text at once.
 */
package com.calnelor.clip;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class ClipboardGrab
  implements ClipboardListener {

  private static final Logger LOG = Logger.getLogger("com.calnelor.clip");

  private final Pattern fPattern;
  /**
   * Set from the watcher thread and read by the polling loop, so it is volatile.
   */
  private volatile boolean fSaved = false;
  private String fContent = "";

  public ClipboardGrab(final Pattern pPattern) {
    fPattern = pPattern;
  }

  protected Pattern getPattern() {
    return fPattern;
  }

  protected void grab() {
    ClipboardCallback.register(this);

    LOG.info("Waiting for content in the clipboard.");
    while (!fSaved) {
      try {
        Thread.sleep(250);
      } catch (InterruptedException e) {
        LOG.warn("Thread interrupted.");
      }
    }

    ClipboardCallback.deregister(this);
  }

  public String getContent() {
    if (!fSaved) {
      grab();
    }
    return fContent;
  }

  public void newClipboardContents(final String pString) {
    final Matcher matcher = getPattern().matcher(pString);
    if (matcher.find()) {
      // Written before the volatile flag, so the waiting thread sees this text once it sees the
      // flag set.
      fContent = pString;
      fSaved = true;
    }
  }
}
