/*
 * Negation node that starts with the opposite of its term's current value. It inverts the term's
 * value again whenever a change in the term calls recalculate.
 */
package com.calnelor.condtrig;

public class Not extends Expression {
	private final Expression fTerm;

	public static Not of(Expression pTerm) {
		return new Not(pTerm);
	}

	private Not(Expression pTerm) {
		super(!pTerm.getValue());
		pTerm.setParent(this);
		fTerm = pTerm;
	}
	
	protected void recalculate() {
		setValue(! fTerm.getValue());
	}

	public String toString() {
		return "!" + fTerm;
	}

}
