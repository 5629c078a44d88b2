/* Stand-in for the platform's com.ixleto.workflow.calendar.CalendarService: working days of a calendar, from its weekends and
   holidays (OW_CALENDAR, OW_HOLIDAY), and a source's business date (OW_SOURCE). */
package com.ixleto.workflow.calendar;

import com.ixleto.iwapp.IwConnectionManager;
import com.ixleto.workflow.cache.CacheTableAccessor;
import com.ixleto.workflow.entity.Calendar_Entity;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;

public class CalendarService
{
    private static Calendar_Entity calendar(String pCalendarCode)
    {
        Calendar_Entity lCalendar = (Calendar_Entity) new CacheTableAccessor().getRowFromCache(pCalendarCode, "OW_CALENDAR");
        if (lCalendar == null)
        {
            throw new IllegalArgumentException("No calendar " + pCalendarCode);
        }
        return lCalendar;
    }

    private static Calendar day(Date pDate)
    {
        Calendar lDay = Calendar.getInstance();
        lDay.setTime(pDate);
        lDay.set(Calendar.HOUR_OF_DAY, 0);
        lDay.set(Calendar.MINUTE, 0);
        lDay.set(Calendar.SECOND, 0);
        lDay.set(Calendar.MILLISECOND, 0);
        return lDay;
    }

    public boolean isDateWeekend(String pCalendarCode, Date pDate)
    {
        return calendar(pCalendarCode).getWeekends().contains(day(pDate).get(Calendar.DAY_OF_WEEK));
    }

    public boolean isDateHoliday(String pCalendarCode, Date pDate)
    {
        return calendar(pCalendarCode).getHolidays().containsKey(day(pDate).getTime());
    }

    private static boolean isWorkingDay(Calendar_Entity pCalendar, Calendar pDay)
    {
        return !pCalendar.getWeekends().contains(pDay.get(Calendar.DAY_OF_WEEK)) && !pCalendar.getHolidays().containsKey(pDay.getTime());
    }

    private static Timestamp step(String pCalendarCode, Date pDate, int pDirection)
    {
        Calendar_Entity lCalendar = calendar(pCalendarCode);
        Calendar lDay = day(pDate);
        do
        {
            lDay.add(Calendar.DATE, pDirection);
        }
        while (!isWorkingDay(lCalendar, lDay));
        return new Timestamp(lDay.getTimeInMillis());
    }

    /** The first working day after the date. */
    public Timestamp getNextWorkingDay(String pCalendarCode, Date pDate)
    {
        return step(pCalendarCode, pDate, 1);
    }

    /** The last working day before the date. */
    public Timestamp getPrevWorkingDay(String pCalendarCode, Date pDate)
    {
        return step(pCalendarCode, pDate, -1);
    }

    /** The business date of the source (OW_SOURCE.BUSINESS_DATE), today when none is set. */
    public Timestamp getBusinessDateForSource(String pSourceCode) throws SQLException
    {
        try (Connection lCon = IwConnectionManager.getConnection();
             PreparedStatement lPs = lCon.prepareStatement("SELECT BUSINESS_DATE FROM OW_SOURCE WHERE SOURCE_CODE = ?"))
        {
            lPs.setString(1, pSourceCode);
            try (ResultSet lRs = lPs.executeQuery())
            {
                Date lDate = lRs.next() && lRs.getDate(1) != null ? lRs.getDate(1) : new Date();
                return new Timestamp(day(lDate).getTimeInMillis());
            }
        }
    }
}
