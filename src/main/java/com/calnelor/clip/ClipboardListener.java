/*
 * Receives each changed clipboard text, called on the ClipboardCallback watcher thread.
 */
package com.calnelor.clip;

public interface ClipboardListener {
  void newClipboardContents(final String pString);
}
