package org.n52.security.service.pap;

import javax.naming.CompositeName;
import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingException;

/**
 * Parses policy paths such as "a/b" into composite names.
 */
public class PolicyReferenceParser implements NameParser {
    /** @see javax.naming.NameParser#parse(java.lang.String) */
    public Name parse(String pName) throws NamingException {
        // Composite name syntax splits on "/", so "a/b" has two components and "" gives an empty
        // name.
        return new CompositeName(pName);
    }
}
