package com.calnelor.util;

/**
 * Object registers to observe changes in state.
 */
public interface BooleanStateHandler {
   /**
    * Init state.
    *
    * @param pValue new state
    */
   void initializeState(boolean pValue);

   /**
    * Handles state change.
    *
    * @param pValue new state
    */
   void handleState(boolean pValue);
}
