package org.n52.security.service.enforcement.forward;

import org.n52.security.common.protocol.artifact.ServiceException;
import org.n52.security.common.protocol.artifact.Transferable;
import org.n52.security.service.enforcement.servicerequest.SecuredServiceRequest;

/**
 * Sends a secured service request on to the service. The library's caller hands one in.
 */
public interface RequestForward
{
	/**
	 * @return the service's reply to PREQUEST
	 */
	Transferable forward(SecuredServiceRequest pRequest) throws ServiceException;
}
