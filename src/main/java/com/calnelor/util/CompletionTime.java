/*
 * Estimates when work will finish by assuming the time spent so far scales linearly with the
 * fraction done. A start time is fixed at construction. completionTimeFor projects an end time,
 * and remaining turns the same projection into text of up to two units, such as 1m 30s.
 */
package com.calnelor.util;

import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;

/**
 * Estimates time to completion for a known algorithm given the time it has been running.
 */
public class CompletionTime {

   /** Start time. */
   private long fStartTime;

   /**
    * Defaults the starting time to the current time.
    */
   public CompletionTime() {
      // Uses WallClock as the clock so the start time and the later current times come from the
      // same source.
      this(WallClock.currentTimeMillis());
   }

   /**
    * Sets the starting time.
    *
    * @param pStartTime starting time
    */
   public CompletionTime(final long pStartTime) {
      fStartTime = pStartTime;
   }

   /**
    * Returns the start time.
    *
    * @return start time
    */
   public long getStartTime() {
      return fStartTime;
   }

   /**
    * Computes estimated time of completion.
    *
    * @param pFractionComplete fraction of work complete; where 0.50 represents 50% of the work
    *
    * @return a date-time value
    *
    * @see System#currentTimeMillis()
    */
   public long completionTimeFor(final Fractional pFractionComplete) {
      final long currentTime = WallClock.currentTimeMillis();
      final long elapsed = currentTime - getStartTime();
      final long result;
      // With no elapsed time or no progress there is nothing to scale, so the current time is
      // returned as the estimate.
      if (elapsed == 0 || pFractionComplete.isZero()) {
         result = currentTime;
      } else {
         // Example: started at 0, now at 30000 ms with 0.25 done gives a total of 120000 ms, so
         // completion is estimated at 120000.
         final double total = elapsed / pFractionComplete.getValue();
         result = Math.round(total) + getStartTime();
      }
      return result;
   }

   /**
    * Computes estimated time of completion.
    *
    * @param pFractionComplete fraction of work complete; where 0.50 represents 50% of the work
    *
    * @return a date-time value
    *
    * @see System#currentTimeMillis()
    */
   public Date completionDateFor(final Fractional pFractionComplete) {
      return new Date(completionTimeFor(pFractionComplete));
   }

   /**
    * Estimated time remaining.
    *
    * @param pFractionComplete fraction of work complete; where 0.50 represents 50% of the work
    *
    * @return a description of the remaining time, or "unknown"
    */
   public String remaining(final Fractional pFractionComplete) {
      final long currentTime = WallClock.currentTimeMillis();
      final StringBuilder builder = new StringBuilder();
      final long elapsed = currentTime - getStartTime();
      // The same zero cases as completionTimeFor yield the text unknown instead of a duration.
      if (elapsed == 0 || pFractionComplete.isZero()) {
         builder.append("unknown");
      } else {
         final double total = elapsed / pFractionComplete.getValue();
         // Example: 30000 ms elapsed at 0.25 done gives a total of 120000 ms, so 90000 ms remain,
         // which is formatted as 1m 30s.
         final long remaining = Math.round(total) - elapsed;
         final LinkedList<String> parts = new LinkedList<String>();
         // Anything under one second, including a negative remainder, is shown as 1s.
         if (remaining < 1000) {
            parts.add("1s");
         } else {
            final long totalSeconds = remaining / 1000;
            final long seconds = totalSeconds % 60;
            parts.add(seconds + "s");

            final long totalMinutes = totalSeconds / 60;
            if (totalMinutes > 0) {
               final long minutes = totalMinutes % 60;
               parts.add(minutes + "m");

               final long totalHours = totalMinutes / 60;
               if (totalHours > 0) {
                  // Hours are not wrapped, so 100 hours show as 100h.
                  parts.add(totalHours + "h");
               }
            }
         }
         // Units were added smallest first; reversing puts the largest first.
         Collections.reverse(parts);
         // Only the two largest units are kept, so 3725000 ms, which is 1h 2m 5s, is shown as 1h
         // 2m.
         while (parts.size() > 2) {
            parts.removeLast();
         }

         for (final String part : parts) {
            if (builder.length() > 0) {
               builder.append(" ");
            }
            builder.append(part);
         }
      }
      return builder.toString();
   }
}
