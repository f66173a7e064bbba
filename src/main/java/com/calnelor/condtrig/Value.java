/*
 * Leaf of an expression tree that holds a settable boolean and an optional name. Every setter goes
 * through setValue, so setting the value it already has does nothing. A real change notifies the
 * consequents and recalculates the ancestors.
 */
package com.calnelor.condtrig;

import org.apache.commons.lang.StringUtils;

public class Value extends Expression {

	public static Value of(boolean pInitial) {
		return of(pInitial, "");
	}
	
	public static Value of(boolean pInitial, String pName) {
		final Value result = new Value(pInitial);
		result.fName = pName;
		return result;
	}
	
	private String fName = "";
	
	private Value(boolean pInitial) {
		super(pInitial);
	}
	
	public void set(boolean pValue) {
		this.setValue(pValue);
	}
	
	public boolean isTrue() {
		return this.getValue();
	}
	
	public boolean isFalse() {
		return ! isTrue();
	}
	
	public void setTrue() {
		this.setValue(true);
	}
	
	public void setFalse() {
		this.setValue(false);
	}
	
	public void toggle() {
		this.setValue(! this.getValue());
	}
	
	/**
	 * Nothing to calculate here.
	 */
	protected void recalculate() {
		// no-op
	}

	/**
	 * The name is shown only when it is not blank, giving for example "(door:true)" or "(false)".
	 */
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("(");
		if (StringUtils.isNotBlank(fName)) {
			sb.append(fName).append(":");
		}
		sb.append(getValue());
		sb.append(")");
		return sb.toString();
	}

}
