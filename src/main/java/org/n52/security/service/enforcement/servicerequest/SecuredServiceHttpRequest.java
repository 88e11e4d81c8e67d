package org.n52.security.service.enforcement.servicerequest;

import org.apache.log4j.Logger;
import org.n52.security.common.protocol.artifact.Payload;
import org.n52.security.common.protocol.artifact.ServiceException;
import org.n52.security.common.protocol.artifact.Transferable;
import org.n52.security.common.protocol.artifact.TransferableImpl;
import org.n52.security.service.enforcement.forward.RequestForward;

/** This class is a secured service request that wraps a payload together with the forward to the service.
 * 
 */
public class SecuredServiceHttpRequest extends TransferableImpl implements SecuredServiceRequest {
    private RequestForward mForward;

    private static Logger sLogger = Logger.getLogger(SecuredServiceHttpRequest.class);

    /** C'tor with payload POP and associated forward request FWD to a service.
     * 
     * @param pPayload to wrap
     * @param pForward that is associated with the payload */
    public SecuredServiceHttpRequest(Payload pPayload, RequestForward pForward) {
        super();
        setPayload(pPayload);
        // The forward must be non-null before forward() is called.
        mForward = pForward;
    }

    /** Returns the forward request.
     * 
     * @return the forward request. */
    public RequestForward getForward() {
        return mForward;
    }

    /** Forwards the encapsulated payload to the service.
     * 
     * @return the service reply
     * @see SecuredServiceRequest#forward() */
    public Transferable forward() throws ServiceException {
        // Passes this wrapper, not just the payload, so the forward sees both the payload and the
        // request object. Failures surface as ServiceException.
        return mForward.forward(this);
    }
}
