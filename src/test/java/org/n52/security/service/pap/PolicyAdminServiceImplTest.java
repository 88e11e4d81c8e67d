/*
 * Checks, against a temporary folder, that PolicyAdminServiceImpl stores XACML policy sets under
 * composite names and refuses policy references. Each test builds the service from an environment
 * whose provider URL is that folder, then adds, reads, lists, updates and deletes through it. A
 * second service over the same folder must see what the first stored, so the store lives on disk
 * rather than in one instance.
 */
package org.n52.security.service.pap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.sun.xacml.AbstractPolicy;
import com.sun.xacml.Policy;
import com.sun.xacml.PolicyReference;
import com.sun.xacml.PolicySet;
import com.sun.xacml.Target;
import com.sun.xacml.combine.FirstApplicablePolicyAlg;
import com.sun.xacml.combine.FirstApplicableRuleAlg;

import java.net.URI;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PolicyAdminServiceImplTest
{
	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	private Hashtable env()
	{
		Hashtable lEnv = new Hashtable();
		// The JUnit rule gives each test a fresh folder, created before and removed after it, so
		// tests never see each other's stored policies.
		lEnv.put(Context.PROVIDER_URL, mFolder.getRoot().getPath());
		return lEnv;
	}

	private static Target anyTarget()
	{
		// In sunxacml a Target with null subjects, resources and actions matches any request.
		return new Target(null, null, null);
	}

	private static PolicySet policySet(String pId, String[] pChildIds)
	{
		List lChildren = new ArrayList();
		for (int i = 0; i < pChildIds.length; i++)
			lChildren.add(new Policy(URI.create(pChildIds[i]), new FirstApplicableRuleAlg(), anyTarget()));
		return new PolicySet(URI.create(pId), new FirstApplicablePolicyAlg(), anyTarget(), lChildren);
	}

	@Test
	public void keepsPolicySetsOnTheFileSystem() throws Exception
	{
		PolicyAdminServiceImpl lService = new PolicyAdminServiceImpl(env());
		Name lPath = new CompositeName("wms/roads");

		// The set's children are expected one level below it, each named by the set's path plus
		// the child id, e.g. wms/roads/urn:p1.
		lService.add(lPath, policySet("urn:set", new String[] { "urn:p1", "urn:p2" }));

		assertEquals("urn:set", lService.getPolicy(lPath).getId().toString());
		AbstractPolicy[] lChildren = lService.getPolicies(lPath);
		assertEquals(2, lChildren.length);
		assertEquals("urn:p2", lChildren[1].getId().toString());
		Name[] lPaths = lService.getPaths(lPath);
		assertEquals(new CompositeName("wms/roads/urn:p1"), lPaths[0]);
		assertEquals("urn:p1", lService.getPolicy(lPaths[0]).getId().toString());
		assertEquals(0, lService.getPolicies(lPaths[0]).length);
		// A new instance on the same folder reads back both children, so add must have written
		// them to disk.
		assertEquals(2, new PolicyAdminServiceImpl(env()).getPolicies(lPath).length);

		lService.update(lPath, policySet("urn:set2", new String[] { "urn:p3" }));
		assertEquals("urn:set2", lService.getPolicy(lPath).getId().toString());

		try
		{
			// The name is still bound after update, so adding there again must fail rather than
			// overwrite.
			lService.add(lPath, policySet("urn:set3", new String[0]));
			fail("a stored name was bound again");
		}
		catch (NameAlreadyBoundException e)
		{
			// expected
		}

		lService.delete(lPath);
		try
		{
			lService.getPolicy(lPath);
			fail("a deleted policy was found");
		}
		catch (NameNotFoundException e)
		{
			// expected
		}
	}

	@Test
	public void refusesPolicyReferences() throws Exception
	{
		PolicyAdminServiceImpl lService = new PolicyAdminServiceImpl(env());
		Name lPath = new CompositeName("ref");
		PolicyReference lReference = new PolicyReference(URI.create("urn:p1"), PolicyReference.POLICY_REFERENCE, null);
		try
		{
			lService.add(lPath, lReference);
			fail("a reference was added");
		}
		catch (IllegalArgumentException e)
		{
			// expected
		}

		// a refused update keeps the stored policy
		lService.add(lPath, policySet("urn:set", new String[0]));
		try
		{
			lService.update(lPath, lReference);
			fail("a reference replaced a policy");
		}
		catch (IllegalArgumentException e)
		{
			// expected
		}
		assertEquals("urn:set", lService.getPolicy(lPath).getId().toString());
	}
}
