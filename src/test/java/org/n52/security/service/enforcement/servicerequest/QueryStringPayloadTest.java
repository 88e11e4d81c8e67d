/*
 * Exercises QueryStringPayload parsing, case-insensitive lookup, comma-separated values, editing
 * and serialisation.
 */
package org.n52.security.service.enforcement.servicerequest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.Test;

public class QueryStringPayloadTest
{
	@Test
	public void parsesLooksUpAndWritesBackTheQueryString() throws Exception
	{
		// Five pairs parse to three: flag has no '=' and is dropped, f=x=y splits at its first
		// '=', and service=WFS overwrites SERVICE.
		QueryStringPayload lPayload = new QueryStringPayload("SERVICE=WMS&layers=a,,b&flag&f=x=y&service=WFS");

		assertEquals(3, lPayload.size());
		// a repeated key in another case replaces the value and keeps the first spelling
		assertEquals("WFS", lPayload.getParameterValue("Service"));
		assertEquals("x=y", lPayload.getParameterValue("F"));
		assertNull(lPayload.getParameterValue("flag"));
		// Values split on commas, keeping the empty one between a,,b.
		assertArrayEquals(new String[] { "a", "", "b" }, lPayload.getParameterValues("LAYERS"));
		assertEquals(0, lPayload.getParameterValues("missing").length);

		lPayload.replaceParameter("LAYERS", "roads");
		lPayload.addParameter("REQUEST", "GetMap");
		// Replacing keeps the parameter's place; adding appends at the end.
		String lExpected = "SERVICE=WFS&layers=roads&f=x=y&REQUEST=GetMap";
		assertEquals(lExpected, lPayload.toString());
		assertEquals(lExpected, new BufferedReader(new InputStreamReader(lPayload.getAsStream())).readLine());
	}
}
