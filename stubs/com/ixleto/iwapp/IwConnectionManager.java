/* Stand-in for the platform's com.ixleto.iwapp.IwConnectionManager: JDBC connections to the database named in database.properties
   (H2 in Oracle mode standing in for Oracle; a new database is created by the script db.schema); a system property of the same name overrides each setting. Where H2's driver differs
   from Oracle's in what the code relies on, the connection answers as Oracle's does: executeUpdate() runs a query (its rows then read
   through getResultSet()), and result-set metadata names column types as Oracle does (VARCHAR2, CHAR, NUMBER, DATE, TIMESTAMP). */
package com.ixleto.iwapp;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.Properties;

public class IwConnectionManager
{
    private static final Properties SETTINGS = new Properties();

    static
    {
        try (InputStream lIn = IwConnectionManager.class.getClassLoader().getResourceAsStream("database.properties"))
        {
            if (lIn != null)
            {
                SETTINGS.load(lIn);
            }
        }
        catch (IOException e)
        {
            throw new ExceptionInInitializerError(e);
        }
        createIfNew();
    }

    /** A database setting (db.url, db.user, db.password): the system property if set, else database.properties. */
    public static String getSetting(String pName)
    {
        return System.getProperty(pName, SETTINGS.getProperty(pName));
    }

    /** Runs the script that creates the database (db.schema) on a database that has no table yet, as a new one: once, so that what
        is changed in the database later stays changed. */
    private static void createIfNew()
    {
        try (Connection lCon = DriverManager.getConnection(getSetting("db.url"), getSetting("db.user"), getSetting("db.password"));
             ResultSet lRs = lCon.createStatement().executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = 'PUBLIC'"))
        {
            if (lRs.next() && lRs.getInt(1) == 0)
            {
                lCon.createStatement().execute("RUNSCRIPT FROM 'classpath:" + getSetting("db.schema") + "'");
            }
        }
        catch (SQLException e)
        {
            throw new ExceptionInInitializerError(e);
        }
    }

    /** The EJB container's transactions on this thread (the host's part of the container), the innermost first: while one is open,
        every connection handed out is that transaction's own, which the container alone commits or rolls back (begin/end). */
    private static final ThreadLocal<Deque<Connection>> TRANSACTIONS = ThreadLocal.withInitial(ArrayDeque::new);

    /** Opens a container transaction on this thread (an enclosing one is suspended until this one ends). */
    public static void begin() throws SQLException
    {
        Connection lCon = DriverManager.getConnection(getSetting("db.url"), getSetting("db.user"), getSetting("db.password"));
        lCon.setAutoCommit(false);
        TRANSACTIONS.get().push(lCon);
    }

    /** Ends this thread's innermost container transaction: commits it, or rolls all its work back. */
    public static void end(boolean pCommit) throws SQLException
    {
        try (Connection lCon = TRANSACTIONS.get().pop())
        {
            if (pCommit)
            {
                lCon.commit();
            }
            else
            {
                lCon.rollback();
            }
        }
    }

    public static Connection getConnection() throws SQLException
    {
        Connection lTransaction = TRANSACTIONS.get().peek();
        if (lTransaction != null)
        {
            // enlisted in the container's transaction: the code's own close, commit, rollback and auto-commit calls don't end it
            return oracleLike(Proxy.newProxyInstance(IwConnectionManager.class.getClassLoader(), new Class<?>[] {Connection.class}, (lProxy, lMethod, lArgs) -> {
                if (Arrays.asList("close", "commit", "rollback", "setAutoCommit").contains(lMethod.getName()))
                {
                    return null;
                }
                try
                {
                    return "getAutoCommit".equals(lMethod.getName()) ? Boolean.FALSE : lMethod.invoke(lTransaction, lArgs);
                }
                catch (InvocationTargetException e)
                {
                    throw e.getCause();
                }
            }), Connection.class, null);
        }
        return oracleLike(DriverManager.getConnection(getSetting("db.url"), getSetting("db.user"), getSetting("db.password")), Connection.class, null);
    }

    /** Wraps a connection, its statements, their result sets and the sets' metadata (pSql: a prepared statement's SQL). */
    private static <T> T oracleLike(Object pTarget, Class<T> pType, String pSql)
    {
        InvocationHandler lHandler = (lProxy, lMethod, lArgs) -> {
            String lName = lMethod.getName();
            if (pTarget instanceof PreparedStatement && "executeUpdate".equals(lName) && lArgs == null && pSql.trim().toUpperCase().startsWith("SELECT"))
            {
                ((PreparedStatement) pTarget).execute();
                return -1;
            }
            if (pTarget instanceof ResultSetMetaData && "getColumnTypeName".equals(lName))
            {
                return oracleTypeName((ResultSetMetaData) pTarget, (Integer) lArgs[0]);
            }
            Object lResult;
            try
            {
                lResult = lMethod.invoke(pTarget, lArgs);
            }
            catch (InvocationTargetException e)
            {
                throw e.getCause();
            }
            if (lResult instanceof CallableStatement)
            {
                return oracleLike(lResult, CallableStatement.class, (String) lArgs[0]);
            }
            if (lResult instanceof PreparedStatement)
            {
                return oracleLike(lResult, PreparedStatement.class, (String) lArgs[0]);
            }
            if (lResult instanceof Statement)
            {
                return oracleLike(lResult, Statement.class, null);
            }
            if (lResult instanceof ResultSet)
            {
                return oracleLike(lResult, ResultSet.class, null);
            }
            return lResult instanceof ResultSetMetaData ? oracleLike(lResult, ResultSetMetaData.class, null) : lResult;
        };
        return pType.cast(Proxy.newProxyInstance(IwConnectionManager.class.getClassLoader(), new Class<?>[] {pType}, lHandler));
    }

    /** Oracle's name of a column's type: H2's DATE (a TIMESTAMP(0) in Oracle mode) is DATE, its numeric types NUMBER. */
    private static String oracleTypeName(ResultSetMetaData pMeta, int pColumn) throws SQLException
    {
        String lType = pMeta.getColumnTypeName(pColumn);
        switch (lType)
        {
            case "CHARACTER VARYING": return "VARCHAR2";
            case "CHARACTER": return "CHAR";
            case "CHARACTER LARGE OBJECT": return "CLOB";
            case "NUMERIC": case "DECIMAL": case "INTEGER": case "BIGINT": case "SMALLINT": case "TINYINT": case "DOUBLE PRECISION": return "NUMBER";
            case "TIMESTAMP": return pMeta.getScale(pColumn) == 0 ? "DATE" : lType;
            default: return lType;
        }
    }
}
