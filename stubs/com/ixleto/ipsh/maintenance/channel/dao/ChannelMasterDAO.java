/* Stand-in for the platform's com.ixleto.ipsh.maintenance.channel.dao.ChannelMasterDAO: reads a channel from PH_CHANNEL_MASTER,
   by id or by name. Its folders are kept relative to the base file area (system property filearea.dir, default target/filearea). */
package com.ixleto.ipsh.maintenance.channel.dao;

import com.ixleto.ipsh.maintenance.channel.dto.ChannelMasterDTO;
import com.ixleto.iwapp.IwConnectionManager;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ChannelMasterDAO
{
    public ChannelMasterDTO getChannelById(int pChannelId)
    {
        return read("CHANNEL_ID = ?", pChannelId);
    }

    public ChannelMasterDTO getChannelByName(String pChannelName)
    {
        return read("CHANNEL_NAME = ?", pChannelName);
    }

    private static String area(String pBase, String pFolder)
    {
        if (pFolder == null)
        {
            return null;
        }
        File lDir = new File(pBase, pFolder);
        lDir.mkdirs();
        return lDir.getPath() + File.separator;
    }

    private static ChannelMasterDTO read(String pWhere, Object pKey)
    {
        try (Connection lCon = IwConnectionManager.getConnection();
             PreparedStatement lPs = lCon.prepareStatement("SELECT INPUT_AREA, OUTPUT_AREA, TEMP_AREA, BACKUP_AREA, FILE_NAME_PATTERN,"
                     + " CONTROL_FILE_EXTN, IS_FEED_TYPE, MULTI_FORMAT_FLAG, CHANNEL_SOURCE FROM PH_CHANNEL_MASTER WHERE " + pWhere))
        {
            lPs.setObject(1, pKey);
            try (ResultSet lRs = lPs.executeQuery())
            {
                if (!lRs.next())
                {
                    return null;
                }
                String lBase = System.getProperty("filearea.dir", "target/filearea");
                ChannelMasterDTO lChannel = new ChannelMasterDTO(area(lBase, lRs.getString(1)), area(lBase, lRs.getString(2)),
                        area(lBase, lRs.getString(3)), area(lBase, lRs.getString(4)), lRs.getString(5), lRs.getString(6), lRs.getInt(7), lRs.getInt(8));
                lChannel.setChannelSource(lRs.getString(9));
                return lChannel;
            }
        }
        catch (SQLException e)
        {
            throw new IllegalStateException("Channel lookup failed for " + pKey, e);
        }
    }
}
