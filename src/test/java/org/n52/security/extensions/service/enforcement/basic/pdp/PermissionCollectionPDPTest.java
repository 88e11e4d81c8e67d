/*
 * Tests PermissionCollectionPDP against the class-path rights file /rights-test.xml: a
 * five-request batch checks decisions, order and obligations, incomplete requests must raise
 * InterceptorException, and an absent rights file must fail at construction.
 */
package org.n52.security.extensions.service.enforcement.basic.pdp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.List;

import javax.security.auth.Subject;

import org.junit.Test;
import org.n52.security.common.authentication.AttributePrincipal;
import org.n52.security.service.enforcement.interceptor.InterceptorException;
import org.n52.security.service.enforcement.pdp.Attribute;
import org.n52.security.service.enforcement.pdp.Obligation;
import org.n52.security.service.enforcement.pdp.PDPRequest;
import org.n52.security.service.enforcement.pdp.PDPRequestCollection;
import org.n52.security.service.enforcement.pdp.PDPResponse;
import org.n52.security.service.enforcement.pdp.PDPResponseCollection;
import org.n52.security.service.enforcement.pdp.Target;

public class PermissionCollectionPDPTest
{
	private static final String ROLE = "urn:n52:authentication:subject:principal:role";

	/**
	 * A new PDP for each test method, since JUnit creates a fresh test instance for each one.
	 */
	private PermissionCollectionPDP mPDP = new PermissionCollectionPDP("/rights-test.xml", "test");

	private static PDPRequest request(String pCollectionType, String pType, String pName,
		String pResource, String pAction)
	{
		Subject lSubject = new Subject();
		// A null name leaves the subject with no principals at all, for the refusal test.
		if (pName != null)
			lSubject.getPrincipals().add(new AttributePrincipal(pType, pName));
		return new PDPRequest(new Target(lSubject, pCollectionType, pResource, pAction));
	}

	@Test
	public void answersEachRequestOfABatchInOrder() throws Exception
	{
		PDPRequestCollection lRequests = new PDPRequestCollection();
		// Permit case: admin role, roads, GetMap; the next two change only the action and then the
		// collection type.
		lRequests.add(request("WMS", ROLE, "admin", "roads", "GetMap"));
		lRequests.add(request("WMS", ROLE, "admin", "roads", "GetFeatureInfo"));
		lRequests.add(request("WFS", ROLE, "admin", "roads", "GetMap"));
		// The same name alice once under type user and once under the role URN, so the principal
		// type decides the match.
		lRequests.add(request("WMS", "user", "alice", "rivers", "GetMap"));
		lRequests.add(request("WMS", ROLE, "alice", "rivers", "GetMap"));

		PDPResponseCollection lResponses = mPDP.request(lRequests);

		assertEquals(5, lResponses.size());
		PDPResponse lPermit = (PDPResponse) lResponses.get(0);
		assertEquals(2, lPermit.getDecision());
		// Each response points back at the very request object it answers.
		assertEquals(lRequests.get(0), lPermit.getRequest());
		// the first matching permission wins
		List lObligations = lPermit.getObligations();
		assertEquals(1, lObligations.size());
		Obligation lObligation = (Obligation) lObligations.get(0);
		assertEquals("watermark", lObligation.getType());
		Attribute lAttribute = (Attribute) lObligation.getAttributes().get(0);
		assertEquals("text", lAttribute.getId());
		assertEquals("internal", lAttribute.getValue().getValue());
		// Decision 1 for the other action and for WFS, for which no collection is loaded, as the
		// last assertion shows.
		assertEquals(1, ((PDPResponse) lResponses.get(1)).getDecision());
		assertEquals(1, ((PDPResponse) lResponses.get(2)).getDecision());
		// a Subject type in the file is matched as given, not as a role
		assertEquals(2, ((PDPResponse) lResponses.get(3)).getDecision());
		assertEquals(1, ((PDPResponse) lResponses.get(4)).getDecision());
		assertEquals(3, mPDP.getPermissionCollection("WMS").getPermissions().size());
		assertEquals(1, mPDP.getPermissionCollections().size());
	}

	@Test
	public void refusesRequestsWithoutPrincipalsOrType()
	{
		// One request without principals and one with an empty collection type; each goes in its
		// own batch so one refusal cannot hide the other.
		PDPRequest[] lRequests = { request("WMS", ROLE, null, "roads", "GetMap"), request("", ROLE, "admin", "roads", "GetMap") };
		for (int i = 0; i < lRequests.length; i++)
		{
			PDPRequestCollection tRequests = new PDPRequestCollection();
			tRequests.add(lRequests[i]);
			try
			{
				mPDP.request(tRequests);
				fail("request " + i + " was answered");
			}
			catch (InterceptorException e)
			{
				// expected
			}
		}
	}

	@Test(expected = IllegalArgumentException.class)
	public void refusesARightsFileThatIsNotOnTheClassPath()
	{
		// The failure comes from the constructor, before any request is made.
		new PermissionCollectionPDP("/no-such-rights.xml", "test");
	}
}
