/*
 * Conjunction node: recalculate walks the terms in order and stops at the first false one. An And
 * with no terms evaluates to true.
 */
package com.calnelor.condtrig;

import java.util.Iterator;

public class And extends Composite {

	public static And of(Expression... pTerms) {
		return new And(pTerms);
	}
	
	private And(Expression... pTerms) {
		super(pTerms);
	}

	protected String symbol() {
		return " && ";
	}
	
	protected void recalculate() {
		boolean v = true;
		Iterator<Expression> i = fTerms.iterator();
		while (v && i.hasNext()) {
			v = i.next().getValue();
		}
		setValue(v);
	}


}
