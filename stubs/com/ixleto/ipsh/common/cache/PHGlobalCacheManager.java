/* Stand-in for the platform's com.ixleto.ipsh.common.cache.PHGlobalCacheManager: the file hub's master-data caches. The stand-in
   knows the CHANNEL entity (channel name -> ChannelMasterDTO, from PH_CHANNEL_MASTER) and reads it afresh on every call. */
package com.ixleto.ipsh.common.cache;

import com.ixleto.ipsh.maintenance.channel.dao.ChannelMasterDAO;
import com.ixleto.iwapp.IwConnectionManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class PHGlobalCacheManager
{
    private static final PHGlobalCacheManager INSTANCE = new PHGlobalCacheManager();

    public static PHGlobalCacheManager getInstance()
    {
        return INSTANCE;
    }

    public EntityCache getEntityCache(String pEntity)
    {
        if (!"CHANNEL".equals(pEntity))
        {
            throw new IllegalArgumentException("No cache of entity " + pEntity);
        }
        Map lChannels = new HashMap();
        ChannelMasterDAO lDao = new ChannelMasterDAO();
        try (Connection lCon = IwConnectionManager.getConnection();
             PreparedStatement lPs = lCon.prepareStatement("SELECT CHANNEL_NAME FROM PH_CHANNEL_MASTER");
             ResultSet lRs = lPs.executeQuery())
        {
            while (lRs.next())
            {
                lChannels.put(lRs.getString(1), lDao.getChannelByName(lRs.getString(1)));
            }
        }
        catch (SQLException e)
        {
            throw new IllegalStateException("Channel cache load failed", e);
        }
        return new EntityCache(lChannels);
    }
}
