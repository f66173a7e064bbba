/*
 * Gives the program one switchable time source: static accessors read whichever clock is
 * installed, the system clock by default. createManual installs a settable clock starting at epoch
 * zero and returns it for a caller to drive, until restoreSystem swaps the system clock back in.
 */
package com.calnelor.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;

public abstract class WallClock
{

	protected final static Logger LOG = Logger.getLogger("com.calnelor.util");

	public static final WallClock SYSTEM = new SystemClock();

	private static WallClock INSTANCE = SYSTEM;

	/**
	 * Z writes and reads a numeric offset such as -0800 after the seconds.
	 */
	public static final String STRING_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZZ";

	public static final DateFormat FORMATTER = new SimpleDateFormat(STRING_FORMAT);


	public static long currentTimeMillis()
	{
		return INSTANCE.getTimeMillis();
	}


	public static Date currentDate()
	{
		return new Date(currentTimeMillis());
	}


	public static void restoreSystem()
	{
		INSTANCE = SYSTEM;
	}


	public static Manual createManual()
	{
		Manual manual = new Manual();
		// Each call installs a fresh manual clock; an earlier one keeps its time but is no longer
		// consulted.
		INSTANCE = manual;
		return manual;
	}


	/**
	 * Returns the clock currently in use.
	 */
	protected static WallClock getInstance()
	{
		return INSTANCE;
	}


	protected abstract long getTimeMillis();


	static class SystemClock
			extends WallClock
	{
		protected long getTimeMillis()
		{
			return System.currentTimeMillis();
		}
	}


	/**
	 * Manually set clock.  Note that the time begins at the start of the Java epoch,
	 * not at the current time.
	 *
	 */
	public static class Manual
			extends WallClock
	{
		private long fTimeMillis = 0;


		private Manual()
		{
		}


		@Override
		public long getTimeMillis()
		{
			return fTimeMillis;
		}


		public void setTimeMillis(long pTimeMillis)
		{
			fTimeMillis = pTimeMillis;
		}


		/**
		 * Set time based upon a {@link java.util.Date}
		 *
		 */
		public void setTime(Date pDate)
		{
			setTimeMillis(pDate.getTime());
		}


		public void setTime(String pString)
		{
			try {
				setTime(FORMATTER.parse(pString));
			} catch (ParseException e) {
				// A string not matching STRING_FORMAT is logged and leaves the clock's time
				// unchanged.
				LOG.error(String.format("Could not parse [%s] as [%s].", pString, STRING_FORMAT));
			}
		}
	}

}
