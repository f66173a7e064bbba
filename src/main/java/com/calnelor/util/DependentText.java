/*
 * Keeps a pair of texts, one for true and one for false, and shows the one that matches a boolean
 * value. Each nested subclass writes into a different Swing target: a label's text, a menu item's
 * text or a component's tool tip. As a ValueChangeHandler, an instance is handed the initial value
 * and then each change. The initial value takes the same path as a change, so the target is
 * correct from the start.
 */
package com.calnelor.util;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;

/**
 * Creates a dependent text label that flips according to the value of a boolean.
 */
public abstract class DependentText
   implements ValueChangeHandler<Boolean> {

   /** Text for true. */
   private final String fTextTrue;

   /** Text for false. */
   private final String fTextFalse;

   /**
    * Constructs dependent text state with the specified labels.
    *
    * @param pTextTrue text for true state
    * @param pTextFalse text for false state
    */
   public DependentText(final String pTextTrue, final String pTextFalse) {
      // Either text may be null; it is passed straight to the Swing setter.
      fTextTrue = pTextTrue;
      fTextFalse = pTextFalse;
   }

   /**
    * Access to text for true state.
    *
    * @return true state text
    */
   public String getTextTrue() {
      return fTextTrue;
   }

   /**
    * Access to text for false state.
    *
    * @return false state text
    */
   public String getTextFalse() {
      return fTextFalse;
   }

   /**
    * Handles the initial state of the boolean indicator.
    *
    * @param pValue initial boolean value
    *
    * @see com.calnelor.util.ValueChangeHandler#handleInitialValue(java.lang.Object)
    */
   public void handleInitialValue(final Boolean pValue) {
      // Routing the initial value through handleValueChange means the first text shown comes from
      // the same code as later updates.
      handleValueChange(pValue);
   }

   /**
    * A JLabel whose text changes based on the state of a boolean.
    */
   public static class Label extends DependentText {

      /** The label displaying the text. */
      private final JLabel fLabel;

      /**
       * Constructs dependent text state with the specified labels.
       *
       * @param pTextTrue text for true state
       * @param pTextFalse text for false state
       * @param pLabel label to configure
       */
      public Label(final String pTextTrue, final String pTextFalse, final JLabel pLabel) {
         // The label is kept for later updates and is not changed until a value arrives.
         super(pTextTrue, pTextFalse);
         fLabel = pLabel;
      }

      /**
       * Updates the indicator text to reflect the current state.
       *
       * @param pValue current value of observed boolean
       */
      public void handleValueChange(final Boolean pValue) {
         // pValue must be non-null, because it is unboxed here.
         fLabel.setText(pValue.booleanValue() ? getTextTrue() : getTextFalse());
      }
   }

   /**
    * A JMenuItem whose text changes based on the state of a boolean.
    */
   public static class Menu extends DependentText {

      /** The label displaying the text. */
      private final JMenuItem fMenuItem;

      /**
       * Constructs dependent text state with the specified labels.
       *
       * @param pTextTrue text for true state
       * @param pTextFalse text for false state
       * @param pMenuItem menu item to configure
       */
      public Menu(final String pTextTrue, final String pTextFalse, final JMenuItem pMenuItem) {
         // The menu item is kept for later updates and is not changed until a value arrives.
         super(pTextTrue, pTextFalse);
         fMenuItem = pMenuItem;
      }

      /**
       * Updates the indicator text to reflect the current state.
       *
       * @param pValue current value of observed boolean
       */
      public void handleValueChange(final Boolean pValue) {
         // pValue must be non-null, because it is unboxed here.
         fMenuItem.setText(pValue.booleanValue() ? getTextTrue() : getTextFalse());
      }
   }

   /**
    * A JComponent whose tool tip text changes based on the state of a boolean.
    */
   public static class ToolTip extends DependentText {

      /** The component whose tooltip is displaying the text. */
      private final JComponent fComponent;

      /**
       * Constructs dependent text state with the specified labels.
       *
       * @param pTextTrue text for true state
       * @param pTextFalse text for false state
       * @param pComponent the component whose tooltip to configure
       */
      public ToolTip(final String pTextTrue, final String pTextFalse, final JComponent pComponent) {
         // The component is kept for later updates; its tool tip is not changed until a value
         // arrives.
         super(pTextTrue, pTextFalse);
         fComponent = pComponent;
      }

      /**
       * Updates the indicator text to reflect the current state.
       *
       * @param pValue current value of observed boolean
       */
      public void handleValueChange(final Boolean pValue) {
         // pValue must be non-null, because it is unboxed here.
         fComponent.setToolTipText(pValue.booleanValue() ? getTextTrue() : getTextFalse());
      }
   }
}
