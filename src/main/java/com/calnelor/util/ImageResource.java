/*
 * Loads AWT images from class-path resources with ImageIO and keeps them in a static cache keyed
 * by URI. get returns a cached image or builds an ImageResource and reads it. readContent looks at
 * the given URI first, then under an /include prefix, and returns null if reading fails.
 */
package com.calnelor.util;

import java.awt.Image;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;

import javax.imageio.ImageIO;

/**
 * Image stored in an application distribution jar.
 */
public class ImageResource
   extends PackageResource {
   /** Sole cache for all package resources. */
   private static final HashMap<String, Image> sCache = new HashMap<String, Image>();

   /**
    * Uses a common shared cache to find or load a resource.
    *
    * @param pUri URI of resource to find
    *
    * @return the specified image
    */
   public static Image get(final String pUri) {
      // Lookups use the exact URI string as the key.
      Image result = sCache.get(pUri);
      // A failed load stores null, which reads the same as a missing entry, so a failed URI is
      // retried on every call.
      if (result == null) {
         final ImageResource resource = new ImageResource(pUri);
         result = resource.getImage();
         sCache.put(pUri, result);
      }
      return result;
   }

   /**
    * Creates a resource object from a resource URI.
    *
    * @param pUri URI of resource to find
    */
   protected ImageResource(final String pUri) {
      super(pUri);
   }

   /**
    * Loads an image from a resource file.
    *
    * @return an image
    *
    * @see com.calnelor.util.PackageResource#readContent()
    */
   @Override
   protected synchronized Object readContent() {
      // The URI is resolved against this class, so a leading slash makes it relative to the
      // class-path root.
      URL resource = getClass().getResource(getUri());
      if (resource == null) {
         // This warning is logged before the /include location is tried, whether or not the
         // resource turns up there.
         LOG.warn("Found resource in deprecated (/include) location.");
         resource = getClass().getResource("/include" + getUri());
      }

      Image result = null;
      try {
         // ImageIO.read can also return null when no installed reader handles the format, so
         // callers may receive null, as they do when the resource is in neither location.
         if (resource != null) {
            result = ImageIO.read(resource);
         }
      } catch (IOException ioe) {
         // A read error is logged with the URI and turned into a null result instead of an
         // exception.
         LOG.error(String.format("Error reading resource [%s].", getUri()), ioe);
      }
      return result;
   }

   /**
    * Returns the image.
    *
    * @return an image
    */
   public Image getImage() {
      // The content is cast to Image, so readContent must return an Image or null.
      return (Image) getContent();
   }
}
