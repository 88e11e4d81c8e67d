/*
 * Contract for a store of policy references that are looked up by their id string or listed by
 * path Name.
 */
package org.n52.security.common.protocol;

import java.util.Date;

import javax.naming.Name;

import org.n52.security.common.protocol.artifact.PolicyReference;
import org.n52.security.common.protocol.artifact.PolicyReferenceServiceException;

/**
 * Holds references to policies until they expire.
 */
public interface PolicyReferenceService
{
	/**
	 * Only adding declares a checked failure; the other operations declare none.
	 */
	void addReference(PolicyReference pReference) throws PolicyReferenceServiceException;

	void clearExpiredReferences(Date pExpirationInstant);

	PolicyReference resolveReference(String pReference);

	PolicyReference[] getReferences(Name pName);

	void deleteReference(String pReference);
}
