/* Stand-in for the platform's com.ixleto.workflow.components.Cache_EventHandler: refreshes the platform's caches (at the start of
   day). The stand-ins read master data from the database on every call; the one copy held in memory is the product list of
   IwStaticDataCollator, which is emptied so that it is read again. */
package com.ixleto.workflow.components;

import com.ixleto.iwapp.IwStaticDataCollator;

public class Cache_EventHandler
{
    public void refreshCache()
    {
        IwStaticDataCollator.m_hashProductList.clear();
    }
}
