/*
 * A mutable long count whose increment and decrement variants all funnel into the one synchronized
 * increment(int). It can be turned into a Fractional against another counter.
 */
package com.calnelor.util;

/**
 * Stores an integral value.
 */
public class Counter {

   /** Numeric value. */
   private long fValue;

   /**
    * Construct.
    */
   public Counter() {
      this(0);
   }

   /**
    * Construct.
    *
    * @param pInitial initial value
    */
   public Counter(final long pInitial) {
      fValue = pInitial;
   }

   /**
    * Returns the counter value.
    *
    * @return the counter value
    */
   public synchronized long getValue() {
      return fValue;
   }

   /**
    * Increments (or decrements) counter by a given value.
    *
    * @param pDelta positive or negative increment value
    *
    * @return this counter
    */
   public synchronized Counter increment(final int pDelta) {
      // The delta is an int added to a long, so a single step is limited to the int range.
      fValue += pDelta;
      return this;
   }

   /**
    * Increments this counter by 1.
    *
    * @return this counter
    */
   public Counter increment() {
      return increment(1);
   }

   /**
    * Decrements this counter by a given value.
    *
    * @param pDelta integral value
    *
    * @return this counter
    */
   public Counter decrement(final int pDelta) {
      // Decrementing is implemented as adding the negated delta.
      return increment(-pDelta);
   }

   /**
    * Decrements this counter by 1.
    *
    * @return this counter
    */
   public Counter decrement() {
      return increment(-1);
   }

   /**
    * Creates a fractional object from this counter and another counter.
    *
    * @param pDenominator the count from a different object
    *
    * @return a fractional value
    */
   public Fractional fractional(final Counter pDenominator) {
      // Fractional.ratio clamps the result: 3 over 4 gives 0.75, a zero denominator gives 0.0, and
      // a count at or above the denominator gives 1.0.
      return Fractional.ratio(getValue(), pDenominator.getValue());
   }

   /**
    * Returns a string representation of this counter.
    *
    * @return a string
    */
   @Override
   public String toString() {
      return String.valueOf(getValue());
   }
}
