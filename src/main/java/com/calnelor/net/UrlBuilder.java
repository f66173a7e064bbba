/*
 * Builds a URL string from a fixed base plus query arguments appended in call order; add returns
 * the builder, so calls can be chained.
 */
package com.calnelor.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.log4j.Logger;

/**
 * Builder to create URLs with arguments.
 */
public class UrlBuilder {
   private static final Logger LOG = Logger.getLogger(UrlBuilder.class);
   private final String fBase;
   private StringBuilder fArgs = new StringBuilder();

   public UrlBuilder(String pBase) {
      this.fBase = pBase;
   }

   /**
    * Keys are appended raw and values are UTF-8 encoded. For example, add("q","a b").add("n",3) on
    * base "/s" gives "/s?q=a+b&n=3".
    */
   public UrlBuilder add(String pKey, Object pVal) {
      fArgs.append(fArgs.length() == 0 ? '?' : '&');
      fArgs.append(pKey).append('=');
      String value = String.valueOf(pVal);
      try {
         fArgs.append(URLEncoder.encode(value, "UTF-8"));
      } catch (UnsupportedEncodingException uee) {
         LOG.error("URL encoding error.", uee);
         fArgs.append(value);
      }
      return this;
   }

   public String toString() {
      return fBase + fArgs;
   }
}
