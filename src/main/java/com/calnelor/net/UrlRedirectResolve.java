/*
 * Follows HTTP redirects from a starting URL, one HEAD request per hop, and records each URL
 * reached in order. The first entry of the sequence is the start and the last is the final target.
 * resolve walks the chain once and caches the outcome; main resolves each command-line argument
 * and logs the result.
 */
package com.calnelor.net;

import java.io.IOException;
import java.util.LinkedList;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.HeadMethod;
import org.apache.log4j.Logger;

public class UrlRedirectResolve {
   protected static final Logger LOG = Logger.getLogger(UrlRedirectResolve.class);
   private boolean fPerformed = false;
   private final LinkedList<String> fSequence = new LinkedList<String>();

   public UrlRedirectResolve(String pUrl) {
      getSequence().add(pUrl);
   }

   public LinkedList<String> getSequence() {
      return fSequence;
   }

   public String getUrl() {
      return getSequence().getFirst();
   }

   /**
    * Sends HEAD to the last URL without following redirects. Only 301, 302 or 307 with a Location
    * header yields a next URL, which is used exactly as sent. Any other status or any error
    * returns null, which ends the chain.
    */
   protected String findRedirect() {
      String result = null;
      HttpClient client = new HttpClient();

      HeadMethod method = new HeadMethod(getSequence().getLast());
      method.setFollowRedirects(false);
      //HEAD
      try {
         int statusCode = client.executeMethod(method);
         if (statusCode == 301 || statusCode == 302 || statusCode == 307) {
            Header header = method.getResponseHeader("Location");
            if (header != null)
               //redirect
               result = header.getValue();
         }
      } catch (IOException ioe) {
         LOG.error("Problem downloading.", ioe);
         return result;
      } catch (Exception ex) {
         LOG.error("Basic downloading problem.", ex);
         return result;
      } finally {
         //closing connection
         method.releaseConnection();
      }
      return result;
   }

   public String resolve() {
      if (!fPerformed) {
         String candidate = findRedirect();
         // A URL already in the sequence ends it, so redirects in a cycle stop.
         while (candidate != null && !getSequence().contains(candidate)) {
            getSequence().add(candidate);
            candidate = findRedirect();
         }
         // Later calls return the stored last URL without sending new requests.
         fPerformed = true;
      }
      return getSequence().getLast();
   }

   public static void main(String[] pArgs) {
      try {
         for (String arg : pArgs) {
            UrlRedirectResolve resolve = new UrlRedirectResolve(arg);
            LOG.info("from [" + resolve.getUrl() + "] to " + "[" + resolve.resolve() + "].");
         }
      } catch (Throwable thr) {
         LOG.error("Fatal error.", thr);
      }
   }
}
