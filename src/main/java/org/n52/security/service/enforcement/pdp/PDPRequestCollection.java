package org.n52.security.service.enforcement.pdp;

import java.util.ArrayList;

/**
 * The PDP requests of one batch, in order.
 */
public class PDPRequestCollection extends ArrayList
{
}
