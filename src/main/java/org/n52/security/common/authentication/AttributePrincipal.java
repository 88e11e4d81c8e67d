package org.n52.security.common.authentication;

import java.security.Principal;

/**
 * A principal with a type, such as a role, and a name. Principals of equal type and name are
 * equal.
 */
public class AttributePrincipal implements Principal
{
	private String mType;
	private String mName;

	public AttributePrincipal(String pType, String pName)
	{
		mType = pType;
		mName = pName;
	}

	public String getName()
	{
		return mName;
	}

	public String getType()
	{
		return mType;
	}

	public boolean equals(Object pO)
	{
		if (!(pO instanceof AttributePrincipal))
			return false;
		AttributePrincipal lOther = (AttributePrincipal) pO;
		return equal(mType, lOther.mType) && equal(mName, lOther.mName);
	}

	public int hashCode()
	{
		// Consistent with equals: a null type or name hashes as 0, so principals with null parts
		// still work as Set members.
		return (mType == null ? 0 : mType.hashCode()) * 31 + (mName == null ? 0 : mName.hashCode());
	}

	private static boolean equal(String pA, String pB)
	{
		// Two nulls are equal; null and a string are not.
		return (pA == null) ? pB == null : pA.equals(pB);
	}
}
