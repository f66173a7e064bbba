/*
 * A double held in the range 0.0 to 1.0. Raw clamps a given number into that range, and Rational
 * turns a pair of counts into a clamped quotient through divide. Callers use the factories, then
 * read the value, test it against a small threshold with isZero, or format it as a decimal or a
 * percentage.
 */
package com.calnelor.util;

import java.text.DecimalFormat;

/**
 * Value in the range of [0.0, 1.0].  Can be constructed from a number or from the ratio of two
 * numbers.
 */
public abstract class Fractional {

   /**
    * Shared by all instances; this pattern always shows at least one decimal place and at most
    * four.
    */
   private static final DecimalFormat FORMAT_RAW = new DecimalFormat("0.0###");
   private static final DecimalFormat FORMAT_PERCENT = new DecimalFormat("0.0");

   /**
    * Constructs from a numeric value; clamps input to within [0.0, 1.0].
    *
    * @param pValue the value to use
    *
    * @see #isZero()
    */
   public static Fractional valueOf(final double pValue) {
      // Any double is accepted; Raw clamps it, so 1.5 becomes 1.0 and -0.2 becomes 0.0.
      return new Raw(pValue);
   }

   /**
    * Constructs from a numeric value; clamps input to within [0.0, 1.0].
    *
    * @param pValue the value to use
    *
    * @see #isZero()
    */
   public static Fractional valueOf(final float pValue) {
      // The float widens to double and is clamped the same way.
      return new Raw(pValue);
   }

   /**
    * Constructs from two numeric values.
    *
    * @param pNumerator numerator value, clamped to positive values
    * @param pDenominator denominator value, clamped to positive values
    *
    * @see #isZero()
    */
   public static Fractional ratio(final int pNumerator, final int pDenominator) {
      // The ints widen to long and go through the same Rational path as the long form.
      return new Rational(pNumerator, pDenominator);
   }

   /**
    * Constructs from two numeric values.
    *
    * @param pNumerator numerator value, clamped to positive values
    * @param pDenominator denominator value, clamped to positive values
    *
    * @see #isZero()
    */
   public static Fractional ratio(final long pNumerator, final long pDenominator) {
      return new Rational(pNumerator, pDenominator);
   }

   /**
    * Computes the result of dividing two longs.
    *
    * @param pNumerator numerator
    * @param pDenominator denominator
    *
    * @return 0.0 if the denominator is zero
    */
   private static double divide(final long pNumerator, final long pDenominator) {
      // Negative inputs count as zero, so -5 over 4 gives 0.0.
      final long numerator = Math.max(pNumerator, 0);
      final long denominator = Math.max(pDenominator, 0);
      double result = 0.0;
      // A denominator of zero or less leaves the result at 0.0 instead of dividing.
      if (denominator > 0) {
         // A numerator at or above the denominator gives exactly 1.0, so 5 over 4 stays in range.
         if (numerator >= denominator) {
            result = 1.0;
         } else {
            // The cast forces floating division: 3 over 4 gives 0.75 rather than the integer 0.
            result = numerator / (double) denominator;
         }
      }
      return result;
   }

   /** Our value. */
   private final double fValue;

   /**
    * Constructs from a value.
    *
    * @param pValue the value to use
    *
    * @see #isZero()
    */
   protected Fractional(final double pValue) {
      // No clamping happens here; each subclass passes in a value it has already clamped.
      fValue = pValue;
   }

   /**
    * Returns raw value.
    *
    * @return the value
    *
    * @see #isZero()
    */
   public double getValue() {
      return fValue;
   }

   /**
    * Determines whether or not this object is zero.
    *
    * @return {@code true} if this object is zero, else {@code false}
    */
   public boolean isZero() {
      // Values below one millionth count as zero, so 0.0000005 is zero, while 0.00001 is not.
      return getValue() < 0.000001;
   }

   /**
    * Formats this value as a percentage with a percent symbol and 1 decimal place.
    *
    * @return a string with a percent symbol
    */
   public String toPercentage() {
      // The value is scaled to a percentage with one decimal: 0.1234 gives "12.3%".
      return String.format("%s%%", FORMAT_PERCENT.format(getValue() * 100.0));
   }

   /**
    * Formats this value with up to 4 decimal places.
    *
    * @return a String of up to 4 decimals
    */
   @Override
   public String toString() {
      // Example: 0.5 gives "0.5" and 0.123456 gives "0.1235".
      return FORMAT_RAW.format(getValue());
   }

   /**
    * Constructs from a numeric value.
    */
   static class Raw
      extends Fractional {
      /**
       * Constructs from a numeric value, clamped into [0.0, 1.0].
       *
       * @param pValue a numeric value
       */
      Raw(final double pValue) {
         // Clamps below at 0.0 first, then above at 1.0.
         super(
             Math.min(
                Math.max(pValue, 0.0),
                1.0));
      }
   }

   /**
    * Constructs as the ratio of two values.
    */
   static class Rational
      extends Fractional {
      /**
       * Constructs from a numerator and a denominator.
       *
       * @param pNumerator the raw numerator
       * @param pDenominator the raw denominator
       */
      Rational(final long pNumerator, final long pDenominator) {
         super(
             divide(pNumerator, pDenominator));
      }
   }
}
