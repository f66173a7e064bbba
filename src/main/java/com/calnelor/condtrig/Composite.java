package com.calnelor.condtrig;

import java.util.ArrayList;
import java.util.List;

public abstract class Composite extends Expression {
	
	protected final List<Expression> fTerms = new ArrayList<Expression>();

	/**
	 * Each add recalculates and may fire consequents or the parent chain, once per term during
	 * construction; a composite without terms is calculated once.
	 */
	protected Composite(Expression... pTerms) {
		super();
		for (Expression term : pTerms) {
			this.add(term);
		}
		if (pTerms.length == 0) {
			recalculate();
		}
	}
	
	/**
	 * The term is re-parented to this composite; a term already under another parent stops
	 * notifying that parent.
	 */
	public void add(Expression pTerm) {
		fTerms.add(pTerm);
		pTerm.setParent(this);
		recalculate();
	}

	protected abstract String symbol();

	/**
	 * Renders as "(a && b)"; an empty composite gives "()".
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("(");
		boolean isFirst = true;
		for (Expression e : fTerms) {
			if (isFirst) {
				isFirst = false;
			}
			else {
				sb.append(symbol());
			}
			sb.append(e);
		}
		sb.append(")");
		return sb.toString();
	}

}
