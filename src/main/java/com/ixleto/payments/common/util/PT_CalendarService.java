/*
 * Works out payment schedule dates against a calendar's weekends and holidays, both read from the
 * cached ow_calendar row for a calendar code. getScheduleDate builds the weekend dates between
 * START_DATE and END_DATE and the holiday dates as strings in the shared formatter's pattern.
 * calculateScheduleDate then matches CALCULATED_DATE against them as text and moves it with
 * CalendarService to the next or previous working day. The parameter map is both input and output:
 * each call appends flags to its WEEKENDHOLIDAYFLAG list and may set or clear TEMPDATE, which
 * later DAILY calls read back.
 */
package com.ixleto.payments.common.util;

import com.ixleto.payments.common.PT_Constants;
import com.ixleto.workflow.cache.CacheTableAccessor;
import com.ixleto.workflow.calendar.CalendarService;
import com.ixleto.workflow.entity.Calendar_Entity;
import com.ixleto.workflow.entity.Holiday_Entity;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

/**
 The class is used to process the weekend and holiday List of Calendar.	
 */ 
public abstract class PT_CalendarService {
	
	/**
	 * Shared by all instances and threads; SimpleDateFormat keeps mutable state, so every use in
	 * this class happens while holding this object's monitor.
	 */
	public static final SimpleDateFormat mDDMMYYYYFormatter = new SimpleDateFormat(PT_Constants.DATE_DD_MM_YYYY_FORMATTER);
	/**
	 * Static map from calendar code to calendar entity, read by getCalendarEntity, which returns
	 * null for a code not in it.
	 */
	public static HashMap<String,Calendar_Entity> buidCalendarCache=new HashMap<String,Calendar_Entity>();
	/**
	 * Creates a logger for this class
	 */
	private static PT_Logger mPtLog = PT_Logger.getInstance(PT_CalendarService.class.getName());
	
	
	
	/**
	 * <pre>
	 * This method is used to get schedule date by checking the calculated date against the
	 * weekends and holidays of the calendar. The holiday and weekend flags are added to the
	 * list passed in the parameter map.
	 * <br/>
	 * @param pScheduleParam Map holding calendar code, start and end date, calculated date,
	 *        holiday handling, number of transactions, frequency and interval
	 * @return Calendar Date
	 * 
	 */
	public Date getScheduleDate(HashMap pScheduleParam) throws Exception {
		
		List<String> lWeekendsList = null;
		List<String> lHolidayList = null;
		
		
		// START_DATE and END_DATE bound the weekend scan, with END_DATE itself excluded as
		// getWeekendList shows.
		lWeekendsList = getWeekendList((String)pScheduleParam.get("CALENDAR_CODE"),(Date)pScheduleParam.get("START_DATE"),(Date)pScheduleParam.get("END_DATE"));
		mPtLog.debug("Weekend List :::: " + lWeekendsList);
		
		 
		lHolidayList = getHolidayList((String)pScheduleParam.get("CALENDAR_CODE"));
		mPtLog.debug("Holiday List :::: " + lHolidayList);
		
		// Reads the calendar's end date; any failure, such as no cached row, is only printed and
		// does not stop the schedule calculation.
		getCalEndDate((String)pScheduleParam.get("CALENDAR_CODE"));
		
	
		
		// calculateScheduleDate formats and parses with the shared formatter without locking
		// itself, so the call must stay inside this block.
		synchronized (mDDMMYYYYFormatter) {
			return calculateScheduleDate(pScheduleParam,lWeekendsList,lHolidayList);
		}
	}



	/** 
	 * The method is called to get calendar date, moving it off holidays and weekends
	 * 
	 * @param pScheduleParam
	 * @param pWeekendsList
	 * @param pHolidayList
	 * @return Calendar Date
	 * @throws Exception
	 */
	private Date calculateScheduleDate(HashMap pScheduleParam,List<String> pWeekendsList,List<String> pHolidayList)throws Exception{
		
		mPtLog.debug("Inside calculateScheduleDate()");
		
		Calendar lcal=new GregorianCalendar();
		Date date = (Date)pScheduleParam.get("CALCULATED_DATE");
		String ifHoliday = (String)pScheduleParam.get("IF_HOLIDAY");
		String calendarCode = (String)pScheduleParam.get("CALENDAR_CODE");
		// NO_OF_TXNS and INTERVAL are unboxed, so a missing value throws NullPointerException;
		// NO_OF_TXNS only chooses between the two branches below.
		int noOfPayments = (Integer) pScheduleParam.get("NO_OF_TXNS");
		ArrayList pHolidayWeekendFlag = (ArrayList)pScheduleParam.get("WEEKENDHOLIDAYFLAG");
		lcal.setTime(date);
		// The holiday and weekend lists hold dates formatted with this same formatter, so
		// membership is tested by comparing these strings.
		String calDate = mDDMMYYYYFormatter.format(date);
		mPtLog.debug("CalDate =="+calDate);
		Timestamp ltimestamp = null;
		Date lnextWorkingDate = null;
		// TEMPDATE is carried between calls in the same map; only DAILY schedules with interval 0
		// or 1 store a running date in it.
		String lTempDate=(String)pScheduleParam.get("TEMPDATE");
		String lFrequency = (String)pScheduleParam.get("FREQUENCY");
		int lInterval = (Integer)pScheduleParam.get("INTERVAL");
		
		// With zero payments a holiday is handled in a loop and the weekend checks below still run
		// on the result; the other branch handles a holiday once and skips the weekend checks.
		if(noOfPayments == 0)
		{
			mPtLog.debug("Number of payments is 0!");
			// Adds one Holiday flag per pass. IF_HOLIDAY 1 moves to the next working day and -1 to
			// the previous one, both looked up from the original CALCULATED_DATE. Any other value
			// sets calDate to null, which the formatted holiday list cannot contain, so the loop
			// ends and the method returns null.
			while(pHolidayList.contains(calDate)) {
				mPtLog.debug("Date "+calDate+" is a holiday");
				pHolidayWeekendFlag.add("Holiday");
				if("1".equals(ifHoliday)){
					CalendarService calService=new CalendarService();
					ltimestamp =calService.getNextWorkingDay(calendarCode,date);
					mPtLog.debug("ltimestamp... "+ltimestamp); 
					lnextWorkingDate = convertTimestampToDate(ltimestamp);
					lcal.setTime(lnextWorkingDate);
					calDate =  mDDMMYYYYFormatter.format(lcal.getTime());
					mPtLog.debug("Next working date to holiday ..."+calDate);
					
				} else if("-1".equals(ifHoliday)) {
					CalendarService calService=new CalendarService();
					ltimestamp =calService.getPrevWorkingDay(calendarCode,date);
					mPtLog.debug("ltimestamp..."+ltimestamp);
					lnextWorkingDate = convertTimestampToDate(ltimestamp);
					 lcal.setTime(lnextWorkingDate);
					 calDate =  mDDMMYYYYFormatter.format(lcal.getTime());
					mPtLog.debug("Previous working date to holiday ..."+calDate);
					
				}  else {
					calDate = null;
				}
			}	
			
			// First weekend hit with no running date: the date moves to the next working day, and
			// for DAILY with interval 0 or 1 that day becomes TEMPDATE for later calls; otherwise
			// TEMPDATE is cleared. FREQUENCY must be non-null here.
			if(pWeekendsList.contains(calDate) && lTempDate == null)
			{
				pHolidayWeekendFlag.add("Weekend");
				CalendarService calService=new CalendarService();
				ltimestamp =calService.getNextWorkingDay(calendarCode,date);
				lnextWorkingDate = convertTimestampToDate(ltimestamp);
				lcal.setTime(lnextWorkingDate);
				if(lFrequency.equalsIgnoreCase("DAILY"))
				{
					if(lInterval == 0 || lInterval == 1)
					{
						lTempDate = mDDMMYYYYFormatter.format(lcal.getTime());
						mPtLog.debug("First temp date ..."+lTempDate);
						pScheduleParam.put("TEMPDATE", lTempDate);
					}
					else if(lInterval  > 1)
					{
						mPtLog.debug("Setting null as tempdate"); 
						pScheduleParam.put("TEMPDATE", null);
					}
				}
				else
					pScheduleParam.put("TEMPDATE", null);
				
			}
			else if(!pWeekendsList.contains(calDate) &&  lTempDate == null)
			{
				mPtLog.debug("Inside else of setting blank");
				pHolidayWeekendFlag.add("");
			}
			else
			{
				// TEMPDATE is already set: the flag records whether the calculated date is a
				// weekend, but the date returned comes from the running date or the next working
				// day, not from calDate itself.
				if(pWeekendsList.contains(calDate))
				{
					pHolidayWeekendFlag.add("Weekend");
					mPtLog.debug("Inside weekend temp not null and W");
				}
				else
				{
					pHolidayWeekendFlag.add("");
					mPtLog.debug("Inside weekend temp not null and blank");
				}
				
				// The returned date is the next working day after TEMPDATE, and TEMPDATE then
				// advances one further next-working-day step, so it stays ahead of the date handed
				// back; an unparsable TEMPDATE throws ParseException.
				if(lFrequency.equals("DAILY") && (lInterval == 0 || lInterval == 1))
				{
					mPtLog.debug("temp date is..."+lTempDate);
					Date lTempDt = mDDMMYYYYFormatter.parse(lTempDate);
					 
					lcal.setTime(lTempDt);
					CalendarService calService=new CalendarService();
					ltimestamp =calService.getNextWorkingDay(calendarCode,lTempDt);
					mPtLog.debug("Original date is ="+calDate);
					lnextWorkingDate = convertTimestampToDate(ltimestamp);
					lcal.setTime(lnextWorkingDate);
					mPtLog.debug("Next working date .. "+lnextWorkingDate);
					Timestamp lTempDateTimestamp = calService.getNextWorkingDay(calendarCode,lcal.getTime());
					Date lTempDte = convertTimestampToDate(lTempDateTimestamp);
					mPtLog.debug("new temp date ..."+ lTempDte);
					lTempDate = mDDMMYYYYFormatter.format(lTempDte);
					pScheduleParam.put("TEMPDATE", lTempDate);
				}
				else if(calDate != null && (!(lFrequency.equalsIgnoreCase("DAILY")) || lFrequency.equalsIgnoreCase("DAILY") && lInterval > 1))
				{
					Date lCurrentDate = mDDMMYYYYFormatter.parse(calDate);
					lcal.setTime(lCurrentDate);
					CalendarService calService=new CalendarService();
					ltimestamp =calService.getNextWorkingDay(calendarCode,lCurrentDate);
					lnextWorkingDate = convertTimestampToDate(ltimestamp);
					lcal.setTime(lnextWorkingDate);
					pScheduleParam.put("TEMPDATE", null);
					mPtLog.debug("Calculated date is ="+lnextWorkingDate);
				}
			}
			mPtLog.debug("holiday and weekend flag size in calendarservice : "+ pHolidayWeekendFlag.size());
			// Puts the same list object back, so the caller's list already holds the new flags.
			pScheduleParam.put("WEEKENDHOLIDAYFLAG", pHolidayWeekendFlag);
			// A null calDate marks a holiday with no IF_HOLIDAY rule; the caller gets null instead
			// of a date.
			if(calDate != null)
				return lcal.getTime();
			else
				return null;
		}
		else
		{
			mPtLog.debug("No of payments = "+noOfPayments);
			// A holiday here is handled once: the moved date is not checked again for holiday or
			// weekend, and with no IF_HOLIDAY rule both Holiday and Skip are added, giving two
			// flags for this date.
			if(pHolidayList.contains(calDate)){
				
				pHolidayWeekendFlag.add("Holiday");
				mPtLog.debug("Inside Holdiay setting flag");
				if("1".equals(ifHoliday)){
				
					CalendarService calService=new CalendarService();
					ltimestamp =calService.getNextWorkingDay(calendarCode,date);
					lnextWorkingDate = convertTimestampToDate(ltimestamp);
					lcal.setTime(lnextWorkingDate);
					calDate =  mDDMMYYYYFormatter.format(lcal.getTime());
					
					
				} else if("-1".equals(ifHoliday)) {
					
					CalendarService calService=new CalendarService();
					ltimestamp =calService.getPrevWorkingDay(calendarCode,date);
					lnextWorkingDate = convertTimestampToDate(ltimestamp);
					 lcal.setTime(lnextWorkingDate);
					 calDate =  mDDMMYYYYFormatter.format(lcal.getTime());
					
				}  else {
					pHolidayWeekendFlag.add("Skip");
					calDate = null;
				}
				
			}
			else if(pWeekendsList.contains(calDate) && lTempDate == null)
			{
				mPtLog.debug("Inside weekend and temp null ");
				pHolidayWeekendFlag.add("Weekend");
				CalendarService calService=new CalendarService();
				ltimestamp =calService.getNextWorkingDay(calendarCode,date);
				lnextWorkingDate = convertTimestampToDate(ltimestamp);
				lcal.setTime(lnextWorkingDate);
				if(lFrequency.equalsIgnoreCase("DAILY"))
				{
					if(lInterval == 0 || lInterval == 1)
					{
						lTempDate = mDDMMYYYYFormatter.format(lcal.getTime());
						mPtLog.debug("First temp date ..."+lTempDate);
						pScheduleParam.put("TEMPDATE", lTempDate);
					}
					else if(lInterval  > 1)
					{
						mPtLog.debug("Setting null as tempdate");
						pScheduleParam.put("TEMPDATE", null);
					}
				}
				else
					pScheduleParam.put("TEMPDATE", null);
			}
			else if(!pWeekendsList.contains(calDate) &&  lTempDate == null)
			{
				mPtLog.debug("Inside else of setting blank");
				pHolidayWeekendFlag.add("");
			}
			else
			{
				if(pWeekendsList.contains(calDate))
				{
					pHolidayWeekendFlag.add("Weekend");
					mPtLog.debug("Inside weekend temp not null and W");
				}
				else
				{
					pHolidayWeekendFlag.add("");
					mPtLog.debug("Inside weekend temp not null and blank");
				}
				
				if(lFrequency.equalsIgnoreCase("DAILY") && (lInterval == 0 || lInterval == 1))
				{
					Date lTempDt = mDDMMYYYYFormatter.parse(lTempDate);
					mDDMMYYYYFormatter.parse(calDate);
					lcal.setTime(lTempDt);
					CalendarService calService=new CalendarService();
					ltimestamp =calService.getNextWorkingDay(calendarCode,lTempDt);
					lnextWorkingDate = convertTimestampToDate(ltimestamp);
					lcal.setTime(lnextWorkingDate);
					Timestamp lTempDateTimestamp = calService.getNextWorkingDay(calendarCode,lcal.getTime());
					Date lTempDte = convertTimestampToDate(lTempDateTimestamp);
					lTempDate = mDDMMYYYYFormatter.format(lTempDte);
					mPtLog.debug("lnextWorkingDate..."+lnextWorkingDate);
					mPtLog.debug("New Temp Date is..."+lTempDte);
					pScheduleParam.put("TEMPDATE", lTempDate);
				}
				else if(lFrequency.equalsIgnoreCase("DAILY") == false || (lFrequency.equals("DAILY") && lInterval>1))
				{
					mPtLog.debug("Frequency..."+lFrequency);
					mDDMMYYYYFormatter.parse(lTempDate);
					Date lCurrentDate = mDDMMYYYYFormatter.parse(calDate);
					mPtLog.debug("lCurrentDate ..."+lCurrentDate);
					lcal.setTime(lCurrentDate);
					CalendarService calService=new CalendarService();
					ltimestamp =calService.getNextWorkingDay(calendarCode,lCurrentDate);
					lnextWorkingDate = convertTimestampToDate(ltimestamp);
					lcal.setTime(lnextWorkingDate);
					pScheduleParam.put("TEMPDATE", null);
					mPtLog.debug("Calculated date is ="+calDate);
				}
			}
			mPtLog.debug("holiday and weekend flag size in calendarservice : "+ pHolidayWeekendFlag.size());
			pScheduleParam.put("WEEKENDHOLIDAYFLAG", pHolidayWeekendFlag);
			if(calDate != null)
				return lcal.getTime();
			else
				return null;
		}
	} 
	
	/**
	 * This method is used to get entity calendar from cache
	 * @param calendarCode
	 * @return
	 */
	public Calendar_Entity getCalendarEntity(String calendarCode)
	{
		if(buidCalendarCache.size()==0)
		{
		}
		return buidCalendarCache.get(calendarCode);
	}
	 
	/**
	 * This method is used to get holiday as list
	 * @param calendarCode
	 * @return
	 */
     public List<String> getHolidayList(String calendarCode) {
		
		CacheTableAccessor cacheTable = new CacheTableAccessor();
		// A missing cached row gives an empty holiday list rather than an exception.
		Calendar_Entity calendarEntity = (Calendar_Entity) cacheTable.getRowFromCache(calendarCode,"ow_calendar");
		TreeMap<Date,Holiday_Entity> holidays = calendarEntity != null ? calendarEntity.getHolidays() : new TreeMap<Date,Holiday_Entity>();
		List<String> lHolidaysList = new ArrayList<String>();
		// TreeMap keys come in ascending date order, so the list is sorted earliest first.
		for(Date date : holidays.keySet()) {	
			synchronized (mDDMMYYYYFormatter) {
				lHolidaysList.add(mDDMMYYYYFormatter.format(date));
			}
		}
		mPtLog.debug("Holidays List ="+lHolidaysList);
		return lHolidaysList;
	}
    
    /**
     * Parses the cached calendar's end date as dd/MM/yyyy with its own formatter; a missing row,
     * null end date or bad text is printed and null is returned.
     */
    private Date  getCalEndDate(String calendarCode)
    {
   	    Date endDate=null;
   	    
   	    try{
		CacheTableAccessor cacheTable = new CacheTableAccessor();
		Calendar_Entity calendarEntity = (Calendar_Entity) cacheTable.getRowFromCache(calendarCode,"ow_calendar");
   	    SimpleDateFormat dateFormat=new SimpleDateFormat("dd/MM/yyyy");
   	    endDate=dateFormat.parse(calendarEntity.getEndDate());
   	    }
   	    catch(Exception ex)
   	    {
   	    	ex.printStackTrace();
   	    }
   	    
   	    return endDate;
   	    
    }
	
	  
	
	/**
	 * <pre>
	 * This method is used to get list of date between start date and end date 
	 * of particular calendar as string with the weekend as the day.
	 * <br/>
	 * @param calendarCode Calendar Code for which to get list of weekend between start and end date
	 * @return List of dates between start date and end date with weekend
	 *
	 */ 
	  
	private List<String> getWeekendList(String calendarCode) {
		// If neither cached date parses, both bounds stay at the same current instant and the scan
		// returns an empty list. A missing cached row throws NullPointerException, which is not
		// caught here.
		Date startDate=new Date();
		Date endDate=startDate;
		CacheTableAccessor cacheTable = new CacheTableAccessor();
		Calendar_Entity calendarEntity = (Calendar_Entity) cacheTable.getRowFromCache(calendarCode,"ow_calendar");
		
		try {
			synchronized (mDDMMYYYYFormatter) {
				startDate = mDDMMYYYYFormatter.parse(calendarEntity.getStartDate());
				endDate = mDDMMYYYYFormatter.parse(calendarEntity.getEndDate());
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return getWeekendList(calendarCode, startDate, endDate);
	}
	 
	/**
	 * <pre>
	 * This method is used to get list of weekend between the start date and end date 
	 * with calendarCode getting used to get weekend.
	 * <br/>
	 * @param calendarCode Calendar Code to get weekend
	 * @param pStartDate Date Value to determine start of the date from which weekend list to be determined
	 * @param pEndDate Date Value to determine end of the date
	 * @return List of Dates between start and end date having weekend as the day.
	 *
	 */
	  
	public List<String> getWeekendList(String calendarCode,Date pStartDate,Date pEndDate) {
		
		List<String> lWeekendsList = new ArrayList<String>();
		Date lEndDate = null;
		Date lStartDate = null;
		CacheTableAccessor cacheTable = new CacheTableAccessor();
		Calendar_Entity calendarEntity = (Calendar_Entity) cacheTable.getRowFromCache(calendarCode,"ow_calendar");
		
		// The cached row must exist and have weekends set, or this throws NullPointerException.
		// Each entry is compared with Calendar.DAY_OF_WEEK, where Sunday is 1 and Saturday 7.
		List<Integer> weekend = calendarEntity.getWeekends();
		mPtLog.debug("Calendar code ..."+calendarCode+"Weekend ... "+weekend.toString()+"Start Date..."+pStartDate+"End Date..."+pEndDate);
		
		Calendar cal = Calendar.getInstance();
		Calendar lEndCal=Calendar.getInstance();
		lEndCal.setTime(pEndDate);
		lEndDate = lEndCal.getTime();
		cal.setTime(pStartDate);
		lStartDate =  cal.getTime();

		// The end is exclusive and compared to the millisecond: from 1 Jan to 3 Jan at the same
		// time of day, only 1 and 2 Jan are checked. A weekday repeated in the weekend list adds
		// the date twice.
		while(cal.getTime().compareTo(lEndDate)< 0) {
			int day = cal.get(Calendar.DAY_OF_WEEK);
			for(Integer weekendDay : weekend) {
				if(day == weekendDay) {
					mPtLog.debug("Date is .. "+cal.getTime()+"a weekend");
					
					synchronized (mDDMMYYYYFormatter) {
						lWeekendsList.add(mDDMMYYYYFormatter.format(cal.getTime()));
					}
				}
			} 
			// Adding to DAY_OF_MONTH rolls over into the next month and year as needed.
			cal.add(Calendar.DAY_OF_MONTH,1);
		}
		mPtLog.debug("Weekend List ="+lWeekendsList);
		return lWeekendsList;
	}

	 
	/**
	 * <pre>
     * This method is used to convert timestamp to date.
     * <br/>
     * @param pTimestamp Timestamp value to convert it to date
     * @return Date value
     *
     */
     
	public Date convertTimestampToDate (Timestamp pTimestamp) {
		
		 
	    Date lDate = null;
	    boolean lError = false;
	    try {
	       // A null timestamp yields null; otherwise the new Date holds the same millisecond
	       // value.
	       if (pTimestamp != null) {
	           lDate = new Date(pTimestamp.getTime());     
	       }
	    }
	    catch (Exception e) {
	    	e.printStackTrace();
	    }
	     
	    return lDate;
	}
	 
	
}
