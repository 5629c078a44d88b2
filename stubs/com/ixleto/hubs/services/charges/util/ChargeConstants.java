/* Stand-in for the platform's com.ixleto.hubs.services.charges.util.ChargeConstants: codes of the charges hub's decision values. */
package com.ixleto.hubs.services.charges.util;

public class ChargeConstants
{
    /** When to calculate: at once, while the transaction is being entered. */
    public static final String ONLINE = "ONLINE";
    /** Yes flag, e.g. a charge that is defaulted. */
    public static final String YES = "Y";
}
