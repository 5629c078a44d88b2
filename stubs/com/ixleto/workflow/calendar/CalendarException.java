/* Stand-in for the platform's com.ixleto.workflow.calendar.CalendarException: the calendar service's checked exception. */
package com.ixleto.workflow.calendar;

public class CalendarException extends Exception
{
    private static final long serialVersionUID = 1L;

    public CalendarException(String pMessage)
    {
        super(pMessage);
    }
}
