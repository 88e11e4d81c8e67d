package org.n52.security.service.pap;

import com.sun.xacml.AbstractPolicy;
import com.sun.xacml.Policy;
import com.sun.xacml.PolicySet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Iterator;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;

import org.apache.log4j.Logger;
import org.n52.security.util.XMLUtils;
import org.w3c.dom.Element;

/** Keeps XACML policies and policy sets as XML files below a root directory, one directory level per name
 * component: "a/b" is stored in "&lt;root&gt;/a/b.xml". A name that is not stored itself names the child of the
 * policy set stored under its parent.
 * 
 */
public class PolicySetFilesystemHierCtx {
    private static Logger sLogger = Logger.getLogger(PolicySetFilesystemHierCtx.class);
    private File mRoot;

    /** C'tor with ENV, whose {@link Context#PROVIDER_URL} is the path of the root directory.
     * 
     * @param pEnv environment of the context */
    public PolicySetFilesystemHierCtx(Hashtable pEnv) {
        // PROVIDER_URL must be set: new File with a null path throws a NullPointerException.
        mRoot = new File((String) pEnv.get(Context.PROVIDER_URL));
        sLogger.info("Policies are kept in " + mRoot.getAbsolutePath());
    }

    /** Writes the policy or policy set POBJECT to the file of PNAME.
     * 
     * @param pName under which POBJECT is stored
     * @param pObject a {@link Policy} or a {@link PolicySet}
     * @throws NamingException if PNAME is stored already or the file cannot be written */
    public void bind(Name pName, Object pObject) throws NamingException {
        File lFile = getFile(pName);

        // A stored name cannot be rebound; unbind it first to replace the policy.
        if (lFile.exists()) {
            throw new NameAlreadyBoundException(pName + " is bound already");
        }

        // Creates directories for the leading name components; a failure here surfaces as an
        // IOException from FileOutputStream.
        lFile.getParentFile().mkdirs();

        try {
            OutputStream lOut = new FileOutputStream(lFile);

            try {
                // Anything other than a PolicySet must be a Policy, or the cast throws.
                if (pObject instanceof PolicySet) {
                    ((PolicySet) pObject).encode(lOut);
                } else {
                    ((Policy) pObject).encode(lOut);
                }
            } finally {
                // Closed in finally so the file is released before it may be deleted below.
                lOut.close();
            }
        } catch (IOException e) {
            // Removes a partly written file, so a failed bind leaves the name unbound.
            lFile.delete();
            throw namingException("Could not write " + lFile, e);
        }
    }

    /** Reads the policy or policy set stored under PNAME, or the child of the policy set stored under its parent.
     * 
     * @param pName to look up
     * @return the {@link Policy} or {@link PolicySet}
     * @throws NamingException if nothing is found under PNAME or its file cannot be read */
    public Object lookup(Name pName) throws NamingException {
        File lFile = getFile(pName);

        if (lFile.exists()) {
            try {
                // The builder is namespace aware, so getLocalName returns the element name rather
                // than null.
                Element lRoot = XMLUtils.getDocumentBuilder().parse(lFile).getDocumentElement();

                // A root named PolicySet gives a PolicySet; any other root is read as a Policy.
                return "PolicySet".equals(lRoot.getLocalName()) ? (Object) PolicySet.getInstance(lRoot)
                                                                 : Policy.getInstance(lRoot);
            } catch (Exception e) {
                throw namingException("Could not read " + lFile, e);
            }
        }

        // Fallback for names with a parent: for "a/b/c" without a/b/c.xml, "a/b" is looked up,
        // possibly by this same fallback, and its child with id "c" is returned.
        if (pName.size() > 1) {
            Object lParent = lookup(pName.getPrefix(pName.size() - 1));

            if (lParent instanceof PolicySet) {
                for (Iterator iter = ((PolicySet) lParent).getChildren().iterator(); iter.hasNext();) {
                    AbstractPolicy tChild = (AbstractPolicy) iter.next();

                    // The child's id is compared as a string with the last component, exactly.
                    if (tChild.getId().toString().equals(pName.get(pName.size() - 1))) {
                        return tChild;
                    }
                }
            }
        }

        // Also reached for a one-component name without a file and when the parent is a Policy.
        throw new NameNotFoundException(pName + " not found");
    }

    /** Deletes the file stored under PNAME.
     * 
     * @param pName to delete */
    public void unbind(Name pName) throws NamingException {
        // The result of delete is ignored, so a name without a file, such as a child found only
        // inside its parent's set, is left as it is.
        getFile(pName).delete();
    }

    private File getFile(Name pName) {
        // "a/b/c" maps to root/a/b/c.xml; components are used as path parts unchanged, and the
        // name needs at least one component.
        File lFile = mRoot;

        for (int i = 0; i < (pName.size() - 1); i++) {
            lFile = new File(lFile, pName.get(i));
        }

        return new File(lFile, pName.get(pName.size() - 1) + ".xml");
    }

    private static NamingException namingException(String pMessage, Exception pCause) {
        // NamingException has no cause constructor; the root cause keeps the original exception.
        NamingException lException = new NamingException(pMessage);
        lException.setRootCause(pCause);

        return lException;
    }
}
