package org.n52.security.service.enforcement.interceptor;

/**
 * Thrown when a request cannot be intercepted, for example when a PDP request is incomplete.
 */
public class InterceptorException extends Exception
{
	/**
	 * Checked; PDPProxy.request reports refused requests through it.
	 */
	public InterceptorException(String pMessage)
	{
		super(pMessage);
	}
}
