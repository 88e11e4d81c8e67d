/*
 * Runs one enforcement round with a single-request batch: query parameters become a PDP target for
 * a subject holding one role principal, and the decision and each obligation attribute are
 * printed. Only a permit is wrapped in SecuredServiceHttpRequest and passed through the nested
 * ServiceForward, whose first reply line is printed.
 */
package org.n52.security.example;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;

import javax.security.auth.Subject;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.n52.security.common.authentication.AttributePrincipal;
import org.n52.security.common.protocol.artifact.Payload;
import org.n52.security.common.protocol.artifact.Transferable;
import org.n52.security.common.protocol.artifact.TransferableImpl;
import org.n52.security.extensions.service.enforcement.basic.pdp.PermissionCollectionPDP;
import org.n52.security.service.enforcement.forward.RequestForward;
import org.n52.security.service.enforcement.pdp.Attribute;
import org.n52.security.service.enforcement.pdp.Obligation;
import org.n52.security.service.enforcement.pdp.PDPRequest;
import org.n52.security.service.enforcement.pdp.PDPRequestCollection;
import org.n52.security.service.enforcement.pdp.PDPResponse;
import org.n52.security.service.enforcement.pdp.Target;
import org.n52.security.service.enforcement.servicerequest.QueryStringPayload;
import org.n52.security.service.enforcement.servicerequest.SecuredServiceHttpRequest;
import org.n52.security.service.enforcement.servicerequest.SecuredServiceRequest;

/**
 * Enforces a query string: asks the rights-file PDP whether a role may send it, and when it may,
 * forwards it to a secured service that stands in for a real one. Arguments: a rights file on the
 * class path, a role and a query string whose SERVICE, LAYERS and REQUEST parameters are the
 * target's type, resource and action.
 */
public class Example
{
	public static void main(String[] pArgs) throws Exception
	{
		// Console logging at WARN, so only warnings and errors from logging appear among the
		// printed lines.
		BasicConfigurator.configure();
		Logger.getRootLogger().setLevel(Level.WARN);
		// Each missing argument falls back to a default; with none, role admin asks for GetMap on
		// layer roads of WMS, using /example/rights.xml.
		String lRightsFile = (pArgs.length > 0) ? pArgs[0] : "/example/rights.xml";
		String lRole = (pArgs.length > 1) ? pArgs[1] : "admin";
		String lQuery = (pArgs.length > 2) ? pArgs[2] : "SERVICE=WMS&REQUEST=GetMap&LAYERS=roads";

		QueryStringPayload lPayload = new QueryStringPayload(lQuery);
		Subject lSubject = new Subject();
		// The principal type must be this role URN for role permissions to match, because
		// Permission.matches uses set membership and AttributePrincipal equality compares both
		// type and name.
		lSubject.getPrincipals().add(new AttributePrincipal("urn:n52:authentication:subject:principal:role", lRole));
		PDPRequestCollection lRequests = new PDPRequestCollection();
		lRequests.add(new PDPRequest(new Target(lSubject, lPayload.getParameterValue("SERVICE"),
			lPayload.getParameterValue("LAYERS"), lPayload.getParameterValue("REQUEST"))));

		// The second argument is passed as given; the batch holds one request, so the only
		// response is at index 0.
		PDPResponse lResponse = (PDPResponse) new PermissionCollectionPDP(lRightsFile, "example")
			.request(lRequests).get(0);
		// Only decision 2 is labelled permit; any other number prints as no permit.
		System.out.println("Decision for role " + lRole + " on " + lPayload + ": " + lResponse.getDecision()
			+ (lResponse.getDecision() == 2 ? " (permit)" : " (no permit)"));
		// Obligations are listed whatever the decision, before the permit check.
		for (Iterator iter = lResponse.getObligations().iterator(); iter.hasNext();)
		{
			Obligation tObligation = (Obligation) iter.next();
			System.out.println("Obligation " + tObligation.getType());
			for (Iterator iter2 = tObligation.getAttributes().iterator(); iter2.hasNext();)
			{
				Attribute tAttribute = (Attribute) iter2.next();
				System.out.println("  " + tAttribute.getId() + " = " + tAttribute.getValue().getValue());
			}
		}
		if (lResponse.getDecision() != 2)
		{
			System.out.println("Not permitted: nothing is forwarded.");
			return;
		}

		// The forward goes through the nested ServiceForward, so no network call is made; the
		// reply carries one line naming the received query.
		Transferable lReply = new SecuredServiceHttpRequest(lPayload, new ServiceForward()).forward();
		InputStream lReplyStream = lReply.getPayload().getAsStream();
		// Only the first line of the reply is read, which here is the whole reply.
		System.out.println(new BufferedReader(new InputStreamReader(lReplyStream)).readLine());
	}

	/**
	 * Stands in for the secured service: its reply names the query that it received.
	 */
	static class ServiceForward implements RequestForward
	{
		public Transferable forward(SecuredServiceRequest pRequest)
		{
			// The payload's text is captured now, so getAsStream can be called any number of
			// times, each call building a fresh stream.
			final String lReceived = pRequest.getPayload().toString();
			TransferableImpl lReply = new TransferableImpl();
			lReply.setPayload(new Payload()
			{
				public InputStream getAsStream()
				{
					return new ByteArrayInputStream(("Service received: " + lReceived).getBytes());
				}
			});
			return lReply;
		}
	}
}
