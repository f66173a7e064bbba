/*
 * Rewraps text into lines no longer than a maximum width. It splits the input into words and packs
 * them greedily, joined by single spaces, so the original line breaks and runs of spacing are not
 * kept.
 */
package com.calnelor.util;

import org.apache.commons.lang.text.StrTokenizer;

/**
 * Converts variable-length paragraphs to text of fixed length.
 */
public class FixedWidthText {

   /** Maximum width. */
   private final int fMaxWidth;

   /**
    * Construct using maximum text length.
    *
    * @param pMaxWidth maximum width
    */
   public FixedWidthText(final int pMaxWidth) {
      fMaxWidth = pMaxWidth;
   }

   /**
    * Returns value of max width.
    *
    * @return maximum line length
    */
   public int getMaxWidth() {
      return fMaxWidth;
   }

   /**
    * Converts variable-length paragraphs to given line length; removes linefeeds generally.
    *
    * @param pInput variable-length string
    *
    * @return a multi-line fixed width string
    */
   public String process(final String pInput) {
      boolean firstLine = true;
      final StringBuilder builder = new StringBuilder();
      StringBuilder current = new StringBuilder();
      // With its default settings the tokenizer splits on whitespace, so each token is one word.
      final StrTokenizer tokenizer = new StrTokenizer(pInput);
      while (tokenizer.hasNext()) {
         final String nextWord = tokenizer.nextToken();
         // The 1 counts the space that would join the word to the current line.
         if ((current.length() > 0) && (current.length() + nextWord.length() + 1 > getMaxWidth())) {
            // The first flushed line gets no leading newline; each later one is preceded by one.
            if (firstLine) {
               firstLine = false;
            } else {
               builder.append("\n");
            }
            builder.append(current);
            // The word that did not fit starts the next line; a word longer than the width still
            // gets a line of its own.
            current = new StringBuilder(nextWord);
            continue;
         }
         if (current.length() > 0) {
            current.append(" ");
         }
         current.append(nextWord);
      }
      // Example with width 10: "aaaa bbbb cccc" becomes "aaaa bbbb", a newline, then "cccc". When
      // no line was flushed, the output is the one line, so "a b" stays "a b".
      if (!firstLine) {
         builder.append("\n");
      }
      builder.append(current);
      return builder.toString();
   }
}
