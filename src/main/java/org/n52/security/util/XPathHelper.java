package org.n52.security.util;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Evaluates XPath expressions on one document.
 */
public class XPathHelper
{
	private Document mDocument;
	/**
	 * An XPath object is not meant for concurrent use; each helper has its own, for one thread at
	 * a time.
	 */
	private XPath mXPath = XPathFactory.newInstance().newXPath();

	public XPathHelper(Document pDocument)
	{
		mDocument = pDocument;
	}

	/**
	 * @return the text of the first node that PEXPRESSION selects, or null when it selects none
	 */
	public String querySimpleXPath(String pExpression) throws XPathExpressionException
	{
		// NODE yields the first selected node in document order, or null.
		Node lNode = (Node) mXPath.evaluate(pExpression, mDocument, XPathConstants.NODE);
		return (lNode == null) ? null : lNode.getTextContent();
	}

	/**
	 * @return the nodes that PEXPRESSION selects
	 */
	public NodeList queryXPath(String pExpression) throws XPathExpressionException
	{
		// An expression that selects nothing gives an empty list, not null.
		return (NodeList) mXPath.evaluate(pExpression, mDocument, XPathConstants.NODESET);
	}
}
