package com.calnelor.util;

import java.util.Date;

import org.apache.log4j.Logger;

/**
 * Creates unique IDs in the form of 8 character alphanumeric (base 36) strings,
 * derived from the current time.
 */
public class UniqueId {

	protected static final Logger LOG = Logger.getLogger(UniqueId.class);

	private static UniqueId INSTANCE = new UniqueId();

	// 2010-01-01 at midnight (UTC-8)
	protected final static long BASE_VALUE = 1262332800000L;
	// base 36 (36^8) - 1
	private   final static long MAX_VALUE  = 2821109907455L;
	
	private static char[] HASH =  { '0', 	'1', 	'2', 
									'3', 	'4', 	'5', 
									'6', 	'7', 	'8',
									'9', 	'a', 	'b', 
									'c', 	'd', 	'e', 
									'f', 	'g', 	'h', 
									'i', 	'j', 	'k',
									'l', 	'm', 	'n', 
									'o', 	'p', 	'q', 
									'r', 	's', 	't', 
									'u', 	'v', 	'w',
									'x', 	'y', 	'z'};
	private static int[] UNHASH = new int[128];	
	static {
		int i = 0;
		for(char ch: HASH) {
			UNHASH[ch] = i++;
		}
	}

	
	public static String next()
	{
		return String.valueOf(INSTANCE.nextHash());
	}
	

	/**
	 * Replaces every character after the first by its base 36 difference to
	 * the first character.  The hash can be restored by {@link #unscramble(char[])}.
	 */
	protected static void scramble(char[] buffer)
	{
		if (buffer.length > 0)
		{
			// The first character is left unchanged so that unscramble can use it as the same
			// reference.
			int ref = UNHASH[buffer[0]];
			for (int i = 1; i < buffer.length; i++)
			{
				// Subtraction mod 36: e.g. ref 'c' (12) and 'a' (10) gives -2, wrapped to 34, 'y'.
				int diff = UNHASH[buffer[i]]-ref;
				if (diff < 0) {
					diff+=HASH.length;
				}
				buffer[i]=HASH[diff];
			}		
		}
	}
	
	
	protected static void unscramble(char[] buffer)
	{
		if (buffer.length > 0)
		{
			int ref = UNHASH[buffer[0]];
			for (int i = 1; i < buffer.length; i++)
			{
				// Inverse of scramble: adds the reference back mod 36, e.g. 'y' (34) plus 12 is
				// 46, wrapped to 10, 'a'.
				int diff = UNHASH[buffer[i]]+ref;
				if (diff >= HASH.length) {
					diff-=HASH.length;
				}
				buffer[i]=HASH[diff];
			}		
		}
	}

	
	// Base 36 digits, least significant first, padded with '0'.
	protected static char[] toHash(long value) {
		// Always exactly 8 characters; digits not written stay '0'.
		char[] buffer = new char[8];
		int i = 0;
		while (i < buffer.length) {
			buffer[i++]='0';
		}
		i = 0;
		// Reducing modulo 36^8 - 1 keeps the value within eight base 36 digits, so the loop cannot
		// run past the buffer. A value equal to MAX_VALUE becomes 0.
		value%=MAX_VALUE;
		// Zero or negative values leave the buffer as all '0'.
		while(value > 0) {
			int remainder = (int) (value % HASH.length);
			buffer[i++] = HASH[remainder];
			value /= HASH.length;
		}
		
		
		return buffer;
	}
	
	/**
	 * Converts an unscrambled hash (least significant digit first) back to
	 * its numeric value relative to {@link #BASE_VALUE}.
	 */
	protected static long fromHash(char[] buffer) { 
		long result = 0;
		if (buffer.length > 0) {
			// Reads from the last character down because the hash stores the least significant
			// digit first.
			for (int i = buffer.length-1; i >= 0; i--) {
				result = HASH.length*result+UNHASH[buffer[i]];
			}
		}
		return result;	
	}
	
	
	/**
	 * Returns 0 for null. Characters outside 0-9/a-z are not rejected and are read through UNHASH.
	 */
	public static long toTime(String pHash) {
		// Insensitive to the case of the hash.
		long result = 0;
		if (pHash != null) {
			// Lower-casing makes the hash case-insensitive, since UNHASH only maps lower-case
			// digits.
			char[] buffer = pHash.toLowerCase().toCharArray();
			unscramble(buffer);
			result = fromHash(buffer)+BASE_VALUE;
		}
		return result;
	}
	
	
	private long fLast = 0;

	protected long getLast() {
		return fLast;
	}

	protected void setLast(long pLast) {
		fLast = pLast;
	}

	
	/**
	 * Returns the milliseconds elapsed since {@link #BASE_VALUE}.
	 */
	private synchronized long nextLong() {
		return WallClock.currentTimeMillis()-BASE_VALUE;
	}


	public synchronized char[] nextHashArray() {
		
		// Wait until the clock has moved past the last value handed out,
		// so that consecutive calls never yield the same ID.
		long now = nextLong();
		// Only equality is checked, so a clock that moves backwards can repeat an earlier value.
		while (now  == this.getLast()) {
		    try {
                Thread.sleep(1);
            }
            catch (InterruptedException ie) {
                // Don't care.
            }
			now = nextLong();
		}
		// Synchronization on the instance keeps the check and the update atomic across threads.
		this.setLast(now);
		return toHash(now);
    }
	
	
	public String nextHash() {
		char[] buffer = nextHashArray();
		scramble(buffer);
		return new String(buffer);
	}
	
	
	private static void info(long pValue) {
		Date date = new Date(pValue);
		// Logs the unscrambled digits, so toTime of this hash does not in general give pValue
		// back.
		char[] buffer = toHash(pValue-BASE_VALUE);
		String hash = new String(buffer);
		LOG.info(String.format("[%d][%s][%s][%d]", pValue, date, hash, toTime(hash)));
	}
	
	
	public static void main(String[] args) 
	{
		try {
			long now = WallClock.currentTimeMillis();
			info(now);
			LOG.info(String.format("time [%s][%d][%s]", "xwq902v3", toTime("xwq902v3"), 
					new Date(toTime("xwq902v3"))));
			LOG.info(String.format("time [%s][%d][%s]", "zuo7y0t1", toTime("zuo7y0t1"), 
					new Date(toTime("zuo7y0t1"))));
			LOG.info(String.format("time [%s][%d][%s]", "1tm5wyrz", toTime("1tm5wyrz"), 
					new Date(toTime("1tm5wyrz"))));
		}
		catch (Throwable thr) {
			LOG.error("Fatal error.", thr);
		}
	}
	
}
