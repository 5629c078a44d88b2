/* Stand-in for the platform's com.ixleto.workflow.tools.ServiceLocator: hands out database connections (through IwConnectionManager). */
package com.ixleto.workflow.tools;

import com.ixleto.iwapp.IwConnectionManager;

import java.sql.Connection;
import java.sql.SQLException;

public class ServiceLocator
{
    private static final ServiceLocator INSTANCE = new ServiceLocator();

    public static ServiceLocator getInstance()
    {
        return INSTANCE;
    }

    public Connection getConnection(boolean pAutoCommit) throws SQLException
    {
        Connection lConnection = IwConnectionManager.getConnection();
        lConnection.setAutoCommit(pAutoCommit);
        return lConnection;
    }
}
