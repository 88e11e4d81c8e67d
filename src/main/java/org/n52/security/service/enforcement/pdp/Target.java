package org.n52.security.service.enforcement.pdp;

import javax.security.auth.Subject;

/**
 * What a PDP request asks about: a subject, the type of permission collection, a resource and
 * an action.
 */
public class Target
{
	private Subject mSubject;
	/**
	 * Selects the permission collection, as SERVICE does in the example; PermissionCollectionPDP
	 * refuses an empty type.
	 */
	private String mType;
	private String mResource;
	private String mAction;

	public Target(Subject pSubject, String pType, String pResource, String pAction)
	{
		mSubject = pSubject;
		mType = pType;
		mResource = pResource;
		mAction = pAction;
	}

	public Subject getSubject()
	{
		return mSubject;
	}

	public String getType()
	{
		return mType;
	}

	public String getResource()
	{
		return mResource;
	}

	public String getAction()
	{
		return mAction;
	}
}
