/*
 * Runs three scheduled POSPAY checks against the database, each on its own connection from
 * PT_DatabaseUtil, closed in a finally block. staleCheck finds cheques whose stale date has passed
 * and looks up each one's workitem details. mMarkVoid sets the void flag for a cheque number and
 * routes it through PT_POSPAY_UserDecision. mSLACheck compares each stored SLA breach time with
 * the current time and, once it has passed, records the default action and routes the item to that
 * stage. Each method logs a failure and rethrows it wrapped in a plain Exception.
 */
package com.ixleto.payments.service.pospay;

import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.PT_Query;
import com.ixleto.payments.common.util.PT_DatabaseUtil;
import com.ixleto.payments.common.util.PT_Logger;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class PT_POSPAY_StaleCheck {

	Connection lConn;
	private static PT_Logger mLog = PT_Logger.getInstance(PT_POSPAY_StaleCheck.class.getName());

	public void staleCheck() throws Exception
	{
		mLog.debug("Inside staleCheck()");
		
		Date lCurrentTime = null;
		Date lStaleTime = null;
		PreparedStatement lPst = null;
		PreparedStatement lPrepStmt = null;
		Connection lConnection = null;
		StringBuilder lStrBuilder = null;
		ResultSet lResultSet = null;
		ResultSet lWIDResult = null;
		String lCheckNo = null;
		HashMap<String, Object> lStaleMap = null;
		BigDecimal lWorkitemid = null;
		StringBuilder lQueryBuilder = null;
		BigDecimal lWorkId = null;
		int lTaskId = 0;
		int lProcessID = 0;
		int lQueueID = 0;
		try 
		{
			lConnection = PT_DatabaseUtil.mGetConnection();
			// The time is read once before the loop, so every cheque is compared against the same
			// instant.
			lCurrentTime=Calendar.getInstance().getTime();
			lStrBuilder = new StringBuilder();
			lStaleTime = new Date();
			lStaleMap = new HashMap<String ,Object>();
			lQueryBuilder = new StringBuilder();
	
			//This query is used to fetch the Cheques along with their stale date.
			lStrBuilder.append(PT_Query.POSPAY_STALE_QUERY);
					
			lPst =  lConnection.prepareStatement(lStrBuilder.toString());
			lResultSet =  lPst.executeQuery();
			mLog.debug("Query ="+lStrBuilder.toString() + " :: Executed Successfully");
			
			// A cheque counts as stale only when the current time is strictly after its stale
			// date; an equal instant does not count.
			while(lResultSet.next())
			{
				lWorkitemid = lResultSet.getBigDecimal("WORKITEMID");
				lCheckNo = lResultSet.getString("CHECK_NO");
				lStaleTime = lResultSet.getDate("STALE_DATE");
				mLog.debug("Cheque Number "+ lCheckNo +"Stale Date "+lStaleTime);
				if(lCurrentTime.after(lStaleTime)){
					mLog.debug("Stale Cheque :::" +lCheckNo);
					// Each stale workitem adds two entries keyed by a prefix plus its id: workitem
					// 105 gives "WORKITEMID_105" mapped to 105 and "CHECKNO_105" mapped to its
					// cheque number. A repeated workitem id overwrites its earlier pair.
					lStaleMap.put("WORKITEMID_" + lWorkitemid, lWorkitemid);
					lStaleMap.put("CHECKNO_" + lWorkitemid, lCheckNo);
					
				}
			}
			mLog.debug("Stale Cheque lStaleMap:: " + lStaleMap);
			
			// The details statement is prepared only if at least one stale cheque was found, and
			// is then reused with a new parameter for each workitem.
			if(!lStaleMap.isEmpty()){
				
				
				lQueryBuilder.append(PT_Query.POSPAY_WORKITEM_DETAILS);
				mLog.debug("Fetching Workitem Details "+  lConn + " query: " + lQueryBuilder.toString());
				lPrepStmt = lConnection.prepareStatement(lQueryBuilder.toString());
			
				for (Map.Entry<String, Object> entry : lStaleMap.entrySet()) { 
					
					// only the workitem id entries are looked up
					if (!entry.getKey().startsWith("WORKITEMID_")) {
						continue;
					}
					lWorkitemid = (BigDecimal) entry.getValue();
					
					lPrepStmt.setBigDecimal(1, lWorkitemid);
					lWIDResult = lPrepStmt.executeQuery();	
					// If the query returns several rows, the local fields keep the values from the
					// last row.
					while(lWIDResult.next()){
						
						lWorkId = lWIDResult.getBigDecimal("WORKITEMID");
						lTaskId = lWIDResult.getInt("TASKID");
						lProcessID = lWIDResult.getInt("PROCESSID");
						lQueueID = lWIDResult.getInt("QUEUEID");
						mLog.debug("Workitem ID =" + lWorkId + "Task ID =" + lTaskId 
								+ "Process ID =" + lProcessID +"Queue ID ="+ lQueueID);
					}
					// Each result set is closed before the statement runs again; the finally block
					// closes the last one once more.
					PT_DatabaseUtil.mCloseResources(lWIDResult);
				}
			}
			
		} 
		catch (Exception e) 
		{
			
			mLog.fatal("Exception is stale decisioning"+e);
			// The finally block still runs after this rethrow, so the statements and the
			// connection are closed on failure too.
			throw new Exception(e);
		}
		finally
		{
			PT_DatabaseUtil.mCloseResources(lResultSet);
			PT_DatabaseUtil.mCloseResources(lWIDResult);
			PT_DatabaseUtil.mCloseResources(lPst);
			PT_DatabaseUtil.mCloseResources(lPrepStmt);
			PT_DatabaseUtil.mCloseResources(lConnection);
			
		}
		
	}
	
	/**
	 * The cheque number is read as a Long from the "CHEQUE" key and bound once. The update runs
	 * once for each entry with a non-null key, and a route is made only when exactly one row
	 * changes. Returns the status of the last route, or null if no update changed exactly one row.
	 */
	public String mMarkVoid(HashMap<String, Object> mapInput)throws Exception
	{
		StringBuilder lQueryBuilder = null;
		PreparedStatement lMarkVoidSt =  null;
		PT_POSPAY_UserDecision lRouteObj = null;
		// This parse runs before the try, so a non-numeric constant throws NumberFormatException
		// unwrapped.
		int lIssuedProdid  = Integer.parseInt(PT_Constants.POSPAY_CHK_ISSUED_PRDID);
		String lStatus = null;
		Long lChkNum = null;
		Connection lConn = null;
		try {
			lRouteObj = new PT_POSPAY_UserDecision();
			lConn = PT_DatabaseUtil.mGetConnection();
			lChkNum = (Long) mapInput.get("CHEQUE");
			lQueryBuilder = new StringBuilder();
			lQueryBuilder.append(PT_Query.POSPAY_VOID);
			lMarkVoidSt = lConn.prepareStatement(lQueryBuilder.toString());
			lMarkVoidSt.setLong(1, lChkNum);
			
			for (Map.Entry<String, Object> entry : mapInput.entrySet()) {
				if (entry.getKey() != null) {
					// Every map value must be a Long; any other type throws ClassCastException,
					// which is then wrapped and rethrown.
					Long cNum = (Long) entry.getValue();
						int i = lMarkVoidSt.executeUpdate();
						if (i == 1)
						{
							mLog.debug("Updated Void Flag for Cheque Number ::"+ cNum);
																						
							lStatus = lRouteObj.route(lChkNum, lConn, lIssuedProdid);
						} 
					} 
				} 
			
		} catch (SQLException e) {
			mLog.fatal("SQL EXCEPTION =", e);
			throw new Exception(e);
		} catch (Exception e) {
			mLog.fatal("Exception ", e);
			throw new Exception(e);
		}
		finally
		{			
			try {
				PT_DatabaseUtil.mCloseResources(lMarkVoidSt);
				PT_DatabaseUtil.mCloseResources(lConn);
			} catch (Exception e) {
				mLog.fatal("Exception in closing resources", e);
				throw new Exception(e);
				
			}
		}
		return lStatus;
	}
	 
	// Method to check the stage wise SLA and default action taken
	public void mSLACheck() throws Exception {
		StringBuilder lQuery = null;
		StringBuilder lUpdateQuery = null;
		PreparedStatement lPrepSt = null;
		ResultSet rs = null;
		Connection lConn = null;
		PreparedStatement lPrepUpSt = null;
		Date rDate = null;
		String time = null;
		// This pattern both parses the stored breach time and formats the action timestamp, and it
		// matches the pattern calculateTime uses when it writes SLA_BREACH_TIME.
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yy HH:mm:ss");
		try {
			
			PT_POSPAY_UserDecision routeObj = new PT_POSPAY_UserDecision();
			lConn = PT_DatabaseUtil.mGetConnection();
			lQuery  = new StringBuilder();
			//this query is used to select the workitems and fetch the SLA time
			//along with the default action.
			lQuery.append(PT_Query.POSPAY_SLA);
			lPrepSt =  lConn.prepareStatement(lQuery.toString());
			rs = lPrepSt.executeQuery();
			mLog.debug("Query = " + lQuery.toString() + "Executed successfully");
			// The Calendar is never advanced, so now_date and time are the same instant for every
			// row.
			Calendar cal  = Calendar.getInstance();
			while(rs.next())
			{	
				String lCustomerId = rs.getString("CUSTOMER_ID");
				BigDecimal workId = rs.getBigDecimal("WORKITEMID");
				String slaTime = rs.getString("SLA_BREACH_TIME");
				String defAction = rs.getString("TIMEZONE1");
				Date now_date = cal.getTime();
				time = sdf.format(now_date);
				// Null or single-space breach times are skipped. Any other value that fails to
				// parse throws ParseException, which stops the loop for all remaining rows.
				if( null != slaTime && !" ".equals(slaTime))
				{	
					rDate = sdf.parse(slaTime);
					// Comparison is to the second: a breach time of 10:00:00 is passed at 10:00:01
					// but not at 10:00:00.
					if(now_date.after(rDate))
					{
						lUpdateQuery = new StringBuilder();
						//this query is used to update the default action along with the default action taken time stamp
						lUpdateQuery.append(PT_Query.POSPAY_UPDATE_SLA);
						lPrepUpSt =  lConn.prepareStatement(lUpdateQuery.toString());
						lPrepUpSt.setString(1, defAction);
						lPrepUpSt.setString(2, time);
						lPrepUpSt.setBigDecimal(3, workId);
						int i = lPrepUpSt.executeUpdate(); 
						// Routing happens only after the update changed a row, and the same
						// default action goes to both route and routePresented.
						if(i > 0)
						{
							mLog.debug("Routing the cheques to " + defAction + "stage");
							// Routing the particular item to the default action stage.
							routeObj.route(workId, lConn,Integer.parseInt(PT_Constants.POSPAY_CHK_ISSUED_PRDID),defAction);
							routeObj.routePresented(workId, lConn,defAction);
						}
						
					}
				}
				
			}
		
		} catch (SQLException e) {
			mLog.fatal("SQL Exception", e);
			throw new Exception(e);
		} catch (Exception e) {
			mLog.fatal("Exception", e);
			throw new Exception(e);
		}
		finally
		{
			try {
				PT_DatabaseUtil.mCloseResources(lPrepUpSt);
				PT_DatabaseUtil.mCloseResources(lPrepSt);
				PT_DatabaseUtil.mCloseResources(lConn);
			} catch (Exception e) {
				mLog.fatal("Exception", e);
				throw new Exception(e);
			}
		}
		
	}

	
}
