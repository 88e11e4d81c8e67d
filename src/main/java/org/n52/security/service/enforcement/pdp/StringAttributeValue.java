package org.n52.security.service.enforcement.pdp;

/**
 * The string value of an attribute.
 */
public class StringAttributeValue
{
	private String mValue;

	/**
	 * Wraps the string as given; null is kept.
	 */
	public StringAttributeValue(String pValue)
	{
		mValue = pValue;
	}

	public String getValue()
	{
		return mValue;
	}
}
