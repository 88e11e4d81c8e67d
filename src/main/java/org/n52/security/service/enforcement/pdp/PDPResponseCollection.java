package org.n52.security.service.enforcement.pdp;

import java.util.ArrayList;

/**
 * The PDP responses of one batch, in request order.
 */
public class PDPResponseCollection extends ArrayList
{
}
