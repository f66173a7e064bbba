/*
 * Loads Swing icons from class-path resources and keeps them in a static cache keyed by URI. get
 * returns a cached icon or builds an IconResource, takes its icon and caches it. readContent finds
 * the resource at the given URI, or else under an /include prefix.
 */
package com.calnelor.util;

import java.net.URL;
import java.util.HashMap;

import javax.swing.ImageIcon;

/**
 * An icon stored in a JAR.
 */
public class IconResource
   extends PackageResource {
   /** Sole cache for all package resources. */
   private static final HashMap sCache = new HashMap();

   /**
    * Uses a common shared cache to find or load a resource.
    *
    * @param pUri URI of resource to find
    *
    * @return the specified icon
    */
   public static ImageIcon get(final String pUri) {
      // Lookups use the exact URI string, so two spellings of the same path are cached as separate
      // entries.
      ImageIcon result = (ImageIcon) sCache.get(pUri);
      if (result == null) {
         final IconResource resource = new IconResource(pUri);
         result = resource.getIcon();
         // The icon is cached under its URI, so later calls return the same ImageIcon instance.
         sCache.put(pUri, result);
      }
      return result;
   }

   /**
    * Creates a resource object from a resource URI.
    *
    * @param pUri URI of resource to find
    */
   protected IconResource(final String pUri) {
      super(pUri);
   }

   /**
    * Loads an icon from a resource file.
    *
    * @return an icon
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
      final ImageIcon result = (resource == null) ? null : new ImageIcon(resource);
      return result;
   }

   /**
    * Returns the icon.
    *
    * @return an icon
    */
   public ImageIcon getIcon() {
      // The content is cast to ImageIcon, because readContent here produces one, or null when the
      // resource is in neither location.
      final ImageIcon result = (ImageIcon) getContent();
      return result;
   }
}
