/* Stand-in for the platform's com.ixleto.iwapp.IwConnectionManager: JDBC connections to the database named in database.properties
   (H2 in Oracle mode standing in for Oracle); a system property of the same name overrides each setting. */
package com.ixleto.iwapp;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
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
    }

    /** A database setting (db.url, db.user, db.password): the system property if set, else database.properties. */
    public static String getSetting(String pName)
    {
        return System.getProperty(pName, SETTINGS.getProperty(pName));
    }

    public static Connection getConnection() throws SQLException
    {
        return DriverManager.getConnection(getSetting("db.url"), getSetting("db.user"), getSetting("db.password"));
    }
}
