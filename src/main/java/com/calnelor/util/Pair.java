/*
 * Base for immutable pairs whose equality compares both values and whose hash combines them.
 */
package com.calnelor.util;

import org.apache.commons.lang.ObjectUtils;

public abstract class Pair<T1, T2> {

	protected Pair(T1 pFirst, T2 pSecond) {
		fFirst = pFirst;
		fSecond = pSecond;
	}

	final private T1 fFirst;
	final private T2 fSecond;

	protected T1 getFirst() {
		return fFirst;
	}

	protected T2 getSecond() {
		return fSecond;
	}

	/**
	 * Calls equals on this pair's own values, so a null first or second here throws, although
	 * hashCode tolerates nulls.
	 */
	public boolean equalsPair(Pair<T1, T2> pOther) {
		return getFirst().equals(pOther.getFirst()) && getSecond().equals(pOther.getSecond());
	}

	@Override
	public boolean equals(Object pOther) {
		return (pOther instanceof Pair) && equalsPair((Pair) pOther);
	}

	@Override
	public int hashCode() {
		return ObjectUtils.hashCode(getFirst()) * 31 + ObjectUtils.hashCode(getSecond());
	}
}
