package org.n52.security.util;

import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * DOM helpers.
 */
public class XMLUtils
{
	/**
	 * @return a new namespace aware document builder
	 */
	public static DocumentBuilder getDocumentBuilder() throws ParserConfigurationException
	{
		// A new factory and builder per call, since a DocumentBuilder is not meant for use by
		// several threads at once.
		DocumentBuilderFactory lFactory = DocumentBuilderFactory.newInstance();
		// Needed so getLocalName works, which the policy store uses to tell PolicySet from Policy.
		lFactory.setNamespaceAware(true);
		return lFactory.newDocumentBuilder();
	}

	/**
	 * Maps the name attribute of each element in PPARAMETERS to the element's text.
	 */
	public static Map getParameters(NodeList pParameters)
	{
		Map lParams = new HashMap();
		for (int i = 0; i < pParameters.getLength(); i++)
		{
			Element tParam = (Element) pParameters.item(i);
			// The text is kept untrimmed; with a repeated name the later parameter wins.
			lParams.put(tParam.getAttribute("name"), tParam.getTextContent());
		}
		return lParams;
	}
}
