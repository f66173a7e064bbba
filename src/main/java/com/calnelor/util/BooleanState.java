/*
 * Holds one boolean and tells registered handlers about each real change through the java.util
 * Observable mechanism. Handlers join through addHandler. Each is first told the current state,
 * then wrapped in an Adapter observer that unboxes the notified value.
 */
package com.calnelor.util;

import java.util.Observable;
import java.util.Observer;

import org.apache.log4j.Logger;

/**
 * An object that holds a boolean state.
 */
public class BooleanState extends Observable {

   /** Class logger. */
   protected static final Logger LOG = Logger.getLogger(BooleanState.class);

   /** State indicator. */
   private boolean vState;

   /**
    * Construct that initializes state to false.
    */
   public BooleanState() {
      // A new state starts false unless a value is given.
      this(false);
   }

   /**
    * Construct that initializes state to given value.
    *
    * @param pState initial state
    */
   public BooleanState(final boolean pState) {
      // The setter is called directly, not setValue, because no observers exist yet and nothing
      // should be notified.
      setState(pState);
   }

   /**
    * Getter.
    *
    * @return state indicator
    */
   private boolean getState() {
      return vState;
   }

   /**
    * Setter.
    *
    * @param pState new state indicator
    */
   private void setState(final boolean pState) {
      vState = pState;
   }

   /**
    * Value accessor.
    *
    * @return the state indicator
    */
   public boolean getValue() {
      return getState();
   }

   /**
    * Updates state tracked by this object.
    *
    * @param pValue new state
    */
   public void setValue(final boolean pValue) {
      // Setting the same value again is a no-op, so handlers hear only real transitions.
      if (pValue != getState()) {
         setState(pValue);
         // Observable.notifyObservers does nothing unless the changed flag is set first, so this
         // call must come before it.
         setChanged();
         notifyObservers(pValue);
      }
   }

   /**
    * Adapts client to this Observable.
    *
    * @param pHandler boolean state handler client
    */
   public void addHandler(final BooleanStateHandler pHandler) {
      // The handler learns the current state before it is registered, so it starts in step and
      // then sees only later changes.
      pHandler.initializeState(getState());
      addObserver(new Adapter(pHandler));
   }

   /**
    * Returns a string representation of this state object.
    *
    * @return a string
    */
   @Override
   public String toString() {
      return "State[" + getValue() + "]";
   }

   /**
    * Adapts a boolean state to an observer.
    */
   class Adapter implements Observer {
      /** Client handler. */
      private final BooleanStateHandler vHandler;

      /**
       * Construct that binds a handler.
       *
       * @param pHandler handler being adapted
       */
      protected Adapter(final BooleanStateHandler pHandler) {
         vHandler = pHandler;
      }

      /**
       * Access to handler instance.
       *
       * @return a handler instance
       */
      protected BooleanStateHandler getHandler() {
         return vHandler;
      }

      /**
       * Invoked by observable when its state has changed.
       *
       * @param pObservable observable
       * @param pObject data object
       */
      public void update(final Observable pObservable, final Object pObject) {
         // The argument is always the boxed boolean passed from setValue, so the cast cannot fail
         // for notifications from this class.
         final Boolean value = (Boolean) pObject;
         getHandler().handleState(value.booleanValue());
      }
   }
}
