/*
 * Answers access requests from permissions loaded once, at construction, from an XML rights file
 * on the classpath. The constructor parses the file with dom4j. readPermissionCollections then
 * turns each PermissionCollection element into a PermissionCollection and stores it in a map keyed
 * by the element's type attribute. request reads each PDPRequest's target type to pick a
 * collection, then asks that collection for the first permission matching the subject's
 * principals, the resource and the action. It builds one PDPResponse per request, and only a match
 * adds obligations to the response.
 */
package org.n52.security.extensions.service.enforcement.basic.pdp;

import java.io.IOException;
import java.io.InputStream;
import java.security.Principal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.n52.security.common.authentication.AttributePrincipal;
import org.n52.security.service.enforcement.interceptor.InterceptorException;
import org.n52.security.service.enforcement.pdp.Attribute;
import org.n52.security.service.enforcement.pdp.Obligation;
import org.n52.security.service.enforcement.pdp.PDPProxy;
import org.n52.security.service.enforcement.pdp.PDPRequest;
import org.n52.security.service.enforcement.pdp.PDPRequestCollection;
import org.n52.security.service.enforcement.pdp.PDPResponse;
import org.n52.security.service.enforcement.pdp.PDPResponseCollection;
import org.n52.security.service.enforcement.pdp.StringAttributeValue;
import org.n52.security.service.enforcement.pdp.Target;
import org.n52.security.util.XMLUtilsDom4j;
import org.xml.sax.InputSource;

public class PermissionCollectionPDP implements PDPProxy
{
	Logger sLogger = Logger.getLogger(PermissionCollectionPDP.class);

	public static final Namespace sRightsNamespace = new Namespace("rights", "http://www.52north.org/rights");

	private String mId;
	private Document mRightsDoc;
	/**
	 * Maps a collection type to its PermissionCollection. It is filled only by
	 * readPermissionCollections during construction and read by request and the getters.
	 */
	private Map mPermissionCollections = new HashMap();


	public PermissionCollectionPDP(String pRightsFilePath, String pId)
	{
		mId = (pId == null) ? "[unknown]" : pId;
		sLogger.info("Initializing PermissionCollectionPDP \"" + mId + "\"");
		sLogger.info("Using rights definitions from " + this.getClass().getResource(pRightsFilePath));
		// Registers the rights prefix and its URI in the factory's XPath namespace map, because
		// readPermissionCollections selects nodes through that prefix.
		XMLUtilsDom4j.getDocFactory().getXPathNamespaceURIs().put(sRightsNamespace.getPrefix(), sRightsNamespace.getURI());

		InputStream lRightsFileStream = null;
		try
		{
			// The trimmed path is resolved relative to this class. A path with a leading slash is
			// resolved from the classpath root. A missing resource ends construction with an
			// IllegalArgumentException.
			lRightsFileStream =
				this.getClass().getResourceAsStream(pRightsFilePath.trim());
			sLogger.info("Loading rights file from " + pRightsFilePath.trim());
			if (lRightsFileStream == null)
				throw new IllegalArgumentException(
					"Could not find configuration file " + pRightsFilePath + " for PermissionCollectionPDP");
			mRightsDoc = XMLUtilsDom4j.read(new InputSource(lRightsFileStream));
		}
		catch (DocumentException e)
		{
			// Parse failures are rethrown unchecked with the DocumentException as their cause, so
			// callers of the constructor handle no checked exception.
			IllegalArgumentException iae = new IllegalArgumentException(
				"Configuration file " + pRightsFilePath + " for " + "malformed");
			iae.initCause(e);
			throw iae;
		}
		finally
		{
			try
			{
				// The stream is closed on every path. A failed close is only logged, so it never
				// replaces the outcome of loading.
				if (lRightsFileStream != null)
					lRightsFileStream.close();
			}
			catch (IOException e)
			{
				sLogger.warn("Could not close " + pRightsFilePath, e);
			}
		}

		// This must run after mRightsDoc is set, because it reads only from that document.
		readPermissionCollections();
	}

	private void readPermissionCollections()
	{
		// Matches PermissionCollection elements at any depth, not only at the root level.
		List lPermissionColls = mRightsDoc.selectNodes("//rights:PermissionCollection");

		for (Iterator iter = lPermissionColls.iterator(); iter.hasNext();)
		{
			Element tPermissionCollElement = (Element)iter.next();
			// Every child element is read as a permission, whatever its name. Each one must have a
			// Subject child, because that child's type attribute is read directly.
			List tPerms = tPermissionCollElement.elements();

			// construct a PermissionCollection object
			PermissionCollection tPermColl = new PermissionCollection(tPermissionCollElement.attributeValue("type"), null);
			for (Iterator iterator = tPerms.iterator(); iterator.hasNext();)
			{
				Element tPermissionElement = (Element) iterator.next();
				String tSubject = tPermissionElement.elementTextTrim("Subject");
				String tSubjectType = tPermissionElement.element("Subject").attributeValue("type");
				// A Subject without a type attribute is treated as the role principal type.
				if (tSubjectType == null)
					tSubjectType = "urn:n52:authentication:subject:principal:role";
				Principal tPrinc = new AttributePrincipal(tSubjectType, tSubject);
				String tResource = tPermissionElement.elementTextTrim("Resource");
				String tAction = tPermissionElement.elementTextTrim("Action");
				List tObligations = new ArrayList();
				// collect any Obligations
				List tObligationElements = tPermissionElement.elements("Obligation");
				// Each Obligation child becomes an Obligation built with the number 1, its type
				// attribute, and one Attribute per Attribute child. Each Attribute holds the
				// child's id and its trimmed text as a string value.
				for (Iterator iterator2 = tObligationElements.iterator(); iterator2.hasNext();)
				{
					Element tObligationElement = (Element) iterator2.next();
					String tOblType = tObligationElement.attributeValue("type");
					List tAttributes = new ArrayList();
					// collect any Attributes
					List tAttributeElements = tObligationElement.elements("Attribute");
					for (Iterator iterator3 = tAttributeElements.iterator(); iterator3.hasNext();)
					{
						Element tAttributeElement = (Element) iterator3.next();
						String tAttributeId = tAttributeElement.attributeValue("id");
						String tAttributeValue = tAttributeElement.getTextTrim();
						tAttributes.add(new Attribute(tAttributeId, new StringAttributeValue(tAttributeValue)));
					}
					Obligation tObligation = new Obligation(1, tOblType, tAttributes);
					tObligations.add(tObligation);
				}
				Permission tPermission = new Permission(tPrinc, tResource, tAction, tObligations, "");
				tPermColl.addPermission(tPermission);
			}
			// HashMap.put returns the earlier value for the same type. For duplicate types the
			// last element read replaces the earlier one, and only a warning marks this.
			if (mPermissionCollections.put(tPermColl.getId(), tPermColl) != null)
				sLogger.warn("PermissionCollection duplicate for type "  + tPermColl.getId() +
					" found. Last occurance overwrites previous one! Please ensure that your rights file"
					+ " does not contain PermissionCollection elements of the same type.");
		}
	}


	public PermissionCollection getPermissionCollection(String pType)
	{
		return (PermissionCollection) mPermissionCollections.get(pType);
	}

	public Set getPermissionCollections()
	{
		// Returns the live entry view of the type map, so callers receive Map.Entry objects rather
		// than the collections themselves.
		return mPermissionCollections.entrySet();
	}

	/**
	 * issue multiple PDP Requests
	 */
	public PDPResponseCollection request(PDPRequestCollection pdpReqCol)
		throws InterceptorException
	{
		// Holds one response per request, added in the order the requests are iterated.
		PDPResponseCollection resColl = new PDPResponseCollection();

		sLogger.info("PDP performs request");

		for (Iterator it = pdpReqCol.iterator(); it.hasNext();)
		{
			PDPResponse response = null;
			PDPRequest request = (PDPRequest) it.next();
			if (sLogger.isDebugEnabled())
				sLogger.debug(request);

			// extract Target
			Target target = request.getTarget();
			// extract subject
			Set tPrincipals = target.getSubject().getPrincipals();
			// An empty principal set, or a missing or empty type, throws out of the whole batch.
			// Responses built for earlier requests are then not returned.
			if (tPrincipals.size() < 1)
				throw new InterceptorException("Subject for PDP request contains no principal");
			// extract target type
			String lPermCollType = target.getType();
			if (lPermCollType == null || lPermCollType.equals(""))
				throw new InterceptorException("Target must specify a PermissionCollection type");

			PermissionCollection lPermColl = (PermissionCollection) mPermissionCollections.get(lPermCollType);

			if (lPermColl == null)
			{
				// no PermissionCollection available
				sLogger.debug("No PermissionCollection available for type " + lPermCollType);
				// An unknown type gets a code 1 response with no obligations. This is the same
				// code used when a collection has no matching permission.
				response = new PDPResponse(1, request);
			}
			else
			{
				// extract a matching permission from the collection
				Permission tPermission = lPermColl.getPermission(tPrincipals, target.getResource(), target.getAction());

				// Only a match produces a code 2 response, and it carries that permission's
				// obligations. For example, with two matching permissions the one listed first in
				// the rights file supplies the obligations.
				if (tPermission == null)
				{
					// no match for principals, resource and action found
					response = new PDPResponse(1, request);
				}
				else
				{
					// permission found
					response = new PDPResponse(2, request, tPermission.getObligations());

				}
			}

			if (sLogger.isDebugEnabled())
				sLogger.debug(response);

			// collect the response
			resColl.add(response);
		}

		// return the response collection
		return resColl;
	}
}
