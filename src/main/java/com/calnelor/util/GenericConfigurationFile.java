/*
 * Saves and loads a flat set of named settings as XML through the PersistentJdom base. Fields are
 * registered by name with add. When saving, toXml writes each field as a Setting element carrying
 * a name attribute, and the field fills in the element's content. When loading, parse matches each
 * Setting element by name to a registered field and lets that field read the element. Fields
 * should be added before loading, since settings with no registered field are only logged.
 */
package com.calnelor.util;

import com.calnelor.xml.PersistentJdom;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Element;

/**
 * Writes and reads a tree of values to/from XML.
 */
public class GenericConfigurationFile
   extends PersistentJdom {

   /** The root node's name. */
   private static final String XML_NODE_ROOT = "ApplicationConfiguration";

   /** Element for a field. */
   private static final String XML_NODE_SETTING = "Setting";

   /** Element for a field's name. */
   private static final String XML_ATTR_NAME = "name";

   /** Known fields. */
   private final Map<String, Field> fFields = new HashMap<String, Field>();

   /**
    * Constructs a config file object that persists to a given file.
    *
    * @param pFileImage file image
    */
   public GenericConfigurationFile(final File pFileImage) {
      super(pFileImage);
   }

   /**
    * Adds a field.
    *
    * @param pField new field
    *
    * @return this file object
    */
   public GenericConfigurationFile add(final Field pField) {
      // Adding a field whose name is already used replaces the earlier field.
      fFields.put(pField.getName(), pField);
      return this;
   }

   /**
    * Returns the name of the document's root node.
    *
    * @see com.calnelor.xml.PersistentJdom#rootName()
    */
   @Override
   public final String rootName() {
      return XML_NODE_ROOT;
   }

   /**
    * Writes the current field values into a document node.
    *
    * @return the document's root node
    *
    * @see com.calnelor.xml.PersistentJdom#toXml()
    */
   @Override
   public final Element toXml() {
      // A new root is built on every call, reflecting the fields' values at that moment.
      final Element result = new Element(XML_NODE_ROOT);

      // Iteration follows HashMap order, so the order of Setting elements in the file is not
      // fixed.
      for (final Field field : fFields.values()) {
         final Element setting = new Element(XML_NODE_SETTING);
         setting.setAttribute(XML_ATTR_NAME, field.getName());
         // The name attribute is set before the field writes its content, so the field only
         // supplies the element body.
         field.setContentIn(setting);
         result.addContent(setting);
      }

      return result;
   }

   /**
    * Converts an XML document into a tree of field objects.
    *
    * @param pRoot the document's root node
    *
    * @see com.calnelor.xml.PersistentJdom#parse(org.jdom.Element)
    */
   @Override
   protected final void parse(final Element pRoot) {
      final List<Element> children = pRoot.getChildren(XML_NODE_SETTING);
      for (final Element child : children) {
         // An element without a name attribute yields null, which matches no field and takes the
         // warning branch.
         final String name = child.getAttributeValue(XML_ATTR_NAME);
         final Field field = fFields.get(name);
         if (field == null) {
            // Unknown settings are skipped and do not stop the rest of the file from loading;
            // registered fields absent from the file keep their current values.
            LOG.warn("No handler for setting [" + name + "]");
         } else {
            field.handle(child);
         }
      }
   }

   /**
    * A field has a name and a value.
    */
   public abstract static class Field {

      /** Name of this field. */
      private final String fName;

      /**
       * Constructs the field with its identifying name.
       *
       * @param pName the field's name
       */
      protected Field(final String pName) {
         // The name is both the lookup key in fFields and the value of the name attribute in the
         // file.
         fName = pName;
      }

      /**
       * Access to field name.
       *
       * @return unique field name
       */
      public String getName() {
         return fName;
      }

      /**
       * Notifies this handler that it should parse the string.
       *
       * @param pElement document node
       */
      protected abstract void handle(final Element pElement);

      /**
       * Notifies this handler that is should format itself into an XML node.
       *
       * @param pElement document node
       */
      protected abstract void setContentIn(final Element pElement);
   }

   /**
    * A field handler that stores a string value.
    */
   public abstract static class TextField
      extends Field {

      /**
       * Constructs the field with its identifying name.
       *
       * @param pName the field's name
       */
      protected TextField(final String pName) {
         super(pName);
      }

      /**
       * Extracts the target text from the XML node.
       *
       * @param pElement XML node
       *
       * @see com.calnelor.util.GenericConfigurationFile.Field#handle(org.jdom.Element)
       */
      @Override
      protected void handle(final Element pElement) {
         // The element's text content is passed on as is, with no trimming.
         handleSet(pElement.getText());
      }

      /**
       * Formats this target text into the XML node.
       *
       * @param pElement XML node
       *
       * @see com.calnelor.util.GenericConfigurationFile.Field#setContentIn(org.jdom.Element)
       */
      @Override
      protected void setContentIn(final Element pElement) {
         // The element text becomes whatever handleGet returns.
         pElement.setText(handleGet());
      }

      /**
       * Converts a string value into an object value.
       *
       * @param pValue XML document text
       */
      protected abstract void handleSet(final String pValue);

      /**
       * Converts an object value into a string document value.
       *
       * @return a string
       */
      protected abstract String handleGet();
   }

   /**
    * A text field with a value.
    */
   public static class TextValueField
      extends TextField {

      /** Tracked value. */
      private final ValueHolder<String> fValue;

      /**
       * Constructs with a new value container.
       *
       * @param pName name of field
       * @param pInitialValue initial value
       */
      public TextValueField(final String pName, final String pInitialValue) {
         // Creates a private holder; use the other constructor to share a holder with other code.
         this(pName, new ValueHolder<String>(pInitialValue));
      }

      /**
       * Constructs from a pre-existing value container.
       *
       * @param pName name of field
       * @param pValue value container
       */
      public TextValueField(final String pName, final ValueHolder<String> pValue) {
         // The holder is kept, not copied, so values loaded from the file show up to every other
         // user of the same holder.
         super(pName);
         fValue = pValue;
      }

      /**
       * Access to container.
       *
       * @return tracked value
       */
      public ValueHolder<String> getValue() {
         return fValue;
      }

      /**
       * Sets the value to the given string.
       *
       * @param pInput the new string
       */
      @Override
      protected void handleSet(final String pInput) {
         // Loading overwrites the holder's value with the element text.
         getValue().set(pInput);
      }

      /**
       * Returns the value's string representation.
       *
       * @return a string
       */
      @Override
      protected String handleGet() {
         // Saving writes the holder's current value.
         return getValue().get();
      }
   }
}
