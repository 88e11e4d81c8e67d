package org.n52.security.common.protocol.artifact;

import java.io.Serializable;
import java.util.Date;

import javax.naming.Name;

/**
 * A reference id that stands for the policy under a path until it expires.
 */
public class PolicyReference implements Serializable
{
	private String mReference;
	private Name mPath;
	/**
	 * The Date is held as given, not copied; changing the passed Date later changes this
	 * reference's expiration.
	 */
	private Date mExpiration;

	public PolicyReference(String pReference, Name pPath, Date pExpiration)
	{
		mReference = pReference;
		mPath = pPath;
		mExpiration = pExpiration;
	}

	public String getReference()
	{
		return mReference;
	}

	public Name getPath()
	{
		return mPath;
	}

	public Date getExpiration()
	{
		return mExpiration;
	}
}
