/* Stand-in for the platform's com.ixleto.ipsh.common.service.ErrorMaster: descriptions of the file hub's error codes (PH_ERROR_MASTER). */
package com.ixleto.ipsh.common.service;

import com.ixleto.iwapp.IwConnectionManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ErrorMaster
{
    private static final ErrorMaster INSTANCE = new ErrorMaster();

    public static ErrorMaster getInstance()
    {
        return INSTANCE;
    }

    /** The description of the code; the code itself when it has none. */
    public String getErrorDescription(String pCode)
    {
        try (Connection lCon = IwConnectionManager.getConnection();
             PreparedStatement lPs = lCon.prepareStatement("SELECT ERROR_DESC FROM PH_ERROR_MASTER WHERE ERROR_CODE = ?"))
        {
            lPs.setString(1, pCode);
            try (ResultSet lRs = lPs.executeQuery())
            {
                return lRs.next() ? lRs.getString(1) : pCode;
            }
        }
        catch (SQLException e)
        {
            throw new IllegalStateException("Error master lookup failed for " + pCode, e);
        }
    }
}
