/*
 * Disjunction node whose recalculate stops at the first true term. Here v means "no true term
 * found yet", so an Or with no terms evaluates to false.
 */
package com.calnelor.condtrig;

import java.util.Iterator;

public class Or extends Composite {

	public static Or of(Expression... pTerm) {
		return new Or(pTerm);
	}
		
	private Or(Expression... pTerms) {
		super(pTerms);
	}

	protected String symbol() {
		return " || ";
	}
	
	protected void recalculate() {
		boolean v = true;
		Iterator<Expression> i = fTerms.iterator();
		while (v && i.hasNext()) {
			v = ! i.next().getValue(); 
		}
		setValue(! v);
	}
	
}
