/*
 * A Progressable that only records its minimum, maximum and current value in fields, with no
 * display, for code that needs a progress target but shows nothing. The setString, start and
 * finished methods do nothing.
 */
package com.calnelor.util;

/**
 * Stub for a progress monitor.
 */
public class DummyProgress
   implements Progressable {

   /**
    * All three bounds start at 0 and are never checked against each other, so the value may go
    * below the minimum or above the maximum.
    */
   private int vMinimum = 0;
   private int vMaximum = 0;
   private int vValue = 0;

   /**
    * Returns the minimum.
    * 
    * @return the minimum value
    */
   public int getMinimum() {
      return vMinimum;
   }

   /**
    * Returns the maximum.
    * 
    * @return the maximum value
    */
   public int getMaximum() {
      return vMaximum;
   }

   /**
    * Returns the (current) value.
    * 
    * @return the current value
    * 
    * @see #setValue(int)
    */
   public int getValue() {
      return vValue;
   }

   /**
    * Sets the minimum value.
    * 
    * @param pMinimum minimum value
    */
   public void setMinimum(final int pMinimum) {
      vMinimum = pMinimum;
   }

   /**
    * Sets the maximum value.
    * 
    * @param pMaximum maximum value
    */
   public void setMaximum(final int pMaximum) {
      vMaximum = pMaximum;
   }

   /**
    * Sets the current value.
    * 
    * @param pValue the current value
    * 
    * @see #getValue()
    */
   public void setValue(final int pValue) {
      vValue = pValue;
   }

   /**
    * Returns a string describing this object.
    * 
    * @return a string
    */
   @Override
   public String toString() {
      // The minimum is ignored here: value 3 with maximum 10 gives "3/10, 7 remaining".
      final int remaining = getMaximum() - getValue();
      return getValue() + "/" + getMaximum() + ", " + remaining + " remaining";
   }

   /**
    * Increments the progress indicator.
    * 
    * @param pValue the amount of change to progress
    */
   public void incrementValue(final int pValue) {
      // A negative amount moves progress backwards; nothing stops the value from passing the
      // maximum.
      setValue(pValue + getValue());
   }

   /**
    * Sets the progress indicator text.
    * 
    * @param pText progress description
    */
   public void setString(final String pText) {
      // Stub
   }

   /**
    * Opens the progress indicator.
    */
   public void start() {
      // Stub
   }

   /**
    * Closes the progress indicator.
    */
   public void finished() {
      // Stub
   }
}
