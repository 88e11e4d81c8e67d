package org.n52.security.common.protocol.artifact;

/**
 * A transferable that holds the payload that is set.
 */
public class TransferableImpl implements Transferable
{
	private Payload mPayload;

	/**
	 * Null until setPayload is called; the payload is held as given.
	 */
	public Payload getPayload()
	{
		return mPayload;
	}

	public void setPayload(Payload pPayload)
	{
		mPayload = pPayload;
	}
}
