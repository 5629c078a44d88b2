/*
 * Runs standing-instruction execution. Each path opens one connection, asks PT_SI_Execution_DS to
 * create a batch for a business date and schedule type, and passes a non-empty batch list with its
 * batch id to the intro-route step. The scheduled variant repeats this once per entry of the
 * country-calendar map, taking the business date from CalendarService for the SI module source.
 * The dated variant parses a caller-supplied date and returns the route result. Both commit when
 * no exception was caught, otherwise roll back, and then close the connection.
 */
package com.ixleto.payments.service.si;

import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.util.PT_DatabaseUtil;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.service.si.data.PT_SI_Execution_DS;
import com.ixleto.workflow.calendar.CalendarService;
import com.ixleto.workflow.entity.WorkitemObject;

import java.sql.Connection;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PT_SI_ExecutionService
{
	private static PT_Logger mLog = PT_Logger.getInstance(PT_SI_ExecutionService.class.getName());	

	/**
	 * All iterations share one connection and one commit. An exception in any iteration ends the
	 * loop and leads to a single rollback for the whole call, and nothing is returned or rethrown
	 * to the caller.
	 */
	public void executeSI(String pScheduleType)
	{
		boolean lError = false;
		Connection lConn = null;		
		
		HashMap<String,String> lcountryCalendarMap = null;
		String lCountryCode = null;
		String lCountryCalendar = null;
		
		Iterator lIterator = null;
		Map.Entry lEntry = null;
		CalendarService lcalendarService = null;
		Timestamp ldate = null;
		Date lCurrentBusinessDate = null;
		
		ArrayList lexecutionBatch = null;
		HashMap lexecutionMap = null;
		PT_SI_Execution_DS lSIExceDSObj = null;
		WorkitemObject lWorkItemObject = null;
		String lUserId = null;
		String lbatchId = "";
		
		
		try{
			mLog.fatal("Inside execute SI : " + pScheduleType);				
			lConn = PT_DatabaseUtil.mGetConnection();
			lSIExceDSObj = new PT_SI_Execution_DS();
			lWorkItemObject = new WorkitemObject();	
			lUserId = PT_Constants.SIUSERID;
			
			
			mLog.debug("BatchId in executeSI :"+lbatchId);
			
			// If the map is empty the loop body never runs, no batch is created, and the finally
			// block still commits.
			lcountryCalendarMap = lSIExceDSObj.getCountryCalendar(lConn);
			lIterator = lcountryCalendarMap.entrySet().iterator(); 
			while (lIterator.hasNext()) 
			{ 
				lEntry = (Map.Entry) lIterator.next(); 
				lCountryCode = (String)lEntry.getKey();
				lCountryCalendar = (String)lEntry.getValue();
				
				lcalendarService = new CalendarService();
				ldate = lcalendarService.getBusinessDateForSource(PT_Constants.SI_MODULESOURCE);
				lCurrentBusinessDate = this.convertTimestampToDate(ldate);
				mLog.debug("lCurrentBusinessDate "+lCurrentBusinessDate+" lbatchId: "+lbatchId);
				lexecutionMap = lSIExceDSObj.createBatch(lCurrentBusinessDate, pScheduleType, lConn);
				mLog.debug("BatchId in if before invokeIntroRoute :"+lbatchId);
				// createBatch returns its results under the keys BATCHLIST and BATCHID. A null map
				// here throws, which is caught below and causes a rollback.
				lexecutionBatch = (ArrayList)lexecutionMap.get("BATCHLIST");
				lbatchId = (String)lexecutionMap.get("BATCHID");
				// A null or empty batch list skips routing for this entry and only logs the
				// business date.
				if(lexecutionBatch != null && lexecutionBatch.size()  != 0)
				{  					
					lSIExceDSObj.invokeIntroRoute(lWorkItemObject,lexecutionBatch,lUserId,lbatchId,lConn);
				}
				else
				{
					mLog.debug("No SI for the date : "+lCurrentBusinessDate.toString());
				}				
			}
			
		}catch (Exception e) {
			lError = true;
			mLog.fatal("Exception in executeSI ", e);
		} finally {
			// Commit only when no exception was recorded. The connection is closed after either
			// commit or rollback, and a failure in any of these steps is only logged.
			try {
				if (lConn != null) {
					if (!lError){ 
						mLog.debug(" lerror " + lError + " executing commit..");
						lConn.commit();
					}
					else
						lConn.rollback();
					lConn.close();
				}
			} catch (Exception e) {
				mLog.fatal("Error in creating  batch while closing Connection", e);
			}
		}


	}
	/**
	 * Returns null for a null timestamp. Otherwise it returns a Date holding the same millisecond
	 * value, so any nanoseconds beyond the millisecond part are dropped.
	 */
	public Date convertTimestampToDate(Timestamp pTimestamp)
	{
		Date lDate = null;
		boolean lError = false;		
		try{
			if(pTimestamp != null)
				lDate = new Date(pTimestamp.getTime());
									
		}catch(Exception e){
			
			mLog.fatal("Exception during converting timestamp to date ",e);		
		}		
		return lDate;
	}
	/**
	 * Parses pBusinessDate with the pattern dd/MM/yyyy and builds one batch for that date and
	 * schedule type. It returns the map from invokeIntroRouteService, or null when the batch is
	 * empty or any exception occurs, for example a string that does not parse.
	 */
	public HashMap executeSI(String pScheduleType,String pBusinessDate)
	{
		boolean lError = false;
		Connection lConn = null;		
		
		Date lCurrentBusinessDate = null;
		
		ArrayList lexecutionBatch = null;
		HashMap lexecutionMap = null;
		HashMap lInvokeIntrRoute = null;
		PT_SI_Execution_DS lSIExceDSObj = null;
		WorkitemObject lWorkItemObject = null;
		String lUserId = null;
		String lbatchId = "";
		SimpleDateFormat lformDate = null;
		
		
		try{
			// SimpleDateFormat is lenient by default, so an out-of-range field rolls over instead
			// of failing; for example, a month of 13 becomes January of the following year.
			lformDate = new SimpleDateFormat("dd/MM/yyyy");
			lConn = PT_DatabaseUtil.mGetConnection();
			lSIExceDSObj = new PT_SI_Execution_DS();
			lWorkItemObject = new WorkitemObject();	
			lUserId = "NACHMKR1";
			
			lCurrentBusinessDate = lformDate.parse(pBusinessDate);
			
			lexecutionMap = lSIExceDSObj.createBatch(lCurrentBusinessDate, pScheduleType, lConn);
			mLog.debug("lexecutionMap..."+lexecutionMap);
			lexecutionBatch = (ArrayList)lexecutionMap.get("BATCHLIST");
			lbatchId = (String)lexecutionMap.get("BATCHID");
			// The parsed date is passed on as a java.sql.Date holding the same millisecond
			// instant, which is midnight in the JVM's default time zone.
			java.sql.Date lSqlDate = new java.sql.Date(lCurrentBusinessDate.getTime());
			
			if(lexecutionBatch != null && lexecutionBatch.size()  != 0)
			{  					
				lInvokeIntrRoute = lSIExceDSObj.invokeIntroRouteService(lWorkItemObject,lexecutionBatch,lUserId,lbatchId,lConn,lSqlDate);
			}
		}catch (Exception e) 
		{
			lError = true;
			mLog.fatal("Exception in executeSI ", e);
		} 
		
		// This block sits after the try/catch rather than in a finally. It runs when the try
		// completes normally or when an Exception is caught there.
		try 
		{
			if (lConn != null) 
			{
				if (!lError)					
					lConn.commit();  
				else
					lConn.rollback();
				
				lConn.close();				
			}
		} 
		catch (Exception e) 
		{
			mLog.fatal("Error in creating  batch while closing Connection", e);
		}
		return lInvokeIntrRoute;
	}
}
