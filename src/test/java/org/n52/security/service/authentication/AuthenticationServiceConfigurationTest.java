/*
 * Checks that the shipped authentication service configuration loads with its values and login
 * modules, and that a non-numeric timeout aborts loading.
 */
package org.n52.security.service.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.security.auth.login.AppConfigurationEntry;

import org.junit.Test;

public class AuthenticationServiceConfigurationTest
{
	@Test
	public void loadsTheShippedConfiguration() throws Exception
	{
		// A null argument loads the shipped configuration; the two-argument form below names a
		// location and a file instead.
		AuthenticationServiceConfiguration lConfig = AuthenticationServiceConfiguration.load(null);

		assertEquals(3600, lConfig.getResponseTimeout());
		assertEquals("Authentication Service", lConfig.getSessionIssuerName());
		assertEquals("conf/as/privatekey.jks", lConfig.getWas_PK_Keystore_Path());
		assertEquals("HTTP-POST", lConfig.getBindingParameter("protocol"));
		// An unknown binding parameter gives null, not an exception.
		assertNull(lConfig.getBindingParameter("absent"));
		assertTrue(lConfig.getCapabilitiesURL().endsWith("/conf/as/WASv1_1Capabilities.xml"));

		// Each login module name maps to its entries, all flagged REQUIRED, with parameters as
		// string options; an unknown name gives null.
		AppConfigurationEntry[] lEntries = lConfig.getAuthenticationModule().getAppConfigurationEntry("password");
		assertEquals(1, lEntries.length);
		assertEquals("com.sun.security.auth.module.KeyStoreLoginModule", lEntries[0].getLoginModuleName());
		assertEquals(AppConfigurationEntry.LoginModuleControlFlag.REQUIRED, lEntries[0].getControlFlag());
		assertEquals("false", lEntries[0].getOptions().get("debug"));
		assertNull(lConfig.getAuthenticationModule().getAppConfigurationEntry("absent"));
	}

	@Test(expected = NumberFormatException.class)
	public void refusesATimeoutThatIsNotANumber() throws Exception
	{
		AuthenticationServiceConfiguration.load("/conf/test", "asConfigBadTimeout.xml");
	}
}
