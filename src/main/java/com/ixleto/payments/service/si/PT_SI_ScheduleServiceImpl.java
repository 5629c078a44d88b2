/*
 * Builds date schedules from a request object. It validates the request, resolves a calendar code
 * by falling back from branch to location to country, and fills a missing end date from the cached
 * calendar. It then generates raw run dates for a daily, weekly, monthly or yearly frequency and
 * passes each one through getScheduleDate to get the final schedule dates. The request object is
 * the shared state: calculateSchedule writes the calendar code, raw dates, schedule dates and a
 * holiday/weekend flag list back into it. It also overwrites the end date with the first generated
 * date past the last one kept. insertSISchedule hands a finished object to a data-source class,
 * which stores it on the caller's connection.
 */
package com.ixleto.payments.service.si;

import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.util.PT_CalendarService;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.exception.PT_Exception;
import com.ixleto.payments.service.si.data.PT_SI_Schedule_DS;
import com.ixleto.payments.service.si.vo.PT_SI_ScheduleVO;
import com.ixleto.workflow.cache.CacheTableAccessor;
import com.ixleto.workflow.entity.Calendar_Entity;

import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

/**
 * Uses the inherited ptScheduleDAO for calendar-code lookups and the inherited getScheduleDate to
 * turn each raw date into a schedule date.
 */
public class PT_SI_ScheduleServiceImpl extends PT_CalendarService implements
	PT_SI_ScheduleService {
    /**
     * One logger shared by all instances; debug output traces each intermediate date, and fatal is
     * used where calculateSchedule and insertSISchedule catch errors.
     */
    private static PT_Logger mPwLog = PT_Logger
	    .getInstance(PT_SI_ScheduleServiceImpl.class.getName());

    /**
     * Prepares the request without generating any dates. It rejects a missing start date or
     * frequency with PTSCHEDULE_506 and fills the calendar code from the branch when none is set.
     * When there is neither an end date nor a transaction count, it takes the end date from the
     * calendar's cached row. The same object is returned after being changed in place.
     */
    public PT_SI_ScheduleVO getSchedule(PT_SI_ScheduleVO pSIScheduleVO)
	    throws PT_Exception {
	// The check runs before the try, so the missing-field PT_Exception is thrown directly and
	// never passes through the catch below.
	boolean lisMandatoryCheck = isMandatoryCheck(pSIScheduleVO);
	String calendarCode=null;
        SimpleDateFormat dateFormat = null;
        if (lisMandatoryCheck) {
	    throw new PT_Exception(PT_Constants.PTSCHEDULE_506);
	}
       try
        {
            // The cached calendar row holds its end date as text in day/month/year order, so it is
            // parsed with this pattern; text in another layout makes parse throw ParseException,
            // which the catch wraps in a RuntimeException.
            dateFormat = new SimpleDateFormat("dd/MM/yyyy");
          calendarCode = pSIScheduleVO.getMCalendarCode();
        
        if (calendarCode == null) {
	    // Writing the resolved code back means a later call on the same object skips the DAO
	    // lookups, since both public methods resolve only when the code is null.
	    calendarCode = getCalendarCode(pSIScheduleVO.getMBranchCode());
	    mPwLog.debug("calendarCode ::: " + calendarCode);
	    pSIScheduleVO.setMCalendarCode(calendarCode);
	}
        // without an end date or a transaction count, the calendar's end date is used
        if(pSIScheduleVO.getMEndDate()==null&&pSIScheduleVO.getMNoOfTrans()==0)
        {
                CacheTableAccessor cacheTable = new CacheTableAccessor();
                // The calendar code is the key into the cached ow_calendar table; the cast expects
                // that table's rows to be Calendar_Entity objects.
                Calendar_Entity calendarEntity=(Calendar_Entity)cacheTable.getRowFromCache(calendarCode, "ow_calendar");
                pSIScheduleVO.setMEndDate(dateFormat.parse(calendarEntity.getEndDate()));

        }
        }
        catch (Exception e)
        {
            // A PT_Exception such as PTSCHEDULE_501 from getCalendarCode passes through unchanged;
            // any other checked failure, such as a parse error, is rethrown unchecked with the
            // original as its cause.
            if (e instanceof PT_Exception) {
                throw (PT_Exception) e;
            }
            throw new RuntimeException(e);
        }
	return pSIScheduleVO;
    }

    /**
     * Runs the full pipeline: the same validation and end-date defaulting as getSchedule, then raw
     * dates from calculateDateByFrequecy, then schedule dates from calculateScheduleDate. The
     * order matters because the first step also replaces the end date, and calculateScheduleDate
     * reads both the raw dates and that new end date from the object.
     */
    @Override
    public PT_SI_ScheduleVO calculateSchedule(PT_SI_ScheduleVO pSIScheduleVO)
	    throws PT_Exception {
	String calendarCode;
	boolean lisMandatoryCheck = false;
	try
        {
	    // Unlike in getSchedule, the check sits inside the try, so a missing-field PT_Exception is
	    // logged as fatal before being rethrown.
	    lisMandatoryCheck = isMandatoryCheck(pSIScheduleVO);
	    if (lisMandatoryCheck) {
		throw new PT_Exception(PT_Constants.PTSCHEDULE_506);
	    }
	    calendarCode = pSIScheduleVO.getMCalendarCode();
	    if (calendarCode == null) {
		calendarCode = getCalendarCode(pSIScheduleVO.getMBranchCode());
		mPwLog.debug("calendarCode ::: " + calendarCode);
		pSIScheduleVO.setMCalendarCode(calendarCode);
	    }
            // Without this default, calculateDateByFrequecy would reject a request with a count of
            // zero and no end date with PTSCHEDULE_502.
            if(pSIScheduleVO.getMEndDate()==null&&pSIScheduleVO.getMNoOfTrans()==0)
            {
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                CacheTableAccessor cacheTable = new CacheTableAccessor();
                Calendar_Entity calendarEntity=(Calendar_Entity)cacheTable.getRowFromCache(calendarCode, "ow_calendar");
                pSIScheduleVO.setMEndDate(dateFormat.parse(calendarEntity.getEndDate()));
             
            }
	    // Must run before the next line: it fills the raw dates and overwrites the end date with
	    // the first date past the last one kept.
	    pSIScheduleVO.setCalculateDates(calculateDateByFrequecy(pSIScheduleVO));
	    pSIScheduleVO.setScheduleDates(calculateScheduleDate(pSIScheduleVO));
	    mPwLog.debug("schedule list :: " + pSIScheduleVO.getScheduleDates());
	} catch (Exception e) {
            // Each failure, including validation errors, is logged here before being rethrown;
            // non-PT exceptions are wrapped in a RuntimeException.
            mPwLog.fatal("excpetion in calculateSchedule ",e);
            if (e instanceof PT_Exception) {
                throw (PT_Exception) e;
            }
            throw new RuntimeException(e);
	}

	return pSIScheduleVO;
    }

    /**
     * Returns the first non-empty code among the branch's own calendar, its location's and its
     * country's. branchDetails holds the branch calendar at index 0 and the location and country
     * keys at 1 and 2. An unknown branch (null details), or all three codes empty, ends in
     * PTSCHEDULE_501, so a returned code is never null or empty.
     */
    public String getCalendarCode(String branchCode) throws PT_Exception {
	String calendarCode = null;
	String branchDetails[] = ptScheduleDAO.getBranchDetails(branchCode);
	if (branchDetails != null) {
	    // branch calendar first, then location, then country
	    calendarCode = branchDetails[0];
	    mPwLog.debug("calendar code in getCalendarCode ::: $$ "
		    + calendarCode);
	    // Empty strings count as missing, so a blank branch calendar still falls back to the
	    // location and then the country.
	    if (calendarCode == null || "".equals(calendarCode)) {
		calendarCode = ptScheduleDAO
			.getLocationCalendareCode(branchDetails[1]);
	    }
	    if (calendarCode == null || "".equals(calendarCode)) {
		calendarCode = ptScheduleDAO
			.getCountryCalendareCode(branchDetails[2]);
	    }

	}

	if (calendarCode == null || "".equals(calendarCode)) {
	    throw new PT_Exception(PT_Constants.PTSCHEDULE_501);
	}
	return calendarCode;
    }

    /**
     * Generates the raw run dates in two phases. First it picks the first date from the frequency
     * and its parameters. Then it repeats an advance step, either while the date is not after the
     * end date or a fixed number of times. The parameter map is dereferenced before any null check
     * (its WEEK entry is logged), so it must not be null. As a side effect, the end date is
     * replaced by the date that would have followed the last one returned.
     */
    private List<Date> calculateDateByFrequecy(PT_SI_ScheduleVO pSIScheduleVO)
	    throws PT_Exception {
	ArrayList<Date> larrListfrequency = new ArrayList<Date>();
	// The start date remains the first date for DAILY, for each frequency with an empty parameter
	// map, and for any frequency value not matched below.
	Date calDate = pSIScheduleVO.getMStartDate();
	mPwLog.debug("Inside calculateDateByFrequency ()"
		+ pSIScheduleVO.getMFrequency());
	mPwLog.debug("Start Date =" + pSIScheduleVO.getMStartDate());
	mPwLog.debug("Selected Week ="
		+ pSIScheduleVO.getMFrequencyParameter().get("WEEK"));
	mPwLog.debug("Interval Span =" + pSIScheduleVO.getMIntervalSpan());
	// For WEEKLY with WEEKDAY, the weekday is set inside the start date's calendar week, whose
	// bounds follow the default locale's first day of week. A result on or before the start moves
	// one week ahead. E.g. with weeks starting Sunday, a Wednesday start with WEEKDAY Monday gives
	// that week's Monday, which is earlier, so the first date is the following Monday.
	if (pSIScheduleVO.getMFrequency().equalsIgnoreCase("WEEKLY")
		&& pSIScheduleVO.getMFrequencyParameter().size() != 0
		&& pSIScheduleVO.getMFrequencyParameter().containsKey(
			"WEEKDAY")) {
	    Calendar lcal = Calendar.getInstance();
	    lcal.setTime(pSIScheduleVO.getMStartDate());
	    lcal
		    .set(Calendar.DAY_OF_WEEK, pSIScheduleVO
			    .getMFrequencyParameter().get("WEEKDAY"));
	    calDate = lcal.getTime();
	    mPwLog.debug("Calculated date =" + calDate);
	    if (calDate.before(pSIScheduleVO.getMStartDate())
		    || calDate.equals(pSIScheduleVO.getMStartDate())) {
		int span = 0;
		mPwLog.debug("Resetting date");
		calDate = getDate(calDate, pSIScheduleVO.getMFrequency(), span);
	    }
	   
	} else if (pSIScheduleVO.getMFrequency().equalsIgnoreCase("WEEKLY")
		&& pSIScheduleVO.getMFrequencyParameter().size() == 0) {
	    Calendar lCal = Calendar.getInstance();
	    lCal.setTime(pSIScheduleVO.getMStartDate());
	    calDate = lCal.getTime();
	    mPwLog.debug("Calculated date =" + calDate);
	    if (calDate.before(pSIScheduleVO.getMStartDate())) {
		int span = 0;
		mPwLog.debug("Resetting date");
		lCal.add(Calendar.WEEK_OF_YEAR, 1);
		calDate = lCal.getTime();
	    }
	    
	} else if (pSIScheduleVO.getMFrequency().equalsIgnoreCase("MONTHLY")
		&& pSIScheduleVO.getMFrequencyParameter().size() != 0
		&& pSIScheduleVO.getMFrequencyParameter().containsKey(
			"WEEKDAY")) {
	    // MONTHLY with WEEKDAY places the date on weekday WEEKDAY of week WEEK in the start month.
	    // WEEK must be present, since it is unboxed for Calendar.set. flag records that the date
	    // had to be rebuilt in the next month, so that the week comparison is repeated on the new
	    // date.
	    boolean flag = false;
	    Calendar lCheckCal = Calendar.getInstance();
	    Calendar lcal = Calendar.getInstance();
	    lcal.setTime(pSIScheduleVO.getMStartDate());
	    lcal.set(Calendar.WEEK_OF_MONTH, pSIScheduleVO
		    .getMFrequencyParameter().get("WEEK"));
	    lcal
		    .set(Calendar.DAY_OF_WEEK, pSIScheduleVO
			    .getMFrequencyParameter().get("WEEKDAY"));
	    calDate = lcal.getTime();
	    mPwLog.debug("Calculated date = " + calDate);
	    // The reference is the date with the same weekday in week 1. When it is earlier than the
	    // computed date, the computed date moves one more week ahead and the weekday is set again.
	    lCheckCal.setTime(calDate);
	    lCheckCal.set(Calendar.WEEK_OF_MONTH, 1);
	    lCheckCal
		    .set(Calendar.DAY_OF_WEEK, pSIScheduleVO
			    .getMFrequencyParameter().get("WEEKDAY"));
	    if (lCheckCal.getTime().before(lcal.getTime())) {
		lcal.add(Calendar.WEEK_OF_MONTH, 1);
		lcal
			.set(Calendar.DAY_OF_WEEK, pSIScheduleVO
				.getMFrequencyParameter().get("WEEKDAY"));
		calDate = lcal.getTime();
	    }
	    // A date still before the start is rebuilt one month later (getDate with span 0 adds one
	    // month) with WEEK and WEEKDAY applied again. E.g. a 20 March start with WEEK 1 lands in
	    // early March, which is earlier, so the date is rebuilt in early April.
	    if (calDate.before(pSIScheduleVO.getMStartDate())) {
		mPwLog.debug("Resetting date");
		flag = true;
		Date lcalDate = null;
		int span = 0;
		lcalDate = getDate(calDate, pSIScheduleVO.getMFrequency(), span);
		mPwLog.debug("lcalDate :::: " + lcalDate);
		Calendar lTempCal = Calendar.getInstance();
		lTempCal.setTime(lcalDate);
		int month = lTempCal.get(Calendar.MONTH);
		Calendar lcalNew = Calendar.getInstance();
		lcalNew.setTime(lcalDate);
		lcalNew.set(Calendar.MONTH, month);
		lcalNew.set(Calendar.WEEK_OF_MONTH, pSIScheduleVO
			.getMFrequencyParameter().get("WEEK"));
		lcalNew.set(Calendar.DAY_OF_WEEK, pSIScheduleVO
			.getMFrequencyParameter().get("WEEKDAY"));
		lcalDate = lcalNew.getTime();
		mPwLog.debug("lcalDate after setting new month and week "
			+ lcalDate);
		calDate = lcalDate;
	    }
	    // Setting WEEK and WEEKDAY again discarded the earlier one-week shift, so the same week-1
	    // comparison is applied to the rebuilt date.
	    if (flag) {
		lcal.setTime(calDate);
		lCheckCal.setTime(calDate);
		lCheckCal.set(Calendar.WEEK_OF_MONTH, 1);
		lCheckCal.set(Calendar.DAY_OF_WEEK,
			pSIScheduleVO.getMFrequencyParameter()
				.get("WEEKDAY"));
		if (lCheckCal.getTime().before(lcal.getTime())) {
		    lcal.add(Calendar.WEEK_OF_MONTH, 1);
		    lcal.set(Calendar.DAY_OF_WEEK, pSIScheduleVO
			    .getMFrequencyParameter().get("WEEKDAY"));
		    calDate = lcal.getTime();
		}
	    }
	    mPwLog.debug("calDate for input :: " + calDate);
	} else if (pSIScheduleVO.getMFrequency().equalsIgnoreCase("MONTHLY")
		&& pSIScheduleVO.getMFrequencyParameter().size() == 0) {
	    Calendar lcal = Calendar.getInstance();
	    lcal.setTime(pSIScheduleVO.getMStartDate());
	    calDate = lcal.getTime();
	    mPwLog.debug("Calculated date =" + calDate);
	    if (calDate.before(pSIScheduleVO.getMStartDate())) {
		int span = 0;
		mPwLog.debug("Resetting date");
		lcal.add(Calendar.MONTH, 1);
		calDate = lcal.getTime();
	    }
	   
	} else if (pSIScheduleVO.getMFrequency().equalsIgnoreCase("YEARLY")
		&& pSIScheduleVO.getMFrequencyParameter().size() != 0
		&& pSIScheduleVO.getMFrequencyParameter().containsKey(
			"WEEKDAY")) {
	    // YEARLY with WEEKDAY sets MONTH, WEEK and WEEKDAY on lcal, which starts from the current
	    // date and time. The start date, held in lCheckCal, only decides through its month whether
	    // a year is added first. MONTH is compared and set as Calendar's zero-based month, and
	    // MONTH and WEEK must both be present because they are unboxed.
	    Calendar lcal = Calendar.getInstance();
	    Calendar lCheckCal = Calendar.getInstance();
	    lCheckCal.setTime(pSIScheduleVO.getMStartDate());
	    // E.g. a start date in June (month 5) with MONTH 2 is already past March, so March of the
	    // following year of lcal is used; with MONTH 8, September of lcal's own year is used.
	    if (lCheckCal.get(Calendar.MONTH) > pSIScheduleVO
		    .getMFrequencyParameter().get("MONTH")) {
		lcal.add(Calendar.YEAR, 1);
		lcal.set(Calendar.MONTH, pSIScheduleVO.getMFrequencyParameter()
			.get("MONTH"));
		lcal.set(Calendar.WEEK_OF_MONTH, pSIScheduleVO
			.getMFrequencyParameter().get("WEEK"));
		lcal.set(Calendar.DAY_OF_WEEK, pSIScheduleVO
			.getMFrequencyParameter().get("WEEKDAY"));
	    } else {
		lcal.set(Calendar.MONTH, pSIScheduleVO.getMFrequencyParameter()
			.get("MONTH"));
		lcal.set(Calendar.WEEK_OF_MONTH, pSIScheduleVO
			.getMFrequencyParameter().get("WEEK"));
		lcal.set(Calendar.DAY_OF_WEEK, pSIScheduleVO
			.getMFrequencyParameter().get("WEEKDAY"));
	    }
	    calDate = lcal.getTime();
	    mPwLog.debug("Calculated date :: " + lcal.getTime());
	   
	    // lTempCal is the week-1 date on WEEKDAY in the target month; when week 1 begins in the
	    // previous month, its month differs from MONTH, and the cases below shift lcal by a week.
	    Calendar lTempCal = Calendar.getInstance();
	  
	    lTempCal.setTime(calDate);
	    lTempCal.set(Calendar.WEEK_OF_MONTH, 1);
	    lTempCal.set(Calendar.DAY_OF_WEEK, pSIScheduleVO
		    .getMFrequencyParameter().get("WEEKDAY"));
	    mPwLog.debug("Temp calDate=" + lTempCal.getTime());
	    int week = 0;
	    switch (pSIScheduleVO.getMFrequencyParameter().get(
		    "WEEK")) {
	    // Weeks 1 to 3 move lcal one week forward whenever the week-1 reference lies outside
	    // MONTH.
	    case 1:
		if (lTempCal.get(Calendar.MONTH) != pSIScheduleVO
			.getMFrequencyParameter().get("MONTH")) {
		    lcal.add(Calendar.WEEK_OF_MONTH, 1);
		    lcal.set(Calendar.DAY_OF_WEEK, pSIScheduleVO
			    .getMFrequencyParameter().get("WEEKDAY"));
		    calDate = lcal.getTime();
		}
		break;
	    case 2:
		if (lTempCal.get(Calendar.MONTH) != pSIScheduleVO
			.getMFrequencyParameter().get("MONTH")) {
		    lcal.add(Calendar.WEEK_OF_MONTH, 1);
		    lcal.set(Calendar.DAY_OF_WEEK, pSIScheduleVO
			    .getMFrequencyParameter().get("WEEKDAY"));
		    calDate = lTempCal.getTime();
		}
		break;
	    case 3:
		if (lTempCal.get(Calendar.MONTH) != pSIScheduleVO
			.getMFrequencyParameter().get("MONTH")) {
		    lcal.add(Calendar.WEEK_OF_MONTH, 1);
		    lcal.set(Calendar.DAY_OF_WEEK, pSIScheduleVO
			    .getMFrequencyParameter().get("WEEKDAY"));
		    calDate = lcal.getTime();
		}
		break;
	    // Week 4 moves forward only when the reference month is lower than MONTH and the start
	    // year is before lcal's year, and moves back only when both are higher.
	    case 4:
		if (lTempCal.get(Calendar.MONTH) != pSIScheduleVO
			.getMFrequencyParameter().get("MONTH")) {
		    if (lTempCal.get(Calendar.MONTH) < pSIScheduleVO
			    .getMFrequencyParameter().get("MONTH")
			    && lCheckCal.get(Calendar.YEAR) < lcal
				    .get(Calendar.YEAR)) {
			lcal.add(Calendar.WEEK_OF_MONTH, 1);
			lcal.set(Calendar.DAY_OF_WEEK,
				pSIScheduleVO.getMFrequencyParameter()
					.get("WEEKDAY"));
			calDate = lcal.getTime();
		    } else if (lTempCal.get(Calendar.MONTH) > pSIScheduleVO
			    .getMFrequencyParameter().get("MONTH")
			    && lCheckCal.get(Calendar.YEAR) > lcal
				    .get(Calendar.YEAR)) {
			lcal.add(Calendar.WEEK_OF_MONTH, -1);
			lcal.set(Calendar.DAY_OF_WEEK,
				pSIScheduleVO.getMFrequencyParameter()
					.get("WEEKDAY"));
			calDate = lcal.getTime();
		    }
		}
		break;
	    // Week 5 compares months alone: a lower reference month moves lcal a week forward, a
	    // higher one moves it a week back.
	    case 5:
		if (lTempCal.get(Calendar.MONTH) != pSIScheduleVO
			.getMFrequencyParameter().get("MONTH")) {
		    if (lTempCal.get(Calendar.MONTH) < pSIScheduleVO
			    .getMFrequencyParameter().get("MONTH")) {
			lcal.add(Calendar.WEEK_OF_MONTH, 1);
			lcal.set(Calendar.DAY_OF_WEEK,
				pSIScheduleVO.getMFrequencyParameter()
					.get("WEEKDAY"));
			calDate = lcal.getTime();
		    } else if (lTempCal.get(Calendar.MONTH) > pSIScheduleVO
			    .getMFrequencyParameter().get("MONTH")) {
			lcal.add(Calendar.WEEK_OF_MONTH, -1);
			lcal.set(Calendar.DAY_OF_WEEK,
				pSIScheduleVO.getMFrequencyParameter()
					.get("WEEKDAY"));
			calDate = lcal.getTime();
		    }
		}
		break;

	    }
            // calDate is read from lcal after the switch, so inside the switch only the changes
            // made to lcal carry forward.
            calDate=lcal.getTime();
	    mPwLog.debug("calDate for input :: " + calDate);
	  

	} else if (pSIScheduleVO.getMFrequency().equalsIgnoreCase("YEARLY")
		&& pSIScheduleVO.getMFrequencyParameter().size() == 0) {
		mPwLog.debug("No params" + pSIScheduleVO.getMFrequency());
	    Calendar lcal = Calendar.getInstance();
	    lcal.setTime(pSIScheduleVO.getMStartDate());
	    calDate = lcal.getTime();
	    mPwLog.debug("Calculated date =" + calDate);
	    if (calDate.before(pSIScheduleVO.getMStartDate())) {
		int span = 0;
		mPwLog.debug("Resetting date");
		lcal.add(Calendar.YEAR, 1);
		calDate = lcal.getTime();
	    }
	   

	} else if (pSIScheduleVO.getMFrequency().equalsIgnoreCase("DAILY")) {
	    calDate = pSIScheduleVO.getMStartDate();
	    
	    
	    mPwLog.debug("calDate for input :: " + calDate);
	}
	// A transaction count of zero bounds the schedule by the end date instead, and then an end
	// date is required; without one, PTSCHEDULE_502 is thrown.
	if (pSIScheduleVO.getMNoOfTrans() == 0) {

	    if (pSIScheduleVO.getMEndDate() != null) {

		mPwLog.debug("for enddate:: " + pSIScheduleVO.getMEndDate());
		Calendar lcal = Calendar.getInstance();
		Calendar lCheckCal = Calendar.getInstance();
		int span = pSIScheduleVO.getMIntervalSpan();
		mPwLog.debug("interval span .. " + span);
		mPwLog.debug("calDate ..." + calDate);
		// The end date is inclusive. Each pass adds the current date and then computes the next
		// one, so the loop ends on the first date past the end. E.g. DAILY from 1 March to 3 March
		// with span 0 adds 1, 2 and 3 March and stops at 4 March.
		while (calDate.before(pSIScheduleVO.getMEndDate())
			|| calDate.equals(pSIScheduleVO.getMEndDate())) {
		    
		    larrListfrequency.add(calDate);
		    if ((pSIScheduleVO.getMFrequencyParameter() != null)
			    && (pSIScheduleVO.getMFrequencyParameter().size() != 0)) {

			if (("YEARLY".equalsIgnoreCase(pSIScheduleVO
				.getMFrequency()))) {
			    Date pCalDate = new Date();

			    // YEARLY advances by span years (0 counts as one year), re-applies MONTH, WEEK and
			    // WEEKDAY through setFrequencyParams, and lets checkWeekYearly shift lcal a week
			    // when the week-1 reference falls outside MONTH.
			    pCalDate = getDate(calDate, pSIScheduleVO
				    .getMFrequency(), span);
			    lcal.setTime(pCalDate);
			    lcal = setFrequencyParams(pCalDate, lcal,
				    pSIScheduleVO);
			    pCalDate = lcal.getTime();
			    mPwLog.debug("Checking for date correction");
			   
			    lCheckCal.setTime(pCalDate);
			    lCheckCal.set(Calendar.WEEK_OF_MONTH, 1);
			    lCheckCal
				    .set(Calendar.DAY_OF_WEEK, pSIScheduleVO
					    .getMFrequencyParameter()
					    .get("WEEKDAY"));
			    calDate = checkWeekYearly(pSIScheduleVO,
				    lCheckCal, lcal);
			  
			    mPwLog.debug("changed date is =" + calDate);

			} else if ("MONTHLY".equalsIgnoreCase(pSIScheduleVO
				.getMFrequency())) {
			    mPwLog.debug("Checking for date correction");
			    // MONTHLY advances by span months and re-applies WEEK and WEEKDAY. It then
			    // compares the month before re-pinning (lCheckCal, from pStartDate) with the month
			    // after. If re-pinning moved into another month, weeks 1 to 3 move a week forward,
			    // while weeks 4 and 5 move forward when the earlier month number is lower and back
			    // when it is higher.
			    Date pStartDate = getDate(calDate, pSIScheduleVO
				    .getMFrequency(), span);
			    lcal.setTime(pStartDate);
			    lcal = setFrequencyParams(pStartDate, lcal,
				    pSIScheduleVO);
			    calDate = lcal.getTime();
			    lCheckCal.setTime(pStartDate);

			    switch (pSIScheduleVO
				    .getMFrequencyParameter().get("WEEK")) {
			    case 1:

				if (lCheckCal.get(Calendar.MONTH) != lcal
					.get(Calendar.MONTH)) {

				    lcal.add(Calendar.WEEK_OF_MONTH, 1);
				    lcal.set(Calendar.DAY_OF_WEEK,
					    pSIScheduleVO
						    .getMFrequencyParameter()
						    .get("WEEKDAY"));
				    calDate = lcal.getTime();
				}
				break;
			    case 2:

				if (lCheckCal.get(Calendar.MONTH) != lcal
					.get(Calendar.MONTH)) {

				    lcal.add(Calendar.WEEK_OF_MONTH, 1);
				    lcal.set(Calendar.DAY_OF_WEEK,
					    pSIScheduleVO
						    .getMFrequencyParameter()
						    .get("WEEKDAY"));
				    calDate = lcal.getTime();
				}
				break;
			    case 3:

				if (lCheckCal.get(Calendar.MONTH) != lcal
					.get(Calendar.MONTH)) {

				    lcal.add(Calendar.WEEK_OF_MONTH, 1);
				    lcal.set(Calendar.DAY_OF_WEEK,
					    pSIScheduleVO
						    .getMFrequencyParameter()
						    .get("WEEKDAY"));
				    calDate = lcal.getTime();
				}
				break;
			    case 4:

				if (lCheckCal.get(Calendar.MONTH) != lcal
					.get(Calendar.MONTH)) {

				    if (lCheckCal.get(Calendar.MONTH) < lcal
					    .get(Calendar.MONTH)) {

					lcal.add(Calendar.WEEK_OF_MONTH, 1);
					lcal.set(Calendar.DAY_OF_WEEK,
						pSIScheduleVO
							.getMFrequencyParameter()
							.get("WEEKDAY"));
					calDate = lcal.getTime();

				    } else if (lCheckCal.get(Calendar.MONTH) > lcal
					    .get(Calendar.MONTH)) {

					lcal.add(Calendar.WEEK_OF_MONTH, -1);
					lcal.set(Calendar.DAY_OF_WEEK,
						pSIScheduleVO
							.getMFrequencyParameter()
							.get("WEEKDAY"));
					calDate = lcal.getTime();
				    }
				}
				break;
			    case 5:

				if (lCheckCal.get(Calendar.MONTH) != lcal
					.get(Calendar.MONTH)) {

				    if (lCheckCal.get(Calendar.MONTH) < lcal
					    .get(Calendar.MONTH)) {

					lcal.add(Calendar.WEEK_OF_MONTH, 1);
					lcal.set(Calendar.DAY_OF_WEEK,
						pSIScheduleVO
							.getMFrequencyParameter()
							.get("WEEKDAY"));
					calDate = lcal.getTime();

				    } else if (lCheckCal.get(Calendar.MONTH) > lcal
					    .get(Calendar.MONTH)) {

					lcal.add(Calendar.WEEK_OF_MONTH, -1);
					lcal.set(Calendar.DAY_OF_WEEK,
						pSIScheduleVO
							.getMFrequencyParameter()
							.get("WEEKDAY"));
					calDate = lcal.getTime();
				    }
				}
				break;

			    }
			    mPwLog.debug("calDate = " + calDate);
			}

			else if ("WEEKLY".equalsIgnoreCase(pSIScheduleVO
				.getMFrequency())) {
			    // WEEKLY with parameters steps by the interval span in weeks, and WEEKDAY is not
			    // re-applied, so the weekday chosen for the first date is kept.
			    calDate = getDate(calDate, pSIScheduleVO
				    .getMFrequency(), pSIScheduleVO
				    .getMIntervalSpan());
			    mPwLog.debug("calDate = " + calDate);
			} else if ("DAILY".equalsIgnoreCase(pSIScheduleVO
				.getMFrequency())) {
			    // DAILY with a non-empty map just steps by span days; this loop does not route it
			    // through setFrequencyParams, which would reject it with PTSCHEDULE_505.
			    calDate = getDate(calDate, pSIScheduleVO
				    .getMFrequency(), span);
			    mPwLog.debug("calDate = " + calDate);
			}
		    } else if ((pSIScheduleVO.getMFrequencyParameter() != null)
			    && (pSIScheduleVO.getMFrequencyParameter().size() == 0)) {

			mPwLog.debug("Frequency Parameter is null");
			// With an empty map, every frequency steps by the interval span alone; a frequency
			// unknown to getDate throws PTSCHEDULE_503.
			calDate = getDate(calDate, pSIScheduleVO
				.getMFrequency(), pSIScheduleVO
				.getMIntervalSpan());
			mPwLog.debug("calDate = " + calDate);
		    }
		}
		// Replaces the caller's end date with the first date past the range; calculateScheduleDate
		// later sends this value as END_DATE.
		pSIScheduleVO.setMEndDate(calDate);
	    
		return larrListfrequency;
	    } else {
		throw new PT_Exception(PT_Constants.PTSCHEDULE_502);
	    }

	} else {
	    // In count mode, exactly that many dates are added, each before advancing, using the same
	    // per-frequency steps as the end-date loop. E.g. MONTHLY with no parameters, start 15
	    // January, count 3 and span 0 gives 15 January, 15 February and 15 March, and the end date
	    // becomes 15 April. A negative count adds nothing and sets the end date to the first date.
	    mPwLog.debug("for no of transactions ::: "
		    + pSIScheduleVO.getMNoOfTrans());
	    int span = pSIScheduleVO.getMIntervalSpan();
	    mPwLog.debug("interval span .. " + span);
	    for (int j = 0; j < pSIScheduleVO.getMNoOfTrans(); j++) {
		larrListfrequency.add(calDate);
		Calendar lcal = Calendar.getInstance();
		Calendar lCheckCal = Calendar.getInstance();
		Date pStartDate = null;
		if ((pSIScheduleVO.getMFrequencyParameter() != null)
			&& (pSIScheduleVO.getMFrequencyParameter().size() != 0)) {
		    mPwLog.debug("lCheckCal:  "+lCheckCal+"calDate ="+calDate+" ptSweepInstructionDTO.getMFrequencyParameter():: "+pSIScheduleVO.getMFrequencyParameter()+" PluginAPIConstants.WEEKDAY:: "+ "WEEKDAY");
		    if ("YEARLY".equalsIgnoreCase(pSIScheduleVO.getMFrequency())) {
			pStartDate = getDate(calDate, pSIScheduleVO
				.getMFrequency(), span);
			mPwLog.debug("pstartDate =" + pStartDate);
			lcal.setTime(pStartDate);
			lcal = setFrequencyParams(pStartDate, lcal,
				pSIScheduleVO);
			calDate = lcal.getTime();
			mPwLog.debug("calDate =" + calDate);
			lCheckCal.setTime(calDate);

			lCheckCal.set(Calendar.WEEK_OF_MONTH, 1);
			lCheckCal
				.set(Calendar.DAY_OF_WEEK, pSIScheduleVO
					.getMFrequencyParameter().get(
						"WEEKDAY"));
			calDate = checkWeekYearly(pSIScheduleVO, lCheckCal, lcal);
			mPwLog.debug("Changed calDate =" + calDate);

		    } else if ("MONTHLY".equalsIgnoreCase(pSIScheduleVO
			    .getMFrequency())) {
			mPwLog.debug("Checking for date correction");
			pStartDate = getDate(calDate, pSIScheduleVO
				.getMFrequency(), span);
			lcal.setTime(pStartDate);
			lcal = setFrequencyParams(pStartDate, lcal,
				pSIScheduleVO);
			calDate = lcal.getTime();
			mPwLog.debug("calDate =" + calDate);
			lCheckCal.setTime(calDate);

			int week = 0;
			switch (pSIScheduleVO.getMFrequencyParameter()
				.get("WEEK")) {
			case 1:
				if (lCheckCal.get(Calendar.MONTH) != lcal
					.get(Calendar.MONTH)) {

				    lcal.add(Calendar.WEEK_OF_MONTH, 1);
				    lcal.set(Calendar.DAY_OF_WEEK,
					    pSIScheduleVO
						    .getMFrequencyParameter()
						    .get("WEEKDAY"));
				    calDate = lcal.getTime();
				}
				break;
			case 2:

				if (lCheckCal.get(Calendar.MONTH) != lcal
					.get(Calendar.MONTH)) {

				    lcal.add(Calendar.WEEK_OF_MONTH, 1);
				    lcal.set(Calendar.DAY_OF_WEEK,
					    pSIScheduleVO
						    .getMFrequencyParameter()
						    .get("WEEKDAY"));
				    calDate = lcal.getTime();
				}
				break;
			case 3:
				if (lCheckCal.get(Calendar.MONTH) != lcal
					.get(Calendar.MONTH)) {

				    lcal.add(Calendar.WEEK_OF_MONTH, 1);
				    lcal.set(Calendar.DAY_OF_WEEK,
					    pSIScheduleVO
						    .getMFrequencyParameter()
						    .get("WEEKDAY"));
				    calDate = lcal.getTime();
				}
				break;
			case 4:
				if (lCheckCal.get(Calendar.MONTH) != lcal
					.get(Calendar.MONTH)) {

				    if (lCheckCal.get(Calendar.MONTH) < lcal
					    .get(Calendar.MONTH)) {

					lcal.add(Calendar.WEEK_OF_MONTH, 1);
					lcal.set(Calendar.DAY_OF_WEEK,
						pSIScheduleVO
							.getMFrequencyParameter()
							.get("WEEKDAY"));
					calDate = lcal.getTime();

				    } else if (lCheckCal.get(Calendar.MONTH) > lcal
					    .get(Calendar.MONTH)) {

					lcal.add(Calendar.WEEK_OF_MONTH, -1);
					lcal.set(Calendar.DAY_OF_WEEK,
						pSIScheduleVO
							.getMFrequencyParameter()
							.get("WEEKDAY"));
					calDate = lcal.getTime();
				    }
				}
				break;
			case 5:
				if (lCheckCal.get(Calendar.MONTH) != lcal
					.get(Calendar.MONTH)) {

				    if (lCheckCal.get(Calendar.MONTH) < lcal
					    .get(Calendar.MONTH)) {

					lcal.add(Calendar.WEEK_OF_MONTH, 1);
					lcal.set(Calendar.DAY_OF_WEEK,
						pSIScheduleVO
							.getMFrequencyParameter()
							.get("WEEKDAY"));
					calDate = lcal.getTime();

				    } else if (lCheckCal.get(Calendar.MONTH) > lcal
					    .get(Calendar.MONTH)) {

					lcal.add(Calendar.WEEK_OF_MONTH, -1);
					lcal.set(Calendar.DAY_OF_WEEK,
						pSIScheduleVO
							.getMFrequencyParameter()
							.get("WEEKDAY"));
					calDate = lcal.getTime();
				    }
				}
				break;

			}
			mPwLog.debug("calDate = " + calDate);
		    }

		    else if ("WEEKLY".equalsIgnoreCase(pSIScheduleVO
			    .getMFrequency())) {
			calDate = getDate(calDate, pSIScheduleVO
				.getMFrequency(), span);
			mPwLog.debug("calDate = " + calDate);
		    } else if (pSIScheduleVO.getMFrequency().equalsIgnoreCase("DAILY")) {
				calDate = getDate(calDate, pSIScheduleVO
				.getMFrequency(), span);
			mPwLog.debug("calDate = " + calDate);
			}
		} else if ((pSIScheduleVO.getMFrequencyParameter() != null)
			&& (pSIScheduleVO.getMFrequencyParameter().size() == 0)) {
		    
		    calDate = getDate(calDate, pSIScheduleVO.getMFrequency(),
			    pSIScheduleVO.getMIntervalSpan());
		    mPwLog.debug("calDate = " + calDate);
		}

	    }
	    // As in end-date mode, the end date becomes the date after the last one added.
	    pSIScheduleVO.setMEndDate(calDate);
	}
	return larrListfrequency;
    }

    /**
     * Applies the frequency parameters to lcal and returns that same Calendar. WEEKLY needs
     * WEEKDAY, YEARLY needs MONTH, WEEK and WEEKDAY, MONTHLY needs WEEK and WEEKDAY, and DAILY
     * must have no parameters (PTSCHEDULE_505). Any other combination goes to generateException,
     * which throws for some and otherwise returns, leaving lcal unchanged.
     */
    private Calendar setFrequencyParams(Date pStartDate, Calendar lcal,
	    PT_SI_ScheduleVO pSIScheduleVO) throws PT_Exception {
	if (("WEEKLY".equalsIgnoreCase(pSIScheduleVO.getMFrequency()))
		&& (pSIScheduleVO.getMFrequencyParameter()
			.containsKey("WEEKDAY"))) {
	    Integer weekday = pSIScheduleVO.getMFrequencyParameter()
		    .get("WEEKDAY");
	    // weekday 0 means the start date's own weekday
	    if (weekday.intValue() == 0) {
		// getWeekDay returns Calendar's 1 (Sunday) to 7 (Saturday), the same numbering DAY_OF_WEEK
		// takes; e.g. a Friday start date yields 6.
		int weekDay = getWeekDay(pStartDate);
		lcal.set(Calendar.DAY_OF_WEEK, weekDay);
	    } else {
		lcal.set(Calendar.DAY_OF_WEEK, pSIScheduleVO
			.getMFrequencyParameter().get("WEEKDAY"));
	    }
	} else if (("YEARLY".equalsIgnoreCase(pSIScheduleVO.getMFrequency()))
		&& (pSIScheduleVO.getMFrequencyParameter()
			.containsKey("MONTH"))
		&& (pSIScheduleVO.getMFrequencyParameter()
			.containsKey("WEEK"))
		&& (pSIScheduleVO.getMFrequencyParameter()
			.containsKey("WEEKDAY"))) {
	    lcal.set(Calendar.MONTH, pSIScheduleVO.getMFrequencyParameter()
		    .get("MONTH"));
	    lcal.set(Calendar.WEEK_OF_MONTH, pSIScheduleVO
		    .getMFrequencyParameter().get("WEEK"));
	    lcal.set(Calendar.DAY_OF_WEEK, pSIScheduleVO
		    .getMFrequencyParameter().get("WEEKDAY"));
	} else if (("MONTHLY".equalsIgnoreCase(pSIScheduleVO.getMFrequency()))
		&& (pSIScheduleVO.getMFrequencyParameter()
			.containsKey("WEEKDAY"))
		&& (pSIScheduleVO.getMFrequencyParameter()
			.containsKey("WEEK"))) {

	    lcal.set(Calendar.WEEK_OF_MONTH, pSIScheduleVO
		    .getMFrequencyParameter().get("WEEK"));
	    lcal.set(Calendar.DAY_OF_WEEK, pSIScheduleVO
		    .getMFrequencyParameter().get("WEEKDAY"));
	} else if (("DAILY".equalsIgnoreCase(pSIScheduleVO.getMFrequency()))
		&& (pSIScheduleVO.getMFrequencyParameter().size() > 0)) {
	    throw new PT_Exception(PT_Constants.PTSCHEDULE_505);
	} else {

	    generateException(pSIScheduleVO.getMFrequency(), pSIScheduleVO
		    .getMFrequencyParameter());
	}
	return lcal;
    }

    /**
     * Picks the final yearly date from lcal, already set to MONTH, WEEK and WEEKDAY, and
     * lCheckCal, the week-1 date on WEEKDAY. Weeks 1 to 3 move lcal a week forward when
     * lCheckCal's month differs from MONTH. Weeks 4 and 5 move it forward when that month or
     * lCheckCal's year is lower, and back when either is higher. lcal is changed in place, WEEK
     * must be present because it is unboxed, and a WEEK outside 1 to 5 returns the initial new
     * Date().
     */
    private Date checkWeekYearly(PT_SI_ScheduleVO pSIScheduleVO,
	    Calendar lCheckCal, Calendar lcal) {
	Date calDate = new Date();
	int week = 0;
	switch (pSIScheduleVO.getMFrequencyParameter().get("WEEK")) {
	case 1:
	    mPwLog.debug("First Week");
	    week = 1;
	    // E.g. with MONTH 2 and WEEKDAY Monday in a year where 1 March is a Wednesday and weeks
	    // start on Sunday, week 1's Monday is 27 February, so the month differs and lcal moves a
	    // week forward into March.
	    if (lCheckCal.get(Calendar.MONTH) != pSIScheduleVO
		    .getMFrequencyParameter().get("MONTH")) {
		mPwLog.debug("Month not equal");
		lcal.add(Calendar.WEEK_OF_MONTH, 1);
		lcal.set(Calendar.DAY_OF_WEEK, pSIScheduleVO
			.getMFrequencyParameter().get("WEEKDAY"));
		calDate = lcal.getTime();
	    } else {
		calDate = lcal.getTime();
	    }
	    break;
	case 2:
	    mPwLog.debug("Second Week");
	    week = 2;
	    if (lCheckCal.get(Calendar.MONTH) != pSIScheduleVO
		    .getMFrequencyParameter().get("MONTH")) {
		mPwLog.debug("Month not equal");
		lcal.add(Calendar.WEEK_OF_MONTH, 1);
		lcal.set(Calendar.DAY_OF_WEEK, pSIScheduleVO
			.getMFrequencyParameter().get("WEEKDAY"));
		calDate = lcal.getTime();
	    } else {
		calDate = lcal.getTime();
	    }
	    break;
	case 3:
	    mPwLog.debug("Third Week");
	    week = 3;
	    if (lCheckCal.get(Calendar.MONTH) != pSIScheduleVO
		    .getMFrequencyParameter().get("MONTH")) {
		mPwLog.debug("Month not equal");
		lcal.add(Calendar.WEEK_OF_MONTH, 1);
		lcal.set(Calendar.DAY_OF_WEEK, pSIScheduleVO
			.getMFrequencyParameter().get("WEEKDAY"));
		calDate = lcal.getTime();
	    } else {
		calDate = lcal.getTime();
	    }
	    break;
	case 4:
	    mPwLog.debug("Fourth Week");
	    week = 4;
	    if (lCheckCal.get(Calendar.MONTH) != pSIScheduleVO
		    .getMFrequencyParameter().get("MONTH")) {
		if (lCheckCal.get(Calendar.MONTH) < pSIScheduleVO
			.getMFrequencyParameter().get("MONTH")
			|| lCheckCal.get(Calendar.YEAR) < lcal
				.get(Calendar.YEAR)) {
		    mPwLog.debug("Month is less");
		    lcal.add(Calendar.WEEK_OF_MONTH, 1);
		    lcal.set(Calendar.DAY_OF_WEEK, pSIScheduleVO
			    .getMFrequencyParameter().get("WEEKDAY"));
		    calDate = lcal.getTime();
		} else if (lCheckCal.get(Calendar.MONTH) > pSIScheduleVO
			.getMFrequencyParameter().get("MONTH")
			|| lCheckCal.get(Calendar.YEAR) > lcal
				.get(Calendar.YEAR)) {
		    mPwLog.debug("Month is greater");
		    lcal.add(Calendar.WEEK_OF_MONTH, -1);
		    lcal.set(Calendar.DAY_OF_WEEK, pSIScheduleVO
			    .getMFrequencyParameter().get("WEEKDAY"));
		    calDate = lcal.getTime();
		}
	    } else {
		calDate = lcal.getTime();
	    }
	    
	    break;
	case 5:
	    mPwLog.debug("Last Week");
	    week = 5;
	    if (lCheckCal.get(Calendar.MONTH) != pSIScheduleVO
		    .getMFrequencyParameter().get("MONTH")) {
		int check = lCheckCal.get(Calendar.MONTH);
		if (lCheckCal.get(Calendar.MONTH) < pSIScheduleVO
			.getMFrequencyParameter().get("MONTH")
			|| lCheckCal.get(Calendar.YEAR) < lcal
				.get(Calendar.YEAR)) {
		    mPwLog.debug("Month is less");
		    lcal.add(Calendar.WEEK_OF_MONTH, 1);
		    lcal.set(Calendar.DAY_OF_WEEK, pSIScheduleVO
			    .getMFrequencyParameter().get("WEEKDAY"));
		    calDate = lcal.getTime();
		} else if (lCheckCal.get(Calendar.MONTH) > pSIScheduleVO
			.getMFrequencyParameter().get("MONTH")
			|| lCheckCal.get(Calendar.YEAR) > lcal
				.get(Calendar.YEAR)) {
		    mPwLog.debug("Month is greater");
		    lcal.add(Calendar.WEEK_OF_MONTH, -1);
		    lcal.set(Calendar.DAY_OF_WEEK, pSIScheduleVO
			    .getMFrequencyParameter().get("WEEKDAY"));
		    calDate = lcal.getTime();
		}
	    } else {
		calDate = lcal.getTime();
	    }
	    break;

	}
	return calDate;
    }

    /**
     * Maps each raw date to a schedule date through getScheduleDate, using one HashMap reused for
     * every call. The map carries the calendar code, the date, the holiday rule, start and end
     * dates, count, frequency and interval, plus a single list under WEEKENDHOLIDAYFLAG shared by
     * all calls. Dates for which getScheduleDate returns null are dropped, so the result can be
     * shorter than the raw list.
     */
    private List<Date> calculateScheduleDate(PT_SI_ScheduleVO pScheduleVO)
	    throws Exception {
	mPwLog.debug("inside calculateScheduleDate $$" + pScheduleVO.toString());
	ArrayList<Date> lScheduleDates = new ArrayList<Date>();
	Date scheduleDate = null;
	ArrayList<String> lHolidayWeekendFlag = new ArrayList();
        String lTempDate= null;
        HashMap lScheduleParam = new HashMap();
        // TEMPDATE is stored once, as null, before the loop and is never reset per date, so
        // whatever getScheduleDate leaves under it is what the next date's call receives.
        lScheduleParam.put("TEMPDATE", lTempDate);
	for (Date date : pScheduleVO.getCalculateDates()) {

	    lScheduleParam.put("CALENDAR_CODE", pScheduleVO.getMCalendarCode());
	    lScheduleParam.put("CALCULATED_DATE", date);
	    lScheduleParam.put("IF_HOLIDAY", pScheduleVO.getMIfHoliday());
	    lScheduleParam.put("START_DATE", pScheduleVO.getMStartDate());
	    lScheduleParam.put("END_DATE", pScheduleVO.getMEndDate());
	    lScheduleParam.put("NO_OF_TXNS", pScheduleVO.getMNoOfTrans());
	    lScheduleParam.put("WEEKENDHOLIDAYFLAG", lHolidayWeekendFlag);
	    lScheduleParam.put("FREQUENCY", pScheduleVO.getMFrequency());
	    lScheduleParam.put("INTERVAL", pScheduleVO.getMIntervalSpan());
	    mPwLog.debug("lScheduleParam " + lScheduleParam);
	    scheduleDate = getScheduleDate(lScheduleParam);
            
	    if (scheduleDate != null) {
		lScheduleDates.add(scheduleDate);

	    }
        }

        // The list is read back from the map rather than from the local variable, so if
        // getScheduleDate replaced that entry, the replacement is what the object receives.
        lHolidayWeekendFlag=(ArrayList)lScheduleParam.get("WEEKENDHOLIDAYFLAG");
        mPwLog.debug("size of holdayweekendflag"+lHolidayWeekendFlag.size());
        pScheduleVO.setHolidayWeekendFlag(lHolidayWeekendFlag);
        
	return lScheduleDates;
    }

    

    /**
     * Moves a date forward by pSpan units of the frequency, and a span of 0 counts as 1, so 0 and
     * 1 give the same step. E.g. WEEKLY with span 2 from a Tuesday gives the Tuesday two weeks
     * later, and MONTHLY with span 0 from 31 January gives the last day of February, since
     * Calendar.add clamps the day. A null or unknown frequency throws PTSCHEDULE_503.
     */
    private Date getDate(Date pStartDate, String pFrequency, int pSpan)
	    throws PT_Exception {
	Calendar lcal = new GregorianCalendar();
	lcal.setTime(pStartDate);

	if ("DAILY".equalsIgnoreCase(pFrequency) && pSpan == 0){
	    lcal.add(Calendar.DATE, 1);
	    }
	else if ("DAILY".equalsIgnoreCase(pFrequency) && pSpan != 0) {
	{
		mPwLog.debug("Daily, span = " + pSpan);
	        lcal.add(Calendar.DATE, pSpan);
	}
	} else if ("WEEKLY".equalsIgnoreCase(pFrequency) && pSpan == 0) {
	    lcal.add(Calendar.WEEK_OF_YEAR, 1);
	} else if ("WEEKLY".equalsIgnoreCase(pFrequency) && pSpan != 0) {
		mPwLog.debug("Weekly, span = " + pSpan);
		lcal.add(Calendar.WEEK_OF_YEAR, pSpan);
	} else if ("MONTHLY".equalsIgnoreCase(pFrequency) && pSpan != 0) {
		mPwLog.debug("Monthly, span = " + pSpan);
	    lcal.add(Calendar.MONTH, pSpan);
	} else if ("MONTHLY".equalsIgnoreCase(pFrequency) && pSpan == 0) {
		lcal.add(Calendar.MONTH, 1);
	} else if ("YEARLY".equalsIgnoreCase(pFrequency) && pSpan != 0) {
		mPwLog.debug("Yearly, span = " + pSpan);
	    lcal.add(Calendar.YEAR, pSpan);
	} else if ("YEARLY".equalsIgnoreCase(pFrequency) && pSpan == 0) {
		lcal.add(Calendar.YEAR, 1);
	           
	} else {
	    throw new PT_Exception(PT_Constants.PTSCHEDULE_503);
	}
	pStartDate = lcal.getTime();
	mPwLog.debug("pStartDate in getDate :: " + pStartDate);
	return pStartDate;

    }

    private Date getDate(Date pStartDate, String pFrequency,
	    HashMap<String, Integer> pFrequencyParameters, int intervalSpan)
	    throws PT_Exception {
		
	Calendar lcal = new GregorianCalendar();
		
	if (("YEARLY".equalsIgnoreCase(pFrequency))
		&& (pFrequencyParameters.containsKey("MONTH"))
		&& (pFrequencyParameters.containsKey("WEEK"))
		&& (pFrequencyParameters.containsKey("WEEKDAY"))) {
	    lcal.set(Calendar.MONTH, pFrequencyParameters
		    .get("MONTH").intValue());
	    lcal.set(Calendar.WEEK_OF_MONTH, pFrequencyParameters
		    .get("WEEK").intValue());
	    lcal.set(Calendar.DAY_OF_WEEK, pFrequencyParameters
		    .get("WEEKDAY").intValue());
	} else if ((("MONTHLY".equalsIgnoreCase(pFrequency)) || ("QUARTERLY"
		.equalsIgnoreCase(pFrequency)))
		&& (pFrequencyParameters.containsKey("WEEKDAY"))
		&& (pFrequencyParameters.containsKey("WEEK"))) {
	    lcal.set(Calendar.WEEK_OF_MONTH, pFrequencyParameters
		    .get("WEEK").intValue());
	    lcal.set(Calendar.DAY_OF_WEEK, pFrequencyParameters
		    .get("WEEKDAY").intValue());
	}

	else if (("WEEKLY".equalsIgnoreCase(pFrequency))
		&& (pFrequencyParameters.containsKey("WEEKDAY"))) {
	    
	    Integer weekday = pFrequencyParameters
		    .get("WEEKDAY");
	    if (weekday.intValue() == 0) {
		int weekDay = getWeekDay(pStartDate);
		lcal.set(Calendar.DAY_OF_WEEK, weekDay);
	    }

	    else {
		lcal.set(Calendar.DAY_OF_WEEK, pFrequencyParameters
			.get("WEEKDAY").intValue());
	    }
	}

	else if (("DAILY".equalsIgnoreCase(pFrequency))
		&& (pFrequencyParameters.size() > 0)) {
	    throw new PT_Exception(PT_Constants.PTSCHEDULE_505);
	} else {

	    generateException(pFrequency, pFrequencyParameters);
	}
	
	return lcal.getTime();
    }

    

    /**
     * Returns true when the start date is null or the frequency is null or empty. An exception
     * raised by the checks, such as a null request object, is printed and leaves the result false.
     */
    private boolean isMandatoryCheck(PT_SI_ScheduleVO pSIScheduleVO) {
	boolean isMandatory = false;
	try {
	    if ((pSIScheduleVO.getMStartDate() == null)
		    || (pSIScheduleVO.getMFrequency() == null)
		    || (pSIScheduleVO.getMFrequency().equalsIgnoreCase(""))) {
		isMandatory = true;
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	}
	return isMandatory;
    }

    /**
     * Returns DAY_OF_WEEK in the default time zone, 1 for Sunday through 7 for Saturday; if
     * reading the date fails, for example on null, the error is printed and 0 is returned.
     */
    private int getWeekDay(Date pStartDate) {
	int weekDay = 0;
	try {
	    Calendar calendar = Calendar.getInstance();
	    calendar.setTime(pStartDate);
	    weekDay = calendar.get(Calendar.DAY_OF_WEEK);

	} catch (Exception e) {
	    e.printStackTrace();
	}
	return weekDay;
    }

    /**
     * Throws a specific PT_Exception for parameter sets that do not fit the frequency and returns
     * normally otherwise. The checks run in order: WEEKLY with WEEK or MONTH gives 508, MONTHLY
     * with MONTH gives 509 (checked before 510 for MONTHLY with WEEKDAY), and YEARLY with WEEK and
     * WEEKDAY gives 511, then with MONTH and WEEKDAY 512. E.g. MONTHLY with WEEKDAY but no WEEK
     * arrives from setFrequencyParams and gets 510.
     */
    private void generateException(String pFrequency,
	    HashMap<String, Integer> pFrequencyParameters) throws PT_Exception {

	if (pFrequency.equalsIgnoreCase("WEEKLY")
		&& (pFrequencyParameters.containsKey("WEEK") || pFrequencyParameters
			.containsKey("MONTH"))) {
	    throw new PT_Exception(PT_Constants.PTSCHEDULE_508);
	} else if (pFrequency.equalsIgnoreCase("MONTHLY")
		&& pFrequencyParameters.containsKey("MONTH")) {
	    throw new PT_Exception(PT_Constants.PTSCHEDULE_509);

	} else if (pFrequency.equalsIgnoreCase("MONTHLY")
		&& pFrequencyParameters.containsKey("WEEKDAY")) {
	    throw new PT_Exception(PT_Constants.PTSCHEDULE_510);

	} else if (pFrequency.equalsIgnoreCase("YEARLY")
		&& pFrequencyParameters.containsKey("WEEK")
		&& pFrequencyParameters.containsKey("WEEKDAY")) {
	    throw new PT_Exception(PT_Constants.PTSCHEDULE_511);

	} else if (pFrequency.equalsIgnoreCase("YEARLY")
		&& pFrequencyParameters.containsKey("MONTH")
		&& pFrequencyParameters.containsKey("WEEKDAY")) {
	    throw new PT_Exception(PT_Constants.PTSCHEDULE_512);
	}
    }

    private Date getStartDate(PT_SI_ScheduleVO pSIScheduleVO) {
	return null;
    }

    /**
     * Stores the schedule through a new PT_SI_Schedule_DS on the connection the caller passed in.
     * Each exception is logged as fatal and not rethrown, so the method returns normally whether
     * or not the insert succeeded.
     */
    @Override
    public void insertSISchedule(PT_SI_ScheduleVO ptscheduleDTO,Connection conn) {
        PT_SI_Schedule_DS lSchedule;
        try
        {
           lSchedule = new PT_SI_Schedule_DS();
           lSchedule.insertSISchedule(ptscheduleDTO,conn);
        }
        catch (Exception e)
        {
            mPwLog.fatal("Exception in insertSISchedule :: ",e);
        }
    }

}
