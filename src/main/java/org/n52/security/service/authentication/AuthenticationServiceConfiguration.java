/*
 * Loads the authentication service settings once from an XML file on the classpath. They include
 * an AuthenticationModule, SAML key and certificate store locations, aliases and passwords, an
 * issuer name, a ticket timeout and binding parameters. The static load methods are the entry
 * points; they fill in the default directory or file name when one is missing. After the
 * constructor parses the document and reads every value with XPath, the object only exposes those
 * values through getters.
 */
package org.n52.security.service.authentication;

import java.io.InputStream;
import java.util.Map;

import org.apache.log4j.Logger;
import org.n52.security.service.common.loginmodule.AuthenticationModule;
import org.n52.security.util.XMLUtils;
import org.n52.security.util.XPathHelper;
import org.w3c.dom.Document;

public class AuthenticationServiceConfiguration
{
	private static Logger sLogger = Logger.getLogger(AuthenticationServiceConfiguration.class);
	/**
	 * Default classpath directory. The configuration file name and the fixed capabilities file
	 * name are resolved inside it.
	 */
	private static final String sDefaultConfigFilePath = "/conf/as";
	private static final String sDefaultConfigFileName = "asConfig.xml";
	private static final String sDefaultCapabilitiesFileName = "WASv1_1Capabilities.xml";
	private String mConfigFilePath;
	private String mConfigFileName;

	XPathHelper mConfigXPathHelper;
	AuthenticationModule mAuthenticationModule;

	/**
	 * These values are filled once by the constructor from the SAML section of the file. No
	 * setters exist, so they stay fixed after loading.
	 */
	private int responseTimeout;
	private String sessionIssuerName;
	private String was_PK_Keystore_Path;
	private String was_PK_Keystore_Password;
	private String was_Certificate_Keystore_Path;
	private String was_Certificate_Keystore_Password;
	private String was_PK_Alias;
	private String was_PK_Password;
	private String was_Certificate_Alias;

	/**
	 * Maps parameter names from Binding/ParameterList to their values. It is read by
	 * getBindingParameter.
	 */
	private Map mBindingParams;

	/**
	 * Default constructor
	 */
	private AuthenticationServiceConfiguration() throws Exception
	{
		this(sDefaultConfigFilePath, sDefaultConfigFileName);
	}

	/**
	 * Allow for user-defined configuration file path and name
	 *
	 * @param pConfigFilePath      A path to the auth service configuration
	 */
	private AuthenticationServiceConfiguration(String pConfigFilePath, String pConfigFileName) throws Exception
	{
		// A null or empty path falls back to the default directory. The file name below is handled
		// the same way.
		if ((pConfigFilePath == null) || (pConfigFilePath.equals("")))
		{
			sLogger.warn("Configuration file path is undefined. Setting to default path " + sDefaultConfigFilePath);
			mConfigFilePath = sDefaultConfigFilePath;
		}
		else
			mConfigFilePath = pConfigFilePath;

		if ((pConfigFileName == null) || (pConfigFileName.equals("")))
		{
			sLogger.warn("Configuration file name is undefined. Setting to default name " + sDefaultConfigFileName);
			mConfigFileName = sDefaultConfigFileName;
		}
		else
			mConfigFileName = pConfigFileName;

		// load configuration file
		String lCompositePath = mConfigFilePath + "/" + mConfigFileName;

		sLogger.debug("Loading Authentication Service configuration from " + lCompositePath + " ...");

		// The composite path is resolved relative to this class. For example, load("/conf/x")
		// reads "/conf/x/asConfig.xml".
		InputStream lConfigFileStream = this.getClass().getResourceAsStream(lCompositePath);
		Document lConfigFileDoc;
		try
		{
			// The stream is closed whether or not parsing succeeds. Parse errors propagate out of
			// load, because the constructor declares Exception.
			lConfigFileDoc = XMLUtils.getDocumentBuilder().parse(lConfigFileStream);
		}
		finally
		{
			if (lConfigFileStream != null)
				lConfigFileStream.close();
		}

		// load Authentication module
		mAuthenticationModule = new AuthenticationModule(lConfigFileDoc);

		// Every remaining setting is read through this helper as the text of a single node below
		// AuthenticationServiceConfig.
		XPathHelper lConfigXPathHelper = new XPathHelper(lConfigFileDoc);

		was_Certificate_Alias = lConfigXPathHelper.querySimpleXPath("/AuthenticationServiceConfig/SAML/Certificate/Store/Alias/text()");
		was_Certificate_Keystore_Path = lConfigXPathHelper.querySimpleXPath("/AuthenticationServiceConfig/SAML/Certificate/Store/Location/text()");
		was_Certificate_Keystore_Password = lConfigXPathHelper.querySimpleXPath("/AuthenticationServiceConfig/SAML/Certificate/Store/Password/text()");
		was_PK_Alias = lConfigXPathHelper.querySimpleXPath("/AuthenticationServiceConfig/SAML/PrivateKey/Store/Alias/text()");
		// The private key password is read from PrivateKey/Password, directly under PrivateKey.
		// The keystore password comes from PrivateKey/Store/Password.
		was_PK_Password = lConfigXPathHelper.querySimpleXPath("/AuthenticationServiceConfig/SAML/PrivateKey/Password/text()");
		was_PK_Keystore_Password = lConfigXPathHelper.querySimpleXPath("/AuthenticationServiceConfig/SAML/PrivateKey/Store/Password/text()");
		was_PK_Keystore_Path = lConfigXPathHelper.querySimpleXPath("/AuthenticationServiceConfig/SAML/PrivateKey/Store/Location/text()");

		sessionIssuerName = lConfigXPathHelper.querySimpleXPath("/AuthenticationServiceConfig/SAML/IssuerName/text()");

		String responseTimeoutString = lConfigXPathHelper.querySimpleXPath("/AuthenticationServiceConfig/SAML/TicketTimeout/text()");
		// If the TicketTimeout text is not a decimal integer, Integer.parseInt throws
		// NumberFormatException and no configuration is created.
		responseTimeout = Integer.parseInt(responseTimeoutString);

		mBindingParams = XMLUtils.getParameters(lConfigXPathHelper.queryXPath(
			"/AuthenticationServiceConfig/Binding/ParameterList/Parameter"));
	}

	public static AuthenticationServiceConfiguration load(String pConfigFilePath) throws Exception
	{
		// Passing a null file name makes the constructor use asConfig.xml in the given directory.
		return new AuthenticationServiceConfiguration(pConfigFilePath, null);
	}

	public static AuthenticationServiceConfiguration load(String pConfigFilePath, String pConfigFileName) throws Exception
	{
		return new AuthenticationServiceConfiguration(pConfigFilePath, pConfigFileName);
	}

	public AuthenticationModule getAuthenticationModule()
	{
		return mAuthenticationModule;
	}

	public String getCapabilitiesURL()
	{
		// The capabilities file is looked up in the same directory as the configuration file,
		// under a fixed name. With the defaults this is "/conf/as/WASv1_1Capabilities.xml",
		// returned as the URL's external string form.
		return this.getClass().getResource(mConfigFilePath + "/" + sDefaultCapabilitiesFileName).toExternalForm();
	}

	public int getResponseTimeout()
	{
		return responseTimeout;
	}

	public String getSessionIssuerName()
	{
		return sessionIssuerName;
	}

	public String getWas_Certificate_Alias()
	{
		return was_Certificate_Alias;
	}

	public String getWas_PK_Keystore_Password()
	{
		return was_PK_Keystore_Password;
	}

	public String getWas_PK_Keystore_Path()
	{
		return was_PK_Keystore_Path;
	}

	public String getWas_PK_Alias()
	{
		return was_PK_Alias;
	}

	public String getWas_PK_Password()
	{
		return was_PK_Password;
	}

	public String getWas_Certificate_Keystore_Password()
	{
		return was_Certificate_Keystore_Password;
	}

	public String getWas_Certificate_Keystore_Path()
	{
		return was_Certificate_Keystore_Path;
	}

	/**
	 * Retrieve an optional XML parameter from the authentication service configuration file
	 *
	 * @param pParamName The name attribute of the desired parameter
	 *
	 * @return The parameter's value or <code>null</code> if the parameter was not contained
	 *         in the authentication service configuration file.
	 */
    public String getBindingParameter(String pParamName)
    {
    	return (String)mBindingParams.get(pParamName);
    }
}
