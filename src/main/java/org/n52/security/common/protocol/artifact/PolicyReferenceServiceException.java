package org.n52.security.common.protocol.artifact;

/**
 * Thrown when a policy reference service refuses a change.
 */
public class PolicyReferenceServiceException extends Exception
{
	/**
	 * Checked, so callers of addReference must handle a refused reference.
	 */
	public PolicyReferenceServiceException(String pMessage)
	{
		super(pMessage);
	}
}
