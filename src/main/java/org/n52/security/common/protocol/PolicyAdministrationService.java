/*
 * Contract for storing, removing and reading XACML policies by hierarchical path name, each
 * operation reporting failure as a NamingException.
 */
package org.n52.security.common.protocol;

import com.sun.xacml.AbstractPolicy;

import javax.naming.Name;
import javax.naming.NamingException;

/**
 * Keeps XACML policies and policy sets under path names.
 */
public interface PolicyAdministrationService
{
	void add(Name pPath, AbstractPolicy pPolicy) throws NamingException;

	void delete(Name pPolicyPath) throws NamingException;

	/**
	 * Both this and getPaths take a superordinate path rather than a policy's own path.
	 */
	AbstractPolicy[] getPolicies(Name pSuperordinatePolicyPath) throws NamingException;

	AbstractPolicy getPolicy(Name pPolicyPath) throws NamingException;

	Name[] getPaths(Name pSuperordinatePolicyPath) throws NamingException;
}
