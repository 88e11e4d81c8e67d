package org.n52.security.service.enforcement.servicerequest;

import org.n52.security.common.protocol.artifact.ServiceException;
import org.n52.security.common.protocol.artifact.Transferable;

/**
 * A request to a secured service that can be forwarded to the service.
 */
public interface SecuredServiceRequest extends Transferable
{
	/**
	 * @return the service's reply
	 */
	Transferable forward() throws ServiceException;
}
