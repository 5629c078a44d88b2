/* Stand-in for the platform's com.ixleto.ipsh.util.Utility: the file hub's string helpers. */
package com.ixleto.ipsh.util;

public class Utility
{
    /** A null-safe string: null becomes "", anything else is returned as it is. */
    public static String checkNull(String pValue)
    {
        return pValue == null ? "" : pValue;
    }
}
