package org.n52.security.service.common.loginmodule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;
import javax.xml.xpath.XPathExpressionException;

import org.apache.log4j.Logger;
import org.n52.security.util.XMLUtils;
import org.n52.security.util.XPathHelper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The login modules that the authentication service configuration lists, offered as a JAAS
 * configuration.
 */
public class AuthenticationModule extends Configuration
{
	private static Logger sLogger = Logger.getLogger(AuthenticationModule.class);
	private static final String sLoginModulePath = "/AuthenticationServiceConfig/AuthenticationModule/LoginModule";

	/** Maps a login module name to the List of its AppConfigurationEntry objects. */
	private Map mEntries = new HashMap();

	/**
	 * Reads the LoginModule elements of PCONFIGDOC, each with its name, class and parameters.
	 */
	public AuthenticationModule(Document pConfigDoc) throws XPathExpressionException
	{
		XPathHelper lXPathHelper = new XPathHelper(pConfigDoc);
		NodeList lModules = lXPathHelper.queryXPath(sLoginModulePath);
		for (int i = 0; i < lModules.getLength(); i++)
		{
			Element tModule = (Element) lModules.item(i);
			String tName = tModule.getAttribute("name");
			// XPath positions count from 1, so node i of the list is selected with [i + 1].
			Map tOptions = XMLUtils.getParameters(lXPathHelper.queryXPath(
				sLoginModulePath + "[" + (i + 1) + "]/ParameterList/Parameter"));
			// Several LoginModule elements with the same name all end up under that name, in
			// document order.
			List tEntries = (List) mEntries.get(tName);
			if (tEntries == null)
			{
				tEntries = new ArrayList();
				mEntries.put(tName, tEntries);
			}
			// Every entry is REQUIRED, so under JAAS a login under this name succeeds only if each
			// of its modules succeeds.
			tEntries.add(new AppConfigurationEntry(tModule.getAttribute("class"),
				AppConfigurationEntry.LoginModuleControlFlag.REQUIRED, tOptions));
			sLogger.debug("Login module " + tName + " uses " + tModule.getAttribute("class"));
		}
	}

	/**
	 * @return the entries configured under PNAME, or null when none is
	 */
	public AppConfigurationEntry[] getAppConfigurationEntry(String pName)
	{
		List lEntries = (List) mEntries.get(pName);
		// A new array on each call; an unknown name gives null rather than an empty array, as the
		// configuration test expects.
		return (lEntries == null) ? null
			: (AppConfigurationEntry[]) lEntries.toArray(new AppConfigurationEntry[lEntries.size()]);
	}
}
