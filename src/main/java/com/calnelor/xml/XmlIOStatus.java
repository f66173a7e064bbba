/*
 * Immutable outcome of an XML read or write: a success flag, an error message that is empty on
 * success, and an optional typed value such as the Boolean from exists.
 */
package com.calnelor.xml;

public class XmlIOStatus<T> {

	/**
	 * success() and failure() hand out these shared instances, while failure(String) creates a new
	 * one each time.
	 */
	private static final XmlIOStatus<Void> SUCCESS =
		new XmlIOStatus<Void>(true, "");
	private static final XmlIOStatus<Void> UNSPECIFIED =
			new XmlIOStatus<Void>(false, "Unspecified error.");

	public static XmlIOStatus<Void> success()
	{
		return SUCCESS;
	}

	public static XmlIOStatus<Void> failure(String pErrorMessage)
	{
		return new XmlIOStatus<Void>(false, pErrorMessage);
	}

	public static XmlIOStatus<Void> failure()
	{
		return UNSPECIFIED;
	}



	private final boolean fSuccess;

	private final String  fErrorMessage;

	private final T       fValue;


	private XmlIOStatus(boolean pSuccess, String pErrorMessage)
	{
		this(pSuccess, pErrorMessage, null);
	}


	private XmlIOStatus(boolean pSuccess, String pErrorMessage, T pValue)
	{
		fSuccess = pSuccess;
		fErrorMessage = pErrorMessage;
		fValue = pValue;
	}


	public XmlIOStatus(T pValue)
	{
		this(true, "", pValue);
	}


	/**
	 * Builds a failure that still carries a value.
	 */
	public XmlIOStatus(String pErrorMessage, T pValue)
	{
		this(false, pErrorMessage, pValue);
	}


	public boolean isSuccess()
	{
		return fSuccess;
	}


	public String getErrorMessage()
	{
		return fErrorMessage;
	}


	public T getValue()
	{
		return fValue;
	}

}
