/*
 * Holds one value, maps null writes to a configurable default, and notifies handlers only when the
 * stored value changes by equals. Handlers are wrapped in Observer adapters kept in an identity
 * map, so adding one replays the current value and later changes arrive through Observable
 * notification.
 */
package com.calnelor.util;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class ValueHolder<T>
		extends Observable
{

	private       T                                  fNullDefault;
	private       T                                  fValue;
	private final Map<ValueChangeHandler<T>, Adapter> fHandlers;


	public ValueHolder(T pValue)
	{
		super();
		fNullDefault = null;
		fHandlers = new IdentityHashMap<>();
		set(pValue);
	}


	public T get()
	{
		return fValue;
	}


	public void set(T pValue)
	{
		// With a null default of "x", set(null) acts as set("x"); setting the default does not
		// rewrite the value already held.
		T value = (pValue == null ? fNullDefault : pValue);
		boolean changed;
		if (fValue == null) {
			changed = (value != null);
		}
		else {
			changed = !fValue.equals(value);
		}
		// setChanged must precede notifyObservers, or Observable delivers nothing.
		if (changed) {
			fValue = value;
			setChanged();
			notifyObservers(value);
		}
	}


	public ValueHolder<T> setNullDefault(T pNullDefault)
	{
		fNullDefault = pNullDefault;
		return this;
	}


	public ValueHolder<T> addHandler(ValueChangeHandler<T> pHandler)
	{
		Adapter adapter = new Adapter(pHandler);
		// Keys compare by identity, so re-adding the same handler instance is ignored and gets no
		// second initial value.
		if (!fHandlers.containsKey(pHandler)) {
			fHandlers.put(pHandler, adapter);
			addObserver(adapter);
			pHandler.handleInitialValue(get());
		}
		return this;
	}


	public ValueHolder<T> removeHandler(ValueChangeHandler<T> pHandler)
	{
		Adapter adapter = fHandlers.remove(pHandler);
		if (adapter != null) {
			deleteObserver(adapter);
		}
		return this;
	}


	@Override
	public String toString()
	{
		return "ValueHolder[" + get() + "]";
	}


	private class Adapter
			implements Observer
	{

		private final ValueChangeHandler<T> fHandler;

		private Adapter(ValueChangeHandler<T> pHandler)
		{
			fHandler = pHandler;
		}


		@Override
		public void update(Observable pObservable, Object pObject)
		{
			((ValueChangeHandler<? super Object>)fHandler).handleValueChange(pObject);
		}
	}
}
