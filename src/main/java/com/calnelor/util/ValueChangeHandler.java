/*
 * Receives a watched value once when registered, then each change.
 */
package com.calnelor.util;

public interface ValueChangeHandler<T>
{
	void handleInitialValue(T pValue);

	void handleValueChange(T pNewValue);
}
