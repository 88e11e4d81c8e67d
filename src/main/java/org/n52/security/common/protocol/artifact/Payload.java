package org.n52.security.common.protocol.artifact;

import java.io.InputStream;

/**
 * The content of a request or a reply.
 */
public interface Payload
{
	/**
	 * The content is read only through this stream.
	 */
	InputStream getAsStream();
}
