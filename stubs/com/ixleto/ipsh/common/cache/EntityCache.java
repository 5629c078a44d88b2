/* Stand-in for the platform's com.ixleto.ipsh.common.cache.EntityCache: the file hub's cached rows of one master entity, by key. */
package com.ixleto.ipsh.common.cache;

import java.util.Map;

public class EntityCache
{
    private final Map m_Entities;

    public EntityCache(Map pEntities)
    {
        m_Entities = pEntities;
    }

    public Map getMapOfEntities()
    {
        return m_Entities;
    }
}
