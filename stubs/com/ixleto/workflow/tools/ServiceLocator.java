/* Stand-in for the platform's com.ixleto.workflow.tools.ServiceLocator: hands out database connections (through IwConnectionManager)
   and looks up JMS resources by JNDI name in the naming context the properties name; when that context's factory is not here (the
   bank's WebLogic t3://), in the host's own, jndi.properties: the embedded ActiveMQ broker. */
package com.ixleto.workflow.tools;

import com.ixleto.iwapp.IwConnectionManager;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import javax.jms.Queue;
import javax.jms.QueueConnectionFactory;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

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

    public QueueConnectionFactory getQueueConnectionFactory(String pJndiName, Properties pContext) throws NamingException
    {
        return (QueueConnectionFactory) context(pContext).lookup(pJndiName);
    }

    public Queue getQueue(String pJndiName, Properties pContext) throws NamingException
    {
        return (Queue) context(pContext).lookup(pJndiName);
    }

    private static InitialContext context(Properties pContext) throws NamingException
    {
        try
        {
            Class.forName(pContext.getProperty(Context.INITIAL_CONTEXT_FACTORY));
            return new InitialContext(pContext);
        }
        catch (ClassNotFoundException | NullPointerException e)
        {
            return new InitialContext();
        }
    }
}
