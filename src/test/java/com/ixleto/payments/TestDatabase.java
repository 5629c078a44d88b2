package com.ixleto.payments;

import com.ixleto.iwapp.IwConnectionManager;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.StringJoiner;

/** The tests' reads and writes of the database the stand-ins use (IwConnectionManager), each on a connection of its own. */
public final class TestDatabase
{
    private TestDatabase()
    {
    }

    /** The first column of the first row, null when there is none. */
    public static String value(String pSql) throws Exception
    {
        // Null is returned both when there is no row and when the first column holds SQL NULL, so
        // callers cannot tell the two apart.
        try (Connection lCon = IwConnectionManager.getConnection(); ResultSet lRs = lCon.createStatement().executeQuery(pSql))
        {
            return lRs.next() ? lRs.getString(1) : null;
        }
    }

    /** Every value of every row, in order, joined by "/". */
    public static String values(String pSql) throws Exception
    {
        return join(pSql, "/");
    }

    /** The rows joined by ";", the columns of a row by "/". */
    public static String rows(String pSql) throws Exception
    {
        return join(pSql, ";");
    }

    /**
     * An empty result gives "", and a SQL NULL is written as "null" by String.valueOf. With "/" as
     * the row separator, as values() passes it, row and column boundaries look the same.
     */
    private static String join(String pSql, String pRowSeparator) throws Exception
    {
        try (Connection lCon = IwConnectionManager.getConnection(); ResultSet lRs = lCon.createStatement().executeQuery(pSql))
        {
            StringJoiner lRows = new StringJoiner(pRowSeparator);
            while (lRs.next())
            {
                StringJoiner lCols = new StringJoiner("/");
                for (int i = 1; i <= lRs.getMetaData().getColumnCount(); i++)
                {
                    lCols.add(String.valueOf(lRs.getObject(i)));
                }
                lRows.add(lCols.toString());
            }
            return lRows.toString();
        }
    }

    /** The number in the first column of the first row. */
    public static int count(String pSql) throws Exception
    {
        try (Connection lCon = IwConnectionManager.getConnection(); ResultSet lRs = lCon.createStatement().executeQuery(pSql))
        {
            lRs.next();
            return lRs.getInt(1);
        }
    }

    /**
     * Runs one statement of any kind and drops the count it returns.
     */
    public static void update(String pSql) throws Exception
    {
        try (Connection lCon = IwConnectionManager.getConnection())
        {
            lCon.createStatement().executeUpdate(pSql);
        }
    }
}
