/* Stand-in for the platform's com.ixleto.workflow.entity.Source_Entity: a transaction source (OW_SOURCE row) and its calendar. */
package com.ixleto.workflow.entity;

public class Source_Entity
{
    private final String calendarCode;

    public Source_Entity(String pCalendarCode)
    {
        calendarCode = pCalendarCode;
    }

    public String getCalendarCode() { return calendarCode; }
}
