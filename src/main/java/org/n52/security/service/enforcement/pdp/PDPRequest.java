package org.n52.security.service.enforcement.pdp;

/**
 * A request to a PDP about one target.
 */
public class PDPRequest
{
	/**
	 * Responses hold this same object, so a response can be matched to its request.
	 */
	private Target mTarget;

	public PDPRequest(Target pTarget)
	{
		mTarget = pTarget;
	}

	public Target getTarget()
	{
		return mTarget;
	}
}
