/*
 * Checks that SecuredServiceHttpRequest hands itself to its RequestForward and returns that reply,
 * and that the forwarder's ServiceException reaches the caller with its message.
 */
package org.n52.security.service.enforcement.servicerequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.n52.security.common.protocol.artifact.ServiceException;
import org.n52.security.common.protocol.artifact.Transferable;
import org.n52.security.common.protocol.artifact.TransferableImpl;
import org.n52.security.service.enforcement.forward.RequestForward;

public class SecuredServiceHttpRequestTest
{
	/** Answers with the received payload, or fails when told to. */
	static class TestForward implements RequestForward
	{
		/**
		 * Records the last request handed in, so the test can check identity.
		 */
		SecuredServiceRequest mReceived;
		boolean mFail;

		public Transferable forward(SecuredServiceRequest pRequest) throws ServiceException
		{
			mReceived = pRequest;
			if (mFail)
				throw new ServiceException("service down");
			TransferableImpl lReply = new TransferableImpl();
			// The reply echoes the request payload's text, giving reply=REQUEST=GetMap for this
			// test's payload.
			lReply.setPayload(new QueryStringPayload("reply=" + pRequest.getPayload()));
			return lReply;
		}
	}

	@Test
	public void forwardsTheRequestAndReturnsTheReply() throws Exception
	{
		QueryStringPayload lPayload = new QueryStringPayload("REQUEST=GetMap");
		TestForward lForward = new TestForward();
		SecuredServiceHttpRequest lRequest = new SecuredServiceHttpRequest(lPayload, lForward);

		Transferable lReply = lRequest.forward();

		// The forwarder receives the request object itself, and its payload is the very instance
		// passed to the constructor.
		assertSame(lRequest, lForward.mReceived);
		assertSame(lPayload, lForward.mReceived.getPayload());
		assertEquals("reply=REQUEST=GetMap", lReply.getPayload().toString());

		// The same request is forwarded again, now failing, to show the exception is passed on
		// rather than swallowed.
		lForward.mFail = true;
		try
		{
			lRequest.forward();
			fail("the service's failure was lost");
		}
		catch (ServiceException e)
		{
			assertEquals("service down", e.getMessage());
		}
	}
}
