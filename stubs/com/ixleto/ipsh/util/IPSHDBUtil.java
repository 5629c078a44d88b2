/* Stand-in for the platform's com.ixleto.ipsh.util.IPSHDBUtil: the file hub's JDBC helpers, on the database of IwConnectionManager. */
package com.ixleto.ipsh.util;

import com.ixleto.iwapp.IwConnectionManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class IPSHDBUtil
{
    /** A connection outside any container transaction: it commits each statement. */
    public static Connection getNonTxConnection()
    {
        try
        {
            Connection lCon = IwConnectionManager.getConnection();
            lCon.setAutoCommit(true);
            return lCon;
        }
        catch (SQLException e)
        {
            throw new IllegalStateException("No database connection", e);
        }
    }

    public static void close(ResultSet pResultSet)
    {
        closeQuietly(pResultSet);
    }

    public static void close(PreparedStatement pStatement)
    {
        closeQuietly(pStatement);
    }

    public static void close(Connection pConnection)
    {
        closeQuietly(pConnection);
    }

    private static void closeQuietly(AutoCloseable pResource)
    {
        if (pResource != null)
        {
            try
            {
                pResource.close();
            }
            catch (Exception e)
            {
                // a failed close leaves nothing to undo
            }
        }
    }
}
