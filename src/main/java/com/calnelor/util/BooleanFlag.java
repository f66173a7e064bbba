/*
 * A Boolean ValueHolder that is also a Consequent, so each boolean passed to handle is stored as
 * its current value through set.
 */
package com.calnelor.util;

import com.calnelor.condtrig.Consequent;

/**
 * An on/off flag.
 */
public class BooleanFlag extends ValueHolder<Boolean> implements Consequent {

   /**
    * Construct.
    *
    * @param pValue initial value
    */
   public BooleanFlag(final Boolean pValue) {
      // The initial value is kept as given, including null.
      super(pValue);
   }

   /**
    * Sets this object's state.
    *
    * @param pValue state
    *
    * @see com.calnelor.condtrig.Consequent#handle(boolean)
    */
   @Override
   public void handle(final boolean pValue) {
      set(pValue);
   }
}
