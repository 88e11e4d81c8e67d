/*
 * Checks PolicyReferenceServiceImpl, which maps reference ids to a policy path and an expiry date
 * and saves them in a file. One test walks through adding, refusing, resolving, deleting, expiring
 * and reloading references. The other lists references while a second thread deletes them.
 */
package org.n52.security.service.pap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.Date;

import javax.naming.CompositeName;
import javax.naming.Name;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.n52.security.common.protocol.artifact.PolicyReference;
import org.n52.security.common.protocol.artifact.PolicyReferenceServiceException;

public class PolicyReferenceServiceImplTest
{
	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	private static void assertRefused(PolicyReferenceServiceImpl pService, PolicyReference pReference)
	{
		try
		{
			pService.addReference(pReference);
			fail(pReference.getReference() + " was added");
		}
		catch (PolicyReferenceServiceException e)
		{
			// expected
		}
	}

	@Test
	public void holdsExpiresAndRestoresReferences() throws Exception
	{
		String lFile = mFolder.getRoot().getPath() + "/refs.tmp";
		// With these arguments three references are accepted and a fourth is refused. The false
		// flag lets a later instance load what this one saved.
		PolicyReferenceServiceImpl lService = new PolicyReferenceServiceImpl(3, 0, false, lFile);
		Name lRoads = new CompositeName("wms/roads");
		Date lEarly = new Date(1000);
		Date lLate = new Date(3000);

		lService.addReference(new PolicyReference("r1", lRoads, lEarly));
		lService.addReference(new PolicyReference("r2", lRoads, lLate));
		// A reused id is refused even for another path.
		assertRefused(lService, new PolicyReference("r2", new CompositeName("wms/rivers"), lLate));
		lService.addReference(new PolicyReference("r3", new CompositeName("wms/rivers"), lLate));
		assertRefused(lService, new PolicyReference("r4", lRoads, lLate));

		assertEquals(lEarly, lService.resolveReference("r1").getExpiration());
		assertEquals(2, lService.getReferences(new CompositeName("wms/roads")).length);
		lService.deleteReference("r3");
		assertNull(lService.resolveReference("r3"));

		// only references that expire before the instant go
		lService.clearExpiredReferences(new Date(2000));
		// r1 expires at 1000, before 2000, so it is cleared; r2 expires at 3000 and stays.
		assertNull(lService.resolveReference("r1"));
		assertEquals("r2", lService.resolveReference("r2").getReference());

		// Reloading from the file shows that deletion and expiry were saved, not only kept in
		// memory.
		PolicyReferenceServiceImpl lRestored = new PolicyReferenceServiceImpl(3, 0, false, lFile);
		assertEquals(lRoads, lRestored.resolveReference("r2").getPath());
		assertNull(lRestored.resolveReference("r1"));
		// With the flag true, the same file yields no references.
		assertNull(new PolicyReferenceServiceImpl(3, 0, true, lFile).resolveReference("r2"));
	}

	@Test
	public void listsReferencesWhileOthersChangeThem() throws Exception
	{
		final PolicyReferenceServiceImpl lService =
			new PolicyReferenceServiceImpl(1000, 0, false, mFolder.getRoot().getPath() + "/refs.tmp");
		final Name lRoads = new CompositeName("wms/roads");
		for (int i = 0; i < 500; i++)
			lService.addReference(new PolicyReference("r" + i, lRoads, new Date()));

		Thread lWriter = new Thread()
		{
			public void run()
			{
				for (int i = 0; i < 200; i++)
				{
					lService.deleteReference("r" + i);
				}
			}
		};
		lWriter.start();
		// Listing over and over while the writer deletes must not throw; any exception here fails
		// the test.
		while (lWriter.isAlive())
			lService.getReferences(lRoads);
		// 500 added minus the 200 deleted, r0 to r199, leaves 300.
		assertEquals(300, lService.getReferences(lRoads).length);
	}
}
