package org.n52.security.service.enforcement.pdp;

import org.n52.security.service.enforcement.interceptor.InterceptorException;

/**
 * A policy decision point that answers a collection of requests.
 */
public interface PDPProxy
{
	/**
	 * @return one response for each request, in request order
	 */
	PDPResponseCollection request(PDPRequestCollection pRequests) throws InterceptorException;
}
