/* Stand-in for the platform's com.ixleto.ipsh.common.IPSHUnitComposition: a parsed unit of a file (file, batch or transaction):
   its field map (persistance details) and the units it contains. */
package com.ixleto.ipsh.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class IPSHUnitComposition implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final HashMap m_PersistanceDetails = new HashMap();
    private final List m_ContentList = new ArrayList();

    public HashMap getPersistanceDetails()
    {
        return m_PersistanceDetails;
    }

    public List getContentList()
    {
        return m_ContentList;
    }

    public Iterator getContentIterator()
    {
        return m_ContentList.iterator();
    }

    /** The transactions under this unit (itself when it has no content). */
    public int getTotalTxnCount()
    {
        if (m_ContentList.isEmpty())
        {
            return 1;
        }
        int lCount = 0;
        for (Object lUnit : m_ContentList)
        {
            lCount += ((IPSHUnitComposition) lUnit).getTotalTxnCount();
        }
        return lCount;
    }
}
