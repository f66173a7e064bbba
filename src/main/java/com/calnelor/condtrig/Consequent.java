package com.calnelor.condtrig;

/**
 * Called with the current value on registration and again on every change of value.
 */
public interface Consequent {

	/**
	 * The act of this call indicates the consequence. Contextual
	 * information is not provided here - but can be captured via
	 * anonymous classes, if necessary.
	 */
	void handle(boolean pState);

}
