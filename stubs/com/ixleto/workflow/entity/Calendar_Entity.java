/* Stand-in for the platform's com.ixleto.workflow.entity.Calendar_Entity: a holiday calendar (OW_CALENDAR with its OW_HOLIDAY rows). */
package com.ixleto.workflow.entity;

import java.util.Date;
import java.util.List;
import java.util.TreeMap;

public class Calendar_Entity
{
    private final String description;
    private final String calDetails;
    private final String startDate;
    private final String endDate;
    private final List<Integer> weekends;
    private final TreeMap<Date, Holiday_Entity> holidays;

    /** pStartDate and pEndDate as dd/MM/yyyy; pWeekends as java.util.Calendar day-of-week numbers. */
    public Calendar_Entity(String pDescription, String pCalDetails, String pStartDate, String pEndDate, List<Integer> pWeekends,
                           TreeMap<Date, Holiday_Entity> pHolidays)
    {
        description = pDescription;
        calDetails = pCalDetails;
        startDate = pStartDate;
        endDate = pEndDate;
        weekends = pWeekends;
        holidays = pHolidays;
    }

    public String getDescription() { return description; }
    public String getCalDetails() { return calDetails; }
    public String getStartDate() { return startDate; }
    public String getEndDate() { return endDate; }
    public List<Integer> getWeekends() { return weekends; }
    public TreeMap<Date, Holiday_Entity> getHolidays() { return holidays; }
}
