/* Stand-in for the platform's com.ixleto.workflow.cache.CacheTableAccessor: rows of the platform's master tables by key, read from
   the database: products (OW_ITEMTYPE), calendars (OW_CALENDAR + OW_HOLIDAY), sources (OW_SOURCE), entities (OW_ENTITY),
   countries (OW_COUNTRY) and currencies (ISO_CURRENCY). */
package com.ixleto.workflow.cache;

import com.ixleto.iwapp.IwConnectionManager;
import com.ixleto.workflow.entity.Calendar_Entity;
import com.ixleto.workflow.entity.Country_Entity;
import com.ixleto.workflow.entity.Entity_Entity;
import com.ixleto.workflow.entity.Holiday_Entity;
import com.ixleto.workflow.entity.Product_Entity;
import com.ixleto.workflow.entity.Source_Entity;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

public class CacheTableAccessor
{
    public Object getRowFromCache(int pKey, String pTable)
    {
        return getRowFromCache(String.valueOf(pKey), pTable);
    }

    /** The row of the table with that key as its entity object, or null when there is none. */
    public Object getRowFromCache(String pKey, String pTable)
    {
        String lTable = pTable.toUpperCase();
        try (Connection lCon = IwConnectionManager.getConnection())
        {
            if (lTable.equals("OW_ITEMTYPE"))
            {
                String[] lRow = row(lCon, "SELECT ITEMTYPELABEL FROM OW_ITEMTYPE WHERE ITEMTYPEID = ?", pKey);
                return lRow == null ? null : new Product_Entity(lRow[0]);
            }
            if (lTable.equals("OW_CALENDAR"))
            {
                return calendar(lCon, pKey);
            }
            if (lTable.equals("OW_SOURCE"))
            {
                String[] lRow = row(lCon, "SELECT CALENDAR_CODE FROM OW_SOURCE WHERE SOURCE_CODE = ?", pKey);
                return lRow == null ? null : new Source_Entity(lRow[0]);
            }
            if (lTable.equals("OW_ENTITY"))
            {
                String[] lRow = row(lCon, "SELECT ENTITY_LABEL FROM OW_ENTITY WHERE ENTITY_ID = ?", pKey);
                return lRow == null ? null : new Entity_Entity(lRow[0]);
            }
            if (lTable.equals("OW_COUNTRY"))
            {
                String[] lRow = row(lCon, "SELECT COUNTRY_NAME, SHORT_NAME FROM OW_COUNTRY WHERE COUNTRY_CODE = ?", pKey);
                return lRow == null ? null : new Country_Entity(lRow[0], lRow[1]);
            }
            throw new IllegalArgumentException("No cached table " + pTable);
        }
        catch (SQLException e)
        {
            throw new IllegalStateException("Cache read of " + pTable + " failed", e);
        }
    }

    /** The codes of a cached table (ISO_CURRENCY: the currency codes). */
    public List<String> getArrListTableFromCache(String pTable) throws SQLException
    {
        List<String> lCodes = new ArrayList<String>();
        try (Connection lCon = IwConnectionManager.getConnection();
             PreparedStatement lPs = lCon.prepareStatement("SELECT CURRENCY_CODE FROM ISO_CURRENCY ORDER BY CURRENCY_CODE");
             ResultSet lRs = lPs.executeQuery())
        {
            while (lRs.next())
            {
                lCodes.add(lRs.getString(1));
            }
        }
        return lCodes;
    }

    /** Loads a cached table; the rows are read on each lookup, so this only checks the table is there. */
    public void getTableFromCache(String pTable) throws SQLException
    {
        getArrListTableFromCache(pTable);
    }

    private static String[] row(Connection pCon, String pSql, String pKey) throws SQLException
    {
        try (PreparedStatement lPs = pCon.prepareStatement(pSql))
        {
            lPs.setString(1, pKey);
            try (ResultSet lRs = lPs.executeQuery())
            {
                if (!lRs.next())
                {
                    return null;
                }
                String[] lRow = new String[lRs.getMetaData().getColumnCount()];
                for (int i = 0; i < lRow.length; i++)
                {
                    lRow[i] = lRs.getString(i + 1);
                }
                return lRow;
            }
        }
    }

    private static Calendar_Entity calendar(Connection pCon, String pCode) throws SQLException
    {
        SimpleDateFormat lFormat = new SimpleDateFormat("dd/MM/yyyy");
        String lDescription;
        String lDetails;
        String lStart;
        String lEnd;
        List<Integer> lWeekends = new ArrayList<Integer>();
        try (PreparedStatement lPs = pCon.prepareStatement("SELECT DESCRIPTION, CAL_DETAILS, START_DATE, END_DATE, WEEKENDS FROM OW_CALENDAR WHERE CALENDAR_CODE = ?"))
        {
            lPs.setString(1, pCode);
            try (ResultSet lRs = lPs.executeQuery())
            {
                if (!lRs.next())
                {
                    return null;
                }
                lDescription = lRs.getString(1);
                lDetails = lRs.getString(2);
                lStart = lFormat.format(lRs.getDate(3));
                lEnd = lFormat.format(lRs.getDate(4));
                if (lRs.getString(5) != null)
                {
                    for (String lDay : lRs.getString(5).split(","))
                    {
                        lWeekends.add(Integer.valueOf(lDay.trim()));
                    }
                }
            }
        }
        TreeMap<Date, Holiday_Entity> lHolidays = new TreeMap<Date, Holiday_Entity>();
        try (PreparedStatement lPs = pCon.prepareStatement("SELECT HOLIDAY_DATE, DESCRIPTION FROM OW_HOLIDAY WHERE CALENDAR_CODE = ?"))
        {
            lPs.setString(1, pCode);
            try (ResultSet lRs = lPs.executeQuery())
            {
                while (lRs.next())
                {
                    lHolidays.put(new Date(lRs.getDate(1).getTime()), new Holiday_Entity(lRs.getString(2)));
                }
            }
        }
        return new Calendar_Entity(lDescription, lDetails, lStart, lEnd, lWeekends, lHolidays);
    }
}
