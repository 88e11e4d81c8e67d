package org.n52.security.extensions.service.enforcement.basic.pdp;

import java.security.Principal;
import java.util.List;
import java.util.Set;

/**
 * A permission of one principal to perform an action on a resource, with the obligations that
 * come with it.
 */
public class Permission
{
	private Principal mPrincipal;
	private String mResource;
	private String mAction;
	private List mObligations;

	/**
	 * @param pPrincipal the principal that is permitted
	 * @param pResource the resource
	 * @param pAction the action on the resource
	 * @param pObligations the obligations of this permission
	 * @param pCondition passed as given by the rights file reader; not evaluated
	 */
	public Permission(Principal pPrincipal, String pResource, String pAction, List pObligations, String pCondition)
	{
		mPrincipal = pPrincipal;
		mResource = pResource;
		mAction = pAction;
		mObligations = pObligations;
	}

	/**
	 * True when PPRINCIPALS holds this permission's principal and resource and action are equal
	 * to this permission's.
	 */
	public boolean matches(Set pPrincipals, String pResource, String pAction)
	{
		// Set.contains uses AttributePrincipal's equals, so type and name must both match;
		// resource and action compare exactly and case-sensitively, and a null argument gives
		// false.
		return pPrincipals.contains(mPrincipal) && mResource.equals(pResource) && mAction.equals(pAction);
	}

	public List getObligations()
	{
		return mObligations;
	}
}
