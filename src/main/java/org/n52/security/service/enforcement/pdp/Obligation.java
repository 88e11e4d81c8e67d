package org.n52.security.service.enforcement.pdp;

import java.util.List;

/**
 * An obligation of a type, with its attributes, that comes with a permit.
 */
public class Obligation
{
	private int mFulfillOn;
	private String mType;
	/**
	 * Held as given, not copied; the example reads each element as an Attribute.
	 */
	private List mAttributes;

	/**
	 * @param pFulfillOn passed as given by the PDP
	 * @param pType the obligation type
	 * @param pAttributes the attributes of the obligation
	 */
	public Obligation(int pFulfillOn, String pType, List pAttributes)
	{
		mFulfillOn = pFulfillOn;
		mType = pType;
		mAttributes = pAttributes;
	}

	public String getType()
	{
		return mType;
	}

	public List getAttributes()
	{
		return mAttributes;
	}
}
