package org.n52.security.service.enforcement.pdp;

/**
 * An attribute of an obligation: an id and a string value.
 */
public class Attribute
{
	private String mId;
	/**
	 * The string is reached through getValue().getValue().
	 */
	private StringAttributeValue mValue;

	public Attribute(String pId, StringAttributeValue pValue)
	{
		mId = pId;
		mValue = pValue;
	}

	public String getId()
	{
		return mId;
	}

	public StringAttributeValue getValue()
	{
		return mValue;
	}
}
