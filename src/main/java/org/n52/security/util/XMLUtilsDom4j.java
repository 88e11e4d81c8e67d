package org.n52.security.util;

import java.util.HashMap;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentFactory;
import org.dom4j.io.SAXReader;
import org.xml.sax.InputSource;

/**
 * dom4j helpers around one shared document factory, whose XPath namespace prefixes apply to
 * every document that is read here.
 */
public class XMLUtilsDom4j
{
	/**
	 * Shared by all callers, so a prefix added by one caller applies to every document read here.
	 */
	private static DocumentFactory sDocFactory = new DocumentFactory();

	static
	{
		// dom4j keeps no prefix map until one is set; callers put their prefixes into this one.
		sDocFactory.setXPathNamespaceURIs(new HashMap());
	}

	public static DocumentFactory getDocFactory()
	{
		return sDocFactory;
	}

	/**
	 * Parses PSOURCE into a document of the shared factory.
	 */
	public static Document read(InputSource pSource) throws DocumentException
	{
		// A new reader per call, built on the shared factory so its documents use the shared
		// prefixes.
		return new SAXReader(sDocFactory).read(pSource);
	}
}
