/*
 * Value holder pairing a PDP's numeric decision with the request it answers and the obligations
 * attached to it.
 */
package org.n52.security.service.enforcement.pdp;

import java.util.ArrayList;
import java.util.List;

/**
 * A PDP's decision on one request, with the obligations that come with it.
 */
public class PDPResponse
{
	private int mDecision;
	private PDPRequest mRequest;
	private List mObligations;

	/**
	 * Without obligations a fresh empty ArrayList is used, so this constructor never leaves
	 * getObligations returning null.
	 */
	public PDPResponse(int pDecision, PDPRequest pRequest)
	{
		this(pDecision, pRequest, new ArrayList());
	}

	public PDPResponse(int pDecision, PDPRequest pRequest, List pObligations)
	{
		mDecision = pDecision;
		mRequest = pRequest;
		mObligations = pObligations;
	}

	public int getDecision()
	{
		return mDecision;
	}

	public PDPRequest getRequest()
	{
		return mRequest;
	}

	public List getObligations()
	{
		return mObligations;
	}
}
