/* Stand-in for the platform's com.ixleto.ipsh.util.Utility: the file hub's string, number, file and setting helpers. */
package com.ixleto.ipsh.util;

import com.ixleto.ipsh.common.service.KeyValue;

import java.io.File;

public class Utility
{
    /** A null-safe string: null becomes "", anything else is returned as it is. */
    public static String checkNull(String pValue)
    {
        return pValue == null ? "" : pValue;
    }

    /** The number the text holds; 0 when it is empty or not a whole number. */
    public static int checkInteger(String pValue)
    {
        try
        {
            return pValue == null ? 0 : Integer.parseInt(pValue.trim());
        }
        catch (NumberFormatException e)
        {
            return 0;
        }
    }

    /** A path as this machine writes it: trimmed, every slash or backslash made the platform's separator. */
    public static String cleanFileName(String pPath)
    {
        return pPath.trim().replace('\\', '/').replace('/', File.separatorChar);
    }

    public static File getFileName(String pPath)
    {
        return new File(pPath);
    }

    /** A setting of the file hub, from the key-value table (PH_KEY_VALUE). */
    public static String getKeyValueData(String pKey)
    {
        return KeyValue.getInstance().getValue(pKey);
    }
}
