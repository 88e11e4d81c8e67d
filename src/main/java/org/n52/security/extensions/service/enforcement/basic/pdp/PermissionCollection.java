/*
 * Keeps an id and an ordered list of Permission objects, and answers a lookup by scanning that
 * list for the first permission whose matches check accepts the given principals, resource and
 * action.
 */
package org.n52.security.extensions.service.enforcement.basic.pdp;

import java.security.Principal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class PermissionCollection
{
	Logger sLogger = Logger.getLogger(PermissionCollection.class);

	private String mId;
	private List mPermissions;

	public PermissionCollection(String pId, List pPermissions)
	{
		this.mId = pId;
		// A null list is replaced by a new empty ArrayList. A non-null list is kept as given, so
		// addPermission also adds to the caller's list.
		mPermissions = (pPermissions == null) ? new ArrayList() : pPermissions;
	}

	public void addPermission(Permission pPermission)
	{
		mPermissions.add(pPermission);
	}

	public List getPermissions()
	{
		return mPermissions;
	}

	public String getId()
	{
		return mId;
	}

	public Permission getPermission(Principal pPrincipal, String pResource, String pAction)
	{
		Set lPrincSet = new HashSet();
		// Wrapping the one principal in a set lets both overloads share the same scan.
		lPrincSet.add(pPrincipal);
		return getPermission(lPrincSet, pResource, pAction);
	}

	public Permission getPermission(Set pPrincipals, String pResource, String pAction)
	{
		for (Iterator iter = mPermissions.iterator(); iter.hasNext();)
		{
			Permission tPermission = (Permission) iter.next();
			// Returns on the first match, so when several permissions match, the one added
			// earliest wins.
			if (tPermission.matches(pPrincipals, pResource, pAction))
				return tPermission;
		}

		// no matching found
		return null;
	}
}
