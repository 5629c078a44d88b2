/* Stand-in for the platform's com.ixleto.ipsh.common.service.KeyValue: the host's key-value settings, read from table PH_KEY_VALUE. */
package com.ixleto.ipsh.common.service;

import com.ixleto.iwapp.IwConnectionManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class KeyValue
{
    private static final KeyValue INSTANCE = new KeyValue();

    public static KeyValue getInstance()
    {
        return INSTANCE;
    }

    /** The value stored for the key, or null when there is none. */
    public String getValue(String pKey)
    {
        try (Connection lCon = IwConnectionManager.getConnection();
             PreparedStatement lPs = lCon.prepareStatement("SELECT KEY_VALUE FROM PH_KEY_VALUE WHERE KEY_NAME = ?"))
        {
            lPs.setString(1, pKey);
            try (ResultSet lRs = lPs.executeQuery())
            {
                return lRs.next() ? lRs.getString(1) : null;
            }
        }
        catch (SQLException e)
        {
            throw new IllegalStateException("Key-value lookup failed for " + pKey, e);
        }
    }
}
