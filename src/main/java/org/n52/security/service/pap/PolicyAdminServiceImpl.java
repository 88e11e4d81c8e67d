package org.n52.security.service.pap;

import com.sun.xacml.AbstractPolicy;
import com.sun.xacml.Policy;
import com.sun.xacml.PolicyReference;
import com.sun.xacml.PolicySet;

import java.util.Hashtable;

import javax.naming.CompositeName;
import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingException;

import org.apache.log4j.Logger;
import org.n52.security.common.protocol.PolicyAdministrationService;

/** An reference implementation for a {@link org.n52.security.common.protocol.PolicyAdministrationService}.
 * <p>
 * This implementation is associated with a {@link org.n52.security.service.pap.PolicySetFilesystemHierCtx} to manage
 * policies. It is a facade for the context in that it primarily maintains paths and policies.
 * 
 */
public class PolicyAdminServiceImpl implements PolicyAdministrationService {
    private static Logger sLogger = Logger.getLogger(PolicyAdminServiceImpl.class);
    /**
     * All storage is delegated to this context. This class only checks policy types and builds
     * paths.
     */
    private PolicySetFilesystemHierCtx mContext;
    private NameParser mNameParser = new PolicyReferenceParser();

    /** C'tor with ENV, the environment of this service, e.g. configuration info.
     * 
     * @param pEnv environment of the service */
    public PolicyAdminServiceImpl(Hashtable pEnv) {
        mContext = new PolicySetFilesystemHierCtx(pEnv);
    }

    /** Adds a POLICY or POLICYSET to this service instance to path PATH.
     * 
     * @param pPath under which the POLICY will be found
     * @param pPolicy to add
     * @see com.sun.xacml.PolicySet
     * @see com.sun.xacml.Policy
     * @see org.n52.security.common.protocol.PolicyAdministrationService#add(javax.naming.Name,
     *      com.sun.xacml.AbstractPolicy) */
    public void add(Name pPath, AbstractPolicy pPolicy) throws NamingException {
        // PolicySet and Policy are bound the same way. Any other AbstractPolicy subtype besides
        // PolicyReference falls through without binding anything.
        if (pPolicy instanceof PolicySet) {
            mContext.bind(pPath, pPolicy);
        } else if (pPolicy instanceof Policy) {
            mContext.bind(pPath, pPolicy);
        } else if (pPolicy instanceof PolicyReference) {
            // Unchecked, so callers catching only NamingException will not see it.
            throw new IllegalArgumentException("PolicyReferences are not supported yet.");
        }
    }

    /** Deletes the policy found under PATH from the context.
     * 
     * @param pPolicyPath to POLICY
     * @throws NamingException if a naming exception is encountered
     * @see org.n52.security.common.protocol.PolicyAdministrationService#delete(javax.naming.Name) */
    public void delete(Name pPolicyPath) throws NamingException {
        mContext.unbind(pPolicyPath);
    }

    /** Updates a policy located on PATH with POLICY.
     * 
     * @param pPolicyPath the policy resides on
     * @param pPolicy to update with
     * @throws NamingException if something bad happened */
    public void update(Name pPolicyPath, AbstractPolicy pPolicy) throws NamingException {
        // ZV: Policies werden durch update ersetzt.
        AbstractPolicy lOldPolicy = null;

        try {
            lOldPolicy = getPolicy(pPolicyPath);
        } catch (NamingException e) {
            // nothing readable is stored under the path, so there is nothing to restore
        }

        delete(pPolicyPath);
        // If add throws, for example for a PolicyReference, the old policy is bound again.
        boolean lAdded = false;

        try {
            add(pPolicyPath, pPolicy);
            lAdded = true;
        } finally {
            if (!lAdded && (lOldPolicy != null)) {
                add(pPolicyPath, lOldPolicy);
            }
        }
    }

    /** Returns the subordinated policies under PSPP, the super ordinated policy path.
     * 
     * @param pSuperordinatePolicyPath the superordinated policy path
     * @return the subordinated policies
     * @see org.n52.security.common.protocol.PolicyAdministrationService#getPolicies(javax.naming.Name) */
    public AbstractPolicy[] getPolicies(Name pSuperordinatePolicyPath) throws NamingException {
        AbstractPolicy lPolicy = getPolicy(pSuperordinatePolicyPath);

        AbstractPolicy[] lReturnPolicies = new AbstractPolicy[0];

        // Wenn ist Polset ist
        if (lPolicy instanceof PolicySet) {
            // Only a PolicySet has children, so a plain Policy yields an empty array. Every child
            // must be an AbstractPolicy, or toArray throws ArrayStoreException.
            lReturnPolicies = (AbstractPolicy[]) ((PolicySet) lPolicy).getChildren()
                                                                      .toArray(new AbstractPolicy[((PolicySet) lPolicy).getChildren()
                                                                                                                       .size()]);
        }

        return lReturnPolicies;
    }

    /** Returns the policy found under PATH in this service.
     * 
     * @param pPolicyPath to find the policy under
     * @return the policy or null
     * @throws NamingException if something bad happened. For example if the policy can't be found under PATH.
     * @see org.n52.security.common.protocol.PolicyAdministrationService#getPolicy(javax.naming.Name) */
    public AbstractPolicy getPolicy(Name pPolicyPath) throws NamingException {
        return (AbstractPolicy) mContext.lookup(pPolicyPath);
    }

    /** Returns the names of all policies residing on PSPP.
     * 
     * @param pSuperordinatePolicyPath to find all sub policy paths for
     * @return the names if found or empty if no policies below PSPP found
     * @throws NamingException if something bad happened.
     * @see org.n52.security.common.protocol.PolicyAdministrationService#getPaths(javax.naming.Name) */
    public Name[] getPaths(Name pSuperordinatePolicyPath) throws NamingException {
        AbstractPolicy[] lPolicies = getPolicies(pSuperordinatePolicyPath);
        Name[] lSubNames = new Name[lPolicies.length];

        for (int i = 0; i < lSubNames.length; i++) {
            // The argument must be a CompositeName or this cast fails. Cloning gives each entry
            // its own copy and leaves the argument unchanged, so "a/b" with child id "p1" gives
            // "a/b/p1".
            lSubNames[i] = (CompositeName) pSuperordinatePolicyPath.clone();
            lSubNames[i].add(lPolicies[i].getId().toString());
        }

        return lSubNames;
    }
}
