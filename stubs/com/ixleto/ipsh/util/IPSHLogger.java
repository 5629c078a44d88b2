/* Stand-in for the platform's com.ixleto.ipsh.util.IPSHLogger: the file hub's logger factory. */
package com.ixleto.ipsh.util;

import com.ixleto.intellect.logger.Logger;

public class IPSHLogger
{
    public static Logger getLogger(Class<?> pClass)
    {
        return Logger.getLogger(pClass.getName());
    }
}
