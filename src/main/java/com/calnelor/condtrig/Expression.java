package com.calnelor.condtrig;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Note that Composite classes allow combinations "and" and "or" expressions. Also
 * note that recalculations are ALWAYS chained till the root. So it's best to have the
 * control values to be immediate children. Otherwise value could get recalculated multiple
 * times per Expression value change. 
 */
public abstract class Expression {

	protected static final Logger LOG = Logger.getLogger("com.snipfolio.condtrig");
	
	/**
	 * Sentinel parent so recalculation chains end here without null checks.
	 */
	private static final Expression ROOT = new Expression() {
		protected void recalculate() {
			// Root has no parent.
		}
		protected void initializeNewValue(boolean pNewValue) {
			// Root has no consequents.
		}
		public String toString() {
			return "ROOT";
		}
		
	};
	
	private Expression fParent = Expression.ROOT;
	private final List<Consequent> fConsequents = new ArrayList<Consequent>();
	protected boolean fValue = false;
	
	protected Expression() {
		this(false);
	}
	
	/**
	 * Runs before subclass fields are set, so recalculate must not be reached through a real
	 * parent here; the parent is still ROOT at this point.
	 */
	protected Expression(boolean pValue) {
		super();
		initializeNewValue(pValue);
	}
	
	public Expression getParent() {
		return fParent;
	}
	
	public boolean getValue() {
		return fValue;
	}
	
	protected void setParent(Expression pParent) {
		fParent = pParent;
	}
	
	/**
	 * Equal values are ignored, so consequents fire and parents recalculate only on a real change.
	 */
	protected void setValue(boolean pValue) {
		if (pValue != getValue()) {
			initializeNewValue(pValue);
		}
	}
	
	/**
	 * Consequents see the new value before the parent recalculates, so a parent's consequents fire
	 * after the child's.
	 */
	protected void initializeNewValue(boolean pNewValue) {
		fValue = pNewValue;
		for (Consequent c : fConsequents) {
			c.handle(pNewValue);
		}
		getParent().recalculate();
	}

	/**
	 * Fires immediately with the current value; returns this so calls can be chained.
	 */
	public Expression addConsequent(Consequent pConsequent) {
		fConsequents.add(pConsequent);
		pConsequent.handle(getValue());
		return this;
	}

	public void removeConsequent(Consequent pConsequent) {
		fConsequents.remove(pConsequent);
	}
	
	public void clearConsequents() {
		fConsequents.clear();
	}
	
	protected abstract void recalculate();
}
