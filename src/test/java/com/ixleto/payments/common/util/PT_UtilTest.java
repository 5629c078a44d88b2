package com.ixleto.payments.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleto.iwapp.IwConnectionManager;
import com.ixleto.payments.api.PT_BPSCacheAccessor;
import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.data.PT_TrxUtil_DS;

import java.sql.Connection;
import java.sql.Statement;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The date and sequence helpers the payment jobs use: working days, business date, value-date days, formats, references. */
class PT_UtilTest
{
    /**
     * Weekend days use java.util.Calendar numbering (1 Sunday, 6 Friday, 7 Saturday), as the
     * weekend assertions below show.
     */
    private static final String SAT_SUN = "UT_CAL_SATSUN";
    private static final String FRI_SAT = "UT_CAL_FRISAT";

    @BeforeAll
    static void calendars() throws Exception
    {
        try (Connection lCon = IwConnectionManager.getConnection(); Statement lSt = lCon.createStatement())
        {
            // MERGE with KEY lets this setup run again on the same database without duplicate-key
            // failures.
            lSt.execute("MERGE INTO OW_CALENDAR (CALENDAR_CODE, DESCRIPTION, CAL_DETAILS, START_DATE, END_DATE, WEEKENDS) KEY (CALENDAR_CODE)"
                    + " VALUES ('" + SAT_SUN + "', 'Util test calendar', NULL, DATE '2031-01-01', DATE '2032-12-31', '1,7'),"
                    + " ('" + FRI_SAT + "', 'Util test Gulf calendar', NULL, DATE '2031-01-01', DATE '2032-12-31', '6,7')");
            // 2031-02-03 is the Monday after the month-end Friday, so one step crosses a weekend
            // and a holiday.
            lSt.execute("MERGE INTO OW_HOLIDAY (CALENDAR_CODE, HOLIDAY_DATE, DESCRIPTION) KEY (CALENDAR_CODE, HOLIDAY_DATE)"
                    + " VALUES ('" + SAT_SUN + "', DATE '2031-02-03', 'Bank holiday'), ('" + SAT_SUN + "', DATE '2032-01-01', 'New Year')");
            // UR has no business date, so it falls back to today like the unknown country UZ.
            lSt.execute("MERGE INTO OW_COUNTRY (COUNTRY_CODE, COUNTRY_NAME, SHORT_NAME, BUSINESS_DATE) KEY (COUNTRY_CODE)"
                    + " VALUES ('UQ', 'Util test land', 'UTL', DATE '2031-01-31'), ('UR', 'Util test land 2', 'UT2', NULL)");
        }
    }

    /**
     * Midnight in the JVM's zone, matching how the helpers return a date without a time.
     */
    private static Date day(String pIso)
    {
        return Date.from(LocalDate.parse(pIso).atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    private static Date at(String pIso, int pHour)
    {
        // The hour is added in milliseconds, for example 15 hours = 54,000,000 ms past midnight.
        return new Date(day(pIso).getTime() + pHour * 3600000L);
    }

    @Test
    void nextWorkingDaySkipsTheCalendarsWeekendsAndHolidays() throws Exception
    {
        // month end on a Friday: Saturday, Sunday and the Monday holiday are skipped
        assertEquals(day("2031-02-04"), PT_BPSCacheAccessor.mGetNextWorkingDay(SAT_SUN, day("2031-01-31")));
        // from a weekend day with a time of day: the next working day, at midnight
        assertEquals(day("2031-02-04"), PT_BPSCacheAccessor.mGetNextWorkingDay(SAT_SUN, at("2031-02-01", 15)));
        // year end: the New Year holiday is skipped
        assertEquals(day("2032-01-02"), PT_BPSCacheAccessor.mGetNextWorkingDay(SAT_SUN, day("2031-12-31")));
        // the weekend is the calendar's own: Thursday is followed by Friday or, on a Friday/Saturday calendar, by Sunday
        assertEquals(day("2031-01-31"), PT_BPSCacheAccessor.mGetNextWorkingDay(SAT_SUN, day("2031-01-30")));
        // On the Friday/Saturday calendar, Friday the 31st and Saturday the 1st are skipped,
        // giving Sunday the 2nd.
        assertEquals(day("2031-02-02"), PT_BPSCacheAccessor.mGetNextWorkingDay(FRI_SAT, day("2031-01-30")));

        assertTrue(PT_BPSCacheAccessor.mIsDateWeekend(SAT_SUN, day("2031-02-01")));
        assertFalse(PT_BPSCacheAccessor.mIsDateWeekend(SAT_SUN, day("2031-01-31")));
        assertTrue(PT_BPSCacheAccessor.mIsDateWeekend(FRI_SAT, day("2031-01-31")));
        // The time of day is ignored: 10:00 on a holiday still counts as the holiday.
        assertTrue(PT_BPSCacheAccessor.mIsDateHoliday(SAT_SUN, at("2031-02-03", 10)));
        assertFalse(PT_BPSCacheAccessor.mIsDateHoliday(SAT_SUN, day("2031-02-04")));
        // Holidays belong to one calendar; FRI_SAT has none, even on SAT_SUN's holiday date.
        assertFalse(PT_BPSCacheAccessor.mIsDateHoliday(FRI_SAT, day("2031-02-03")));

        // the holiday list the value-date check searches for the value date
        assertEquals(Arrays.asList(day("2031-02-03"), day("2032-01-01")), PT_BPSCacheAccessor.mGetHolidayList(SAT_SUN));
        // A calendar without holidays gives an empty list, not null.
        assertTrue(PT_BPSCacheAccessor.mGetHolidayList(FRI_SAT).isEmpty());

        // the holiday feed's view of the calendar: weekends joined, dd/MM/yyyy bounds back to dates
        Map<String, Object> lCache = PT_BPSCacheAccessor.mGetCalendarCache(SAT_SUN);
        assertEquals("Util test calendar", lCache.get("CALENDAR_NAME"));
        assertEquals("1,7", lCache.get("WEEKENDS"));
        // The bounds come back as java.sql.Date, so they are compared with java.sql.Date and not
        // with day().
        assertEquals(java.sql.Date.valueOf("2031-01-01"), lCache.get("CAL_START_DATE"));
        assertEquals(java.sql.Date.valueOf("2032-12-31"), lCache.get("CAL_END_DATE"));
        // An unknown calendar gives null rather than an empty map.
        assertNull(PT_BPSCacheAccessor.mGetCalendarCache("UT_CAL_NONE"));
    }

    @Test
    void businessDateOfACountryRollsToItsNextWorkingDay() throws Exception
    {
        Timestamp lBusinessDate = PT_TrxUtil_DS.mGetBusinessDate("UQ");
        // The stored DATE comes back as a Timestamp at midnight.
        assertEquals(Timestamp.valueOf("2031-01-31 00:00:00"), lBusinessDate);
        assertEquals(day("2031-02-04"), PT_BPSCacheAccessor.mGetNextWorkingDay(SAT_SUN, lBusinessDate));
        // no business date set, or no such country: today
        Timestamp lToday = Timestamp.valueOf(LocalDate.now().atStartOfDay());
        // Today is taken at midnight, so it compares equal to the fallback business date.
        assertEquals(lToday, PT_TrxUtil_DS.mGetBusinessDate("UR"));
        assertEquals(lToday, PT_TrxUtil_DS.mGetBusinessDate("UZ"));
    }

    @Test
    void valueDateDaysAndDateFormats() throws Exception
    {
        // back value: business date less value date; future value: value date less business date, across the month end
        assertEquals(3, PT_Util.mCalNoOfDaysBetweenDates(day("2031-01-31"), day("2031-01-28")));
        // 4 Feb less 31 Jan is 4 days, counted across the month end.
        assertEquals(4, PT_Util.mCalNoOfDaysBetweenDates(day("2031-02-04"), day("2031-01-31")));
        assertEquals(0, PT_Util.mCalNoOfDaysBetweenDates(day("2031-01-31"), day("2031-01-31")));
        // dates the wrong way round, or missing: -1, never more than a term
        assertEquals(-1, PT_Util.mCalNoOfDaysBetweenDates(day("2031-01-28"), day("2031-01-31")));
        // A missing date gives -1 rather than throwing.
        assertEquals(-1, PT_Util.mCalNoOfDaysBetweenDates(null, day("2031-01-31")));

        // the next working day offered for a holiday value date, in the manual transaction's format
        assertEquals("04/02/2031", PT_Util.mAddDateToString(PT_BPSCacheAccessor.mGetNextWorkingDay(SAT_SUN, day("2031-02-01")),
                PT_Constants.MANUALTRX_DATE_FORMAT));
        // a file's creation date-time, and one that does not parse
        assertEquals("2031-01-31 17:45:09", DateUtil.convertDate("2031-01-31T17:45:09", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss"));
        // An input that does not match the pattern gives null rather than an exception.
        assertNull(DateUtil.convertDate("31/01/2031", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss"));
        // the IMAD's cycle date: yyyy-MM-dd with the dashes taken out
        assertEquals("20310131", PT_Util.mAddListToString(PT_Util.mAddStringToList("2031-01-31", "-")));
        // the CHIPS message's server time: HHmmss, two digits each
        LocalTime lBefore = LocalTime.now().withNano(0);
        // The parse fails unless the value is exactly six digits, two each for hours, minutes and
        // seconds.
        LocalTime lServerTime = LocalTime.parse(PT_Util.mGetServerTime(), DateTimeFormatter.ofPattern("HHmmss"));
        // The nanoseconds are dropped from the lower bound because the server time carries whole
        // seconds only.
        assertTrue(!lServerTime.isBefore(lBefore) && !lServerTime.isAfter(LocalTime.now()), lServerTime.toString());
    }

    @Test
    void referenceSequencesIncrementAndArePaddedToTheirWidth() throws Exception
    {
        // Two calls in a row differ by one; this holds only while nothing else draws from the
        // sequence in between.
        long lPayRef = Long.parseLong(PT_TrxUtil.mGetPayRefSeq());
        assertEquals(lPayRef + 1, Long.parseLong(PT_TrxUtil.mGetPayRefSeq()));
        long lBatch = Long.parseLong(PT_TrxUtil_DS.mGetBatchIdSeq());
        assertEquals(lBatch + 1, Long.parseLong(PT_TrxUtil_DS.mGetBatchIdSeq()));

        // as the CHIPS PSN, Fedwire IMAD and sender-supplied information are made: next value, zeros in front
        String lPsn = PT_TrxUtil_DS.mGetCHIPSPSNSeq();
        // Six zeros mean a width of seven, so the PSN is seven characters long.
        String lPaddedPsn = PT_Util.mConcatSeqWithNo("000000", lPsn, "true");
        assertEquals(7, lPaddedPsn.length());
        assertEquals(Long.parseLong(lPsn), Long.parseLong(lPaddedPsn));
        assertEquals(Long.parseLong(lPsn) + 1, Long.parseLong(PT_TrxUtil_DS.mGetCHIPSPSNSeq()));
        String lImad = PT_TrxUtil_DS.mGetIMADSeq();
        assertEquals(String.format("%06d", Long.parseLong(lImad)), PT_Util.mConcatSeqWithNo("00000", lImad, "true"));
        String lSenderInfo = PT_TrxUtil_DS.mGetSenderSuppInfoSeq();
        assertEquals(String.format("%08d", Long.parseLong(lSenderInfo)), PT_Util.mConcatSeqWithNo("0000000", lSenderInfo, "true"));

        // padding: the zeros given are one short of the width; a full or wider number is kept whole
        assertEquals("0000005", PT_Util.mConcatSeqWithNo("000000", "5", "true"));
        // A value already as wide as the width, or wider, is not cut.
        assertEquals("1234567", PT_Util.mConcatSeqWithNo("000000", "1234567", "true"));
        assertEquals("12345678", PT_Util.mConcatSeqWithNo("000000", "12345678", "true"));
        // "false" puts the zeros after the value: "42" plus four zeros fills width six.
        assertEquals("420000", PT_Util.mConcatSeqWithNo("00000", "42", "false"));
        // no sequence value read: no reference
        assertNull(PT_Util.mConcatSeqWithNo("000000", null, "true"));
    }
}
