/*
 * Shared change tracking for XML storage: a subclass records a serialized snapshot after reads or
 * writes, and skipSave compares against it to avoid rewriting unchanged content.
 */
package com.calnelor.xml;

import org.apache.log4j.Logger;

public abstract class BaseStorage implements XmlStorable {

	protected static final Logger LOG = Logger.getLogger("com.calnelor.xml");

	protected final SimpleJdom fObject;
	private boolean fOnlySaveIfChanged = false;
	private String fContentSnapshot = "";


	protected BaseStorage(SimpleJdom pObject)
	{
		fObject = pObject;
		this.getObject().setStorage(this);
	}


	public SimpleJdom getObject()
	{
		return fObject;
	}


	public boolean isOnlySaveIfChanged()
	{
		return fOnlySaveIfChanged;
	}


	@Override
	public void setOnlySaveIfChanged(boolean pOnlySaveIfChanged)
	{
		fOnlySaveIfChanged = pOnlySaveIfChanged;
	}


	protected boolean skipSave()
	{
		// Both the option and an equal serialized form are needed; with the option off every save
		// proceeds.
		return (isOnlySaveIfChanged()
				&& this.getObject().toXmlString().equals(fContentSnapshot));
	}


	protected void takeContentSnapshot()
	{
		if (isOnlySaveIfChanged()) {
			fContentSnapshot = this.getObject().toXmlString();
		}
	}

}
