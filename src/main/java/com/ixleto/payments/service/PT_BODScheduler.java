/*
 * Advances the business day and routes pending transactions for each location in a single-entry
 * list. executeBODService picks its mode from the polling field. With "EOD" it passes the current
 * business date and the exception-stage product ids to getExceptionStageTransactions. Otherwise it
 * looks up the next working day in the location's calendar, writes it back through
 * updateBusinessDate, and only then passes that new date to getWaitStageTransactions. When every
 * location is done the workflow cache is refreshed, and the mandate helpers work from the day on
 * which this object was created.
 */
package com.ixleto.payments.service;

import com.ixleto.ipsh.exception.IPSHException;
import com.ixleto.payments.api.PT_BPSAPIAccessor;
import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.PT_Query;
import com.ixleto.payments.common.util.PT_DatabaseUtil;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.service.pospay.PT_POSPAY_UpdateRoute;
import com.ixleto.payments.service.si.PT_SI_ExecutionService;
import com.ixleto.workflow.calendar.CalendarService;
import com.ixleto.workflow.components.Cache_EventHandler;
import com.ixleto.workflow.entity.WorkitemObject;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

public class PT_BODScheduler {
	private static PT_Logger mLog = PT_Logger.getInstance(PT_BODScheduler.class
			.getName());
	/**
	 * Defaults to empty, so unless setPolling is called with "EOD" a run advances the business
	 * date.
	 */
	private String polling = "";
	/**
	 * Captured once when the object is built, not per call, so a long-lived instance keeps using
	 * its creation day.
	 */
	Date lTodayDate = Calendar.getInstance().getTime(); 
	DateFormat lFormat = new SimpleDateFormat("dd/MM/yyyy");

	
	public void executeBODService() throws Exception {
		mLog.debug("In side executeBODService....");
		// Product ids whose waiting transactions are routed on the next-day path; split on commas
		// into a list before use.
		String lServiceProdId = "1001,221,4000";
		PT_RouteWarehousedTransactions futDtObj = null;
		ArrayList<String> lServiceProdIds = null;
		String[] strValues = lServiceProdId.split(",");
		lServiceProdIds = null;
		// Product ids handed to the exception-stage step on the "EOD" path; the same three values
		// as the list above.
		String lExpServiceProdId = "1001,221,4000";
		String[] strValues1 = lExpServiceProdId.split(",");
		ArrayList<String> lExpServiceProdIds = null;
		Date lBusinessDate = null;
		// Only one location code is listed, so the loop body runs once.
		String[] lArrLocCode= {PT_Constants.COUNTRY_CODE_VALUE};
		String lStrLocCode = null;
		String lBusinessDt = null;
		String lCurBusinessDt = null;
		Timestamp lTimeStampBsnsDate = null;
		try {
			lServiceProdIds = new ArrayList<String>(Arrays.asList(strValues));
			PT_SI_ExecutionService lsiExcecutionObj = new PT_SI_ExecutionService();
			lExpServiceProdIds = new ArrayList<String>(Arrays.asList(strValues1));
			futDtObj = new PT_RouteWarehousedTransactions();
			
			for (int lCntr = 0; lCntr<lArrLocCode.length;lCntr++){
				
				lStrLocCode = lArrLocCode[lCntr];
				
				lBusinessDate = PT_BPSAPIAccessor.mGetBusinessDate(lStrLocCode);
				mLog.debug("lBusinessDate From API...." + lBusinessDate);
				
				SimpleDateFormat lSdf = new SimpleDateFormat("dd/MM/yyyy");
				lBusinessDt = lSdf.format(lBusinessDate);
				mLog.debug("POLLING ...... " + getPolling());
					// Only the exact value "EOD" selects this branch; null, empty or any other
					// value falls to the next-day path.
					if (getPolling()!= null && !getPolling().equals("") && getPolling().equals("EOD")) {
						mLog.debug("Executing Service for Moving Exception transactions to Reject ... business date :: "
								+ lBusinessDt);
						futDtObj.getExceptionStageTransactions(lExpServiceProdIds,
								lBusinessDt);
					} else {	
				        //get the next business date
						lTimeStampBsnsDate = getNextBsnsDate("CAL"+lStrLocCode,lBusinessDate);	
						//convert it to business date
						lBusinessDate = lsiExcecutionObj.convertTimestampToDate(lTimeStampBsnsDate);
						mLog.debug("Next Business Date :::: "+lBusinessDate);
						lBusinessDt = lSdf.format(lBusinessDate);
						// The calendar lookup used "CAL" plus the location code (code XX gives
						// CALXX), but the update binds the bare location code as its calendar
						// parameter. The date is saved before routing, so getWaitStageTransactions
						// works with the new day.
						updateBusinessDate(lTimeStampBsnsDate,lStrLocCode);
						mLog.debug("Executing Service for future dated transactions ... business date :: "
							+ lBusinessDt);	
		                //route the future dated transactions
						futDtObj.getWaitStageTransactions(lServiceProdIds,
							lBusinessDt);
					}
			}
			// Reached only if every location succeeded; an IPSHException or any other exception
			// from the loop skips the refresh.
			Cache_EventHandler lCachEventHandler = new Cache_EventHandler();
			lCachEventHandler.refreshCache();
			mLog.debug("Cache Refreshed!!!!");
		} catch (IPSHException e) {
			mLog.fatal("Exception in executeBODService...", e);
		}

	}

	/**
	 * Delegates to CalendarService.getNextWorkingDay for the given calendar code; any failure is
	 * logged and rethrown, which stops executeBODService.
	 */
	private Timestamp getNextBsnsDate(String pCalendarCode,Date pBusinessDate )throws Exception {
		CalendarService lCalService = null;
		Timestamp lNextBsnsDate = null;
		try{
		 lCalService = new CalendarService();
		 lNextBsnsDate =lCalService.getNextWorkingDay (pCalendarCode,pBusinessDate);
		mLog.debug("lNextBsnsDate From API..." + lNextBsnsDate);
		}catch(Exception e){
		mLog.fatal("Exception during getNextBsnsDate ", e);
		throw e;
		}
		return lNextBsnsDate;
	}
	
	/**
	 * Binds the new date as the first parameter and the code as the second of
	 * PT_Query.UPDATEBUSINESSDATE on a fresh connection. The row count is only logged, so zero
	 * matching rows is not an error. Statement and connection are closed in finally whether or not
	 * the update fails.
	 */
	private void updateBusinessDate( Timestamp pBsnsDate ,String pCalCode)throws Exception{
		Connection lCon = null;
		String lStrQuery = null;
		PreparedStatement lExecPrepareStatement = null;
		int lUpdatedNoRows = 0;
		
		try{
			lCon = PT_DatabaseUtil.mGetConnection();
			// update query
			lStrQuery = PT_Query.UPDATEBUSINESSDATE;
			lExecPrepareStatement = lCon.prepareStatement(lStrQuery.toString());
			lExecPrepareStatement.setTimestamp(1,pBsnsDate);
			lExecPrepareStatement.setString(2,pCalCode);			
			
			lUpdatedNoRows = lExecPrepareStatement.executeUpdate();
			mLog.debug("No of rows updated::: "+lUpdatedNoRows);
			
		}catch(Exception e){
			mLog.fatal("Exception in executeBODService...", e);
			throw e;
		}finally{
			PT_DatabaseUtil.mCloseResources(lExecPrepareStatement,lCon);
		}
		
	}
	
	/**
	 * Marks as EXPIRED every NACH_MND_CR mandate whose END_DATE falls before midnight of
	 * lTodayDate's day. Failures are logged at debug level and not rethrown, so callers never see
	 * them.
	 */
	private void expireMandate() throws Exception{
		mLog.debug("Inside expireMandate() ");
		Connection lConn = null;
		PreparedStatement lPstmt = null;
		StringBuilder lSelectQuery = null;
		int lUpdatedRecords = 0;		
		
		try {
			
			SimpleDateFormat lSdf = new SimpleDateFormat("dd/MM/yyyy");
			DateFormat inputFormat = new SimpleDateFormat("dd/MM/yyyy");
			// Formatting to dd/MM/yyyy and parsing back drops the time of day: an instant at 15:30
			// becomes 00:00 of the same day, so a mandate ending on that day is not yet expired.
			String lBusinessDate = lFormat.format(lTodayDate);
			Date lBusinessDt = inputFormat.parse(lBusinessDate);
			String lCurrentBusnsDt = lSdf.format(lBusinessDt);		
			Date lTempDate1 = lSdf.parse(lCurrentBusnsDt);
			java.sql.Date lSQLDate2 = new java.sql.Date(lTempDate1.getTime());
			lConn = PT_DatabaseUtil.mGetConnection();			
			lSelectQuery = new StringBuilder();
			//check the date for mandate end date
			String lQuery ="UPDATE NACH_MND_CR SET MANDATE_STATUS='EXPIRED' WHERE END_DATE < ?";
			
			lSelectQuery.append(lQuery);
			lPstmt = lConn.prepareStatement(lSelectQuery.toString());
			lPstmt.setDate(1, lSQLDate2);
			lUpdatedRecords = lPstmt.executeUpdate();
			mLog.debug("lUpdatedRecords..." + lUpdatedRecords);
			
		} catch (Exception ex) {

			mLog.debug("Exception in expireMandate...", ex);

		} finally {
			PT_DatabaseUtil.mCloseResources(lPstmt, lConn);
		}

	
		
	}
	
	// method for activation of mandates
	
	private void activateMandate() throws Exception{
		// Selects every mandate whose START_DATE is on or after midnight of lTodayDate's day,
		// joined to its workflow instance, and routes each workitem with status ACTIVE. Any
		// exception, even from a single row, is logged and ends the whole loop; nothing is
		// rethrown.
		mLog.debug("Inside activateMandate() ");
		Connection lConn = null;
		PreparedStatement lPstmt = null;
		StringBuilder lSelectQuery = null;
		ResultSet lRs = null;
		int lProcessId = 0;
		int lTaskId = 0;
		int lQueueId = 0;
		String lEntityId = null;
		String lUpdatedStatus = null;
		BigDecimal lWorkitemId = null;
		PT_POSPAY_UpdateRoute updateRouteObj = null;
		try{
			SimpleDateFormat lSdf = new SimpleDateFormat("dd/MM/yyyy");
			DateFormat inputFormat = new SimpleDateFormat("dd/MM/yyyy");

			String lBusinessDate = lFormat.format(lTodayDate);
			mLog.debug("BusinessDate In activateMandate..." + lBusinessDate);
			Date lBusinessDt = inputFormat.parse(lBusinessDate);
			String lCurrentBusnsDt = lSdf.format(lBusinessDt);	
			Date lTempDate1 = lSdf.parse(lCurrentBusnsDt);
			java.sql.Date lSQLDate2 = new java.sql.Date(lTempDate1.getTime());
			lConn = PT_DatabaseUtil.mGetConnection();			
			lSelectQuery = new StringBuilder();
			updateRouteObj = new PT_POSPAY_UpdateRoute();
			//check the date for mandate start date
			
			String lQuery = "SELECT MO.START_DATE,MO.END_DATE ,MO.WORKITEMID,OWI.PROCESSID, OWI.TASKID, OWI.QUEUEID, OWI.ENTITY_CODE FROM NACH_MND_CR MO,OW_WORKITEM_INSTANCE OWI WHERE MO.WORKITEMID=OWI.WORKITEMID AND MO.START_DATE >=?";
		
			lSelectQuery.append(lQuery);
			lPstmt = lConn.prepareStatement(lSelectQuery.toString());
			lPstmt.setDate(1, lSQLDate2);
			lRs = lPstmt.executeQuery();
			while(lRs.next()){
				// call route and update service status to ACTIVE
			
				lWorkitemId = lRs.getBigDecimal(PT_Constants.GET_MD_WRKITMID);
				lProcessId = lRs.getInt(PT_Constants.GET_MD_PROCESSID);
				lTaskId=lRs.getInt(PT_Constants.GET_MD_TASKID);
				lQueueId=lRs.getInt(PT_Constants.GET_MD_QUEUEID);
				lEntityId=lRs.getString("ENTITY_CODE");
				// The row's workitem, process, task and queue ids and entity code feed the work
				// item; the application id comes from parsing PT_Constants.GET_MD_APPLICATIONID as
				// an int.
				WorkitemObject wobj = updateRouteObj.mCreateWorkItemObj(lWorkitemId, Integer.parseInt(PT_Constants.GET_MD_APPLICATIONID), lProcessId, lTaskId, lQueueId, lEntityId, 475379664, 279065664);
				mLog.debug("wobj inside activatemandate..." + wobj);
				// Passing lConn shares this method's connection with the routing call; it is
				// closed only in finally, after the loop.
				lUpdatedStatus =updateRouteObj.callUpdateAndRoute(wobj,475379664,lConn,"ACTIVE");
				mLog.debug("lUpdatedStatus Of Mandates..." + lUpdatedStatus);					
			}
		}catch (Exception ex) {
			mLog.fatal("Exception In Activate Mandate....", ex);
		} finally {

		PT_DatabaseUtil.mCloseResources(lPstmt, lConn);
		}
		
		
	}

			

	public String getPolling() {
		return polling;
	}

	
	/**
	 * Set to "EOD" before executeBODService to take the exception-stage path instead of advancing
	 * the date.
	 */
	public void setPolling(String polling) {
		this.polling = polling;
	}

}
