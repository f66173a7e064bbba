/*
 * Counts calls to next and selects every modulus-th one; Alternate uses two, EveryN takes any
 * modulus, and Random ignores the counter and decides each call by a coin flip.
 */
package com.calnelor.util;

import org.apache.log4j.Logger;

/**
 * Decides periodically whether an event is selected.
 */
public abstract class PeriodicSelector {

	protected static final Logger LOG = Logger.getLogger("com.calnelor.util");

	private int fValue = 0;
	private final int modulus;

	protected PeriodicSelector(int pModulus) {
		modulus = pModulus;
	}

	public int getValue() {
		return fValue;
	}

	public int getModulus() {
		return modulus;
	}

	/**
	 * Advances the counter and returns true on every modulus-th call.
	 * 
	 * @return boolean
	 */
	public boolean next() {
		fValue++;
		// With modulus 3 the calls return false, false, true, then repeat; a modulus of zero
		// throws ArithmeticException.
		return fValue % getModulus() == 0;
	}

	@Override
	public String toString() {
		return "PeriodicSelector[every " + getModulus() + " tries]";
	}

	public static class Alternate extends PeriodicSelector {
		public Alternate() {
			super(2);
		}
	}

	public static class EveryN extends PeriodicSelector {
		public EveryN(int pModulus) {
			super(pModulus);
		}
	}

	public static class Random extends PeriodicSelector {

		/**
		 * Seeded from the clock, so sequences differ between runs.
		 */
		private final java.util.Random fGen = new java.util.Random(System.currentTimeMillis());

		public Random() {
			super(1);
		}

		/**
		 * The counter never advances here, so getValue stays 0.
		 */
		@Override
		public boolean next() {
			return fGen.nextBoolean();
		}
	}

	public static void main(String[] args) {
		final PeriodicSelector selector = new PeriodicSelector.Alternate();
		for (int i = 0; i < 10; i++) {
			LOG.info(i + ": " + selector.next());
		}
	}
}
