package org.n52.security.common.protocol.artifact;

/**
 * Something that carries a payload, such as a request or a reply.
 */
public interface Transferable
{
	/**
	 * May be null, as in TransferableImpl before setPayload is called.
	 */
	Payload getPayload();
}
