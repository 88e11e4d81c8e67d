package org.n52.security.common.protocol.artifact;

/**
 * Thrown when a service cannot answer a request.
 */
public class ServiceException extends Exception
{
	/**
	 * Checked; RequestForward and SecuredServiceRequest pass it on to their callers.
	 */
	public ServiceException(String pMessage)
	{
		super(pMessage);
	}
}
