/*
 * Applies positive-pay user decisions to cheque workitems by finding them in the database and
 * routing them through the workflow indexer API. PPCheckDecision drives the flow: for each cheque
 * number it runs a duplicate check on issued records, routes the presented workitem through
 * routePresented, then looks up and routes the issued workitem. Each routing path reads workitem
 * ids with a getWorkitemDetails query, packs them with mCreateWorkItemObj and passes them to
 * callUpdateAndRoute. callUpdateAndRoute loads transaction attributes, maps the decision onto SEND
 * or the reject event and submits it. Helpers take the caller's Connection and leave it open; only
 * PPCheckDecision opens and closes one. Most failures are caught and logged, and show up as null,
 * "FAIL" or false results instead of exceptions.
 */
package com.ixleto.payments.service.pospay;

import com.ixleto.iwapp.IwFieldData;
import com.ixleto.iwapp.IwIndexerAPI_DS;
import com.ixleto.iwapp.IwTransactionData;
import com.ixleto.payments.api.PT_BPSAPIAccessor;
import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.PT_Query;
import com.ixleto.payments.common.util.PT_DatabaseUtil;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.workflow.entity.WorkitemObject;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Has no state apart from the static logger: each method keeps its values in locals, so calls
 * affect one another only through the database.
 */
public class PT_POSPAY_UserDecision {

	private static PT_Logger mLog = PT_Logger.getInstance(PT_POSPAY_UserDecision.class.getName());

	/**
	 * Counts records for the cheque in the issued or presented table, as chosen by lIssOrPrs.
	 * Returns true only when more than one is found, after flagging them through an update. A
	 * count of 1 or 0, no result row (the count stays -1), a non-numeric cheque number or any
	 * database error all give false.
	 */
	public boolean checkDuplicacy(String lCheqNumber, Connection lConn, String lIssOrPrs) {

		mLog.debug("Inside checkDuplicacy()");

		StringBuilder countQuery = null;
		StringBuilder lUpdateDupQuery = null;
		PreparedStatement lPrepStmt = null;
		PreparedStatement lPrepSt = null;
		ResultSet lResultSet = null;

		int lCount = -1;

		boolean lFlag = false;
		Long lChk = null;

		try {

			countQuery = new StringBuilder();

			// Parsing first means a non-numeric cheque number goes to the catch and returns false
			// before any query runs.
			lChk = new Long(lCheqNumber);

			if (lIssOrPrs.equals("ISSUED")) {

				countQuery.append(PT_Query.POSPAY_ISSUEDCOUNTQUERY);

			} else if (lIssOrPrs.equals("PRESENTED")) {

				countQuery.append(PT_Query.POSPAY_PRSNTDCOUNTQUERY);
			}

			mLog.debug("Duplicate Query :" + countQuery.toString());

			lPrepStmt = lConn.prepareStatement(countQuery.toString());

			lPrepStmt.setLong(1, lChk);

			mLog.debug("cheque number :: " + lChk);

			mLog.debug("QUERY" + countQuery.toString());

			lResultSet = lPrepStmt.executeQuery();

			// If the count query yields several rows, only the last row's value is kept.
			while (lResultSet.next()) {

				lCount = lResultSet.getInt(1);

			}

			if (lCount == 1) {

				lFlag = false;

			} else if (lCount > 1) {

				mLog.debug("Duplicate Cheque :: " + lCheqNumber);

				lUpdateDupQuery = new StringBuilder();

				if (lIssOrPrs.equals("ISSUED")) {

					lUpdateDupQuery.append(PT_Query.POSPAY_UPDATEDUPISSUED);
					// The cheque number and a closing parenthesis are appended to the text, and a
					// string is also bound to parameter 1 below. The query text therefore has to
					// contain at least one placeholder, or setString throws and the method returns
					// false.
					lUpdateDupQuery.append(lCheqNumber);
					lUpdateDupQuery.append(" )");
				}

				else if (lIssOrPrs.equals("PRESENTED")) {

					lUpdateDupQuery.append(PT_Query.POSPAY_UPDATEDUPPRSNTD);
					lUpdateDupQuery.append(lCheqNumber);
					lUpdateDupQuery.append(" )");
				}

				mLog.debug("Duplicate flag Query::: " + lUpdateDupQuery.toString());

				lPrepSt = lConn.prepareStatement(lUpdateDupQuery.toString());

				lPrepSt.setString(1, lCheqNumber);

				int updateCount = lPrepSt.executeUpdate();

				if (updateCount > 0) {

					mLog.debug("Updated duplicate cheque Details");
				}
				// True is returned even when the update touched no rows; only the count decides
				// duplication.
				lFlag = true;

			} else if (lCount == 0) {

				mLog.debug("No cheque entry found!");

				lFlag = false;
			}

		} catch (Exception e) {

			mLog.fatal("Exception", e);
		}

		finally {
			try {

				PT_DatabaseUtil.mCloseResources(lResultSet);
				PT_DatabaseUtil.mCloseResources(lPrepSt);
				PT_DatabaseUtil.mCloseResources(lPrepStmt);

			} catch (Exception e) {

				mLog.fatal("Exception in closing resources ", e);
			}

		}
		return lFlag;
	}

	/**
	 * Takes a map from cheque number to user decision and routes both the presented and the issued
	 * workitem for each entry. Returns "FAIL" if any cheque failed, otherwise the status of the
	 * last cheque handled. An empty map, or one with only null keys, returns null.
	 */
	public String PPCheckDecision(HashMap<String, Object> UserDecision) {

		mLog.debug("Inside PPCheckDecision");

		Connection lConn = null;

		StringBuilder lIssuedQuery = null;

		BigDecimal workItemId = null;

		int iTaskId = 0;
		int iProcessID = 0;
		int iQueueID = 0;
		// The issued product id is used for every issued workitem object built in the loop.
		int iProductId = Integer.parseInt(PT_Constants.POSPAY_CHK_ISSUED_PRDID);
		int AppId = 1;
		int EntityId = 1;

		WorkitemObject issuedWorkItemObject = null;
		HashMap wItemDetails = null;

		String chequeNumber = null;
		String userDecision = null;
		String issuedRouteStatus = null;

		boolean duplicate_check = false;

		String prsntdStatus = null;
		String returnString = null;
		HashMap<String, Object> returnMap = null;

		try {

			// This connection is shared by every helper called in the loop and is closed only in
			// the finally block below.
			lConn = PT_DatabaseUtil.mGetConnection();

			returnMap = new HashMap<String, Object>();

			issuedWorkItemObject = new WorkitemObject();

			wItemDetails = new HashMap();

			java.util.Set<Map.Entry<String, Object>> entries = UserDecision.entrySet();

			for (Map.Entry<String, Object> entry : entries) {

				// Null keys are skipped because they cannot be parsed as cheque numbers.
				if (entry.getKey() == null) {
					continue;

				} else {

					String lSLADate = null;
					chequeNumber = entry.getKey();

					// Check for duplicacy in issued
					duplicate_check = checkDuplicacy(chequeNumber, lConn, PT_Constants.POSPAY_ISSUED);

					// A non-numeric key throws here and jumps to the outer catch, so the remaining
					// entries are not processed.
					Long chknum = Long.parseLong(chequeNumber);

					// Values must be Strings; any other type throws ClassCastException and also
					// ends the loop.
					userDecision = (String) entry.getValue();

					mLog.debug("Cheque Number == " + chequeNumber + "User Decision == " + userDecision);

					// Routing Presented Workitems
					prsntdStatus = routePresented(chequeNumber, lConn, userDecision);

					// Routing Issued

					Long chkNum = Long.parseLong(chequeNumber);

					mLog.debug("Routing issued cheque ");

					lIssuedQuery = new StringBuilder();
					lIssuedQuery.append(PT_Query.POSPAY_ROUTE_ISSUED);
					lIssuedQuery.append(chkNum);
					lIssuedQuery.append(")");

					mLog.debug("Query == " + lIssuedQuery.toString());

					wItemDetails = getWorkitemDetails(chequeNumber, lConn, lIssuedQuery.toString());
					
					mLog.debug("wItemDetails == " + wItemDetails);

					// An empty map means no issued workitem matched, so no issued routing is
					// attempted for this cheque.
					if (!wItemDetails.isEmpty()) {

						workItemId = (BigDecimal) wItemDetails.get("WORKITEMID");
						// The details map holds Integer objects, which these casts unbox.
						iTaskId = (int) wItemDetails.get("TASKID");
						iQueueID = (int) wItemDetails.get("QUEUEID");
						iProcessID = (int) wItemDetails.get("PROCESSID");

						issuedWorkItemObject = mCreateWorkItemObj(workItemId, AppId, iProcessID, iTaskId, iQueueID,
								EntityId, iProductId);

						// Update and Route Issued

						issuedRouteStatus = callUpdateAndRoute(issuedWorkItemObject, iProductId, lConn, userDecision);

						if (PT_Constants.POSPAY_SUCCESS.equals(issuedRouteStatus)) {

							mLog.debug("Routed Issued Successfully");
						}
						
					}
					// Outcomes: presented SUCCESS with issued not SUCCESS records SUCCESS; both
					// SUCCESS sets SUCCESS without recording it; presented not SUCCESS records
					// FAIL. For example, cheque 101 with both routed and 102 with a null presented
					// status give {102=FAIL}. Presented status is compared case-sensitively,
					// issued status ignoring case.
					if (PT_Constants.POSPAY_SUCCESS.equals(prsntdStatus)
							&& (!(PT_Constants.POSPAY_SUCCESS.equalsIgnoreCase(issuedRouteStatus)))) {

						returnString = PT_Constants.POSPAY_SUCCESS;

						returnMap.put(chknum.toString(), returnString);

					} else if (PT_Constants.POSPAY_SUCCESS.equals(prsntdStatus)
							&& PT_Constants.POSPAY_SUCCESS.equalsIgnoreCase(issuedRouteStatus)) {

						returnString = PT_Constants.POSPAY_SUCCESS;

					} else {
						returnString = "FAIL";
						returnMap.put(chknum.toString(), returnString);
					}

				}

			}

		}

		catch (SQLException e) {

			mLog.fatal("SQL EXCEPTION", e);

		} catch (Exception e) {

			mLog.fatal("EXCEPTION ==", e);

		} finally {

			try {

				PT_DatabaseUtil.mCloseResources(lConn);

			} catch (Exception e) {

				mLog.fatal("Exception in closing resources", e);

			}

		}

		// Checked after the connection is closed, so one failed cheque overrides a later SUCCESS.
		// returnMap is null only when getting the connection threw.
		if (returnMap != null && returnMap.containsValue("FAIL")) {
			returnString = "FAIL";
		}

		return returnString;
	}

	/**
	 * Routes the issued workitem for a cheque number to the POSPAY_NOPAY action under the caller's
	 * product id. If no workitem matches, the empty map yields null ids, unboxing them into
	 * mCreateWorkItemObj throws, and null is returned.
	 */
	public String route(Long CheqNum, Connection lConn, int productId) {

		Integer pTaskId = 0;
		Integer pProcessID = 0;
		Integer pQueueID = 0;
		Integer pProductId = productId;
		
		StringBuilder lQuery = null;

		int AppId = 1;
		int EntityId = 1;

		BigDecimal workItemId = new BigDecimal(0);

		WorkitemObject prsntdWorkItemObject = null;
		HashMap<String, Object> wItemDetails = null;
		String prsntdRoute = null;

		mLog.debug("Routing");

		try {

			lQuery = new StringBuilder();
			
			// Uses the same issued-route query text as the issued lookup in PPCheckDecision.
			lQuery.append(PT_Query.POSPAY_ROUTE_ISSUED);
			lQuery.append(CheqNum);
			lQuery.append(")");
			
			wItemDetails = getWorkitemDetails(CheqNum.toString(), lConn, lQuery.toString());

			workItemId = (BigDecimal) wItemDetails.get("WORKITEMID");
			pTaskId = (Integer) wItemDetails.get("TASKID");
			pProcessID = (Integer) wItemDetails.get("PROCESSID");
			pQueueID = (Integer) wItemDetails.get("QUEUEID");

			prsntdWorkItemObject = mCreateWorkItemObj(workItemId, AppId, pProcessID, pTaskId, pQueueID, EntityId,
					pProductId);

			prsntdRoute = callUpdateAndRoute(prsntdWorkItemObject, pProductId, lConn, PT_Constants.POSPAY_NOPAY);

			if (PT_Constants.POSPAY_SUCCESS.equalsIgnoreCase(prsntdRoute)) {

				mLog.debug("Cheque Validation failed ,cheque routed successfully to No Pay");
			}
		} catch (Exception e) {

			mLog.fatal("Exception ", e);
		}

		return prsntdRoute;

	}
	
	/**
	 * Routes a workitem by id to the given action, but only when the query finds it at task 2101
	 * in OW_WORKITEM_INSTANCE. Otherwise the null casts below throw and null is returned.
	 */
	public String route(BigDecimal wrkItmId, Connection lConn, int productId, String lDefAction) {

		int pTaskId = 0;
		int pProcessID = 0;
		int pQueueID = 0;
		int pProductId = productId;
		
		StringBuilder lQuery = null;
		
		int AppId = 1;
		int EntityId = 1;
		
		BigDecimal lWorkItemId = null;

		WorkitemObject lPrsntdWorkItemObject = null;
		HashMap<String, Object> wItemDetails = null;
		String lPrsntdRoute = null;

		mLog.debug("Routing");

		try {
			lWorkItemId = new BigDecimal(0);

			lQuery = new StringBuilder();

			// The id is written into the SQL text, so the query runs through the
			// getWorkitemDetails overload that binds no parameters.
			lQuery.append("SELECT WORKITEMID, TASKID, QUEUEID, PROCESSID FROM OW_WORKITEM_INSTANCE WHERE WORKITEMID='"+wrkItmId+"' and TASKID=2101");

			mLog.debug("Query -->" + lQuery.toString());

			wItemDetails = getWorkitemDetails(lConn, lQuery.toString());

			lWorkItemId = (BigDecimal) wItemDetails.get("WORKITEMID");
			// Casting a null Object to int throws NullPointerException, which is how a missing row
			// becomes a null return.
			pTaskId 	= (int) wItemDetails.get("TASKID");
			pProcessID	= (int) wItemDetails.get("PROCESSID");
			pQueueID 	= (int) wItemDetails.get("QUEUEID");

			lPrsntdWorkItemObject = mCreateWorkItemObj(lWorkItemId, AppId, pProcessID, pTaskId, pQueueID, EntityId,
					pProductId);

			lPrsntdRoute = callUpdateAndRoute(lPrsntdWorkItemObject, pProductId, lConn, lDefAction);

			if (PT_Constants.POSPAY_SUCCESS.equalsIgnoreCase(lPrsntdRoute)) {

				mLog.debug("Cheque routed successfully to "+lDefAction);
			}
		} catch (Exception e) {

			mLog.fatal("Exception =", e);
		}

		return lPrsntdRoute;
	}

	
	/**
	 * Looks up the presented workitem by cheque number and routes it with the user's decision
	 * under the presented product id. Returns the route status, or null when the number is
	 * non-numeric, no workitem matches or routing throws.
	 */
	public String routePresented(String chequeNumber, Connection lConn, String userDecision) {

		int pTaskId = 0;
		int pProcessID = 0;
		int pQueueID = 0;
		int pProductId = Integer.parseInt(PT_Constants.POSPAY_CHK_PRSNTD_PRDID);

		StringBuilder lQuery = null;
		BigDecimal workItemId = null;

		int AppId = 1;
		int EntityId = 1;

		WorkitemObject prsntdWorkItemObject = null;
		HashMap<String, Object> wItemDetails = null;
		String prsntdRoute = null;

		Long lChknum = null;

		mLog.debug("Routing Presented Workitems");
		
		try {

			lChknum = Long.parseLong(chequeNumber);

			lQuery = new StringBuilder();

			lQuery.append(PT_Query.POSPAY_ROUTE_PRSNTD);
			lQuery.append(lChknum);
			lQuery.append(")");

			wItemDetails = getWorkitemDetails(chequeNumber, lConn, lQuery.toString());

			workItemId = (BigDecimal) wItemDetails.get("WORKITEMID");
			pTaskId = (int) wItemDetails.get("TASKID");
			pProcessID = (int) wItemDetails.get("PROCESSID");
			pQueueID = (int) wItemDetails.get("QUEUEID");

			prsntdWorkItemObject = mCreateWorkItemObj(workItemId, AppId, pProcessID, pTaskId, pQueueID, EntityId,
					pProductId);

			prsntdRoute = callUpdateAndRoute(prsntdWorkItemObject, pProductId, lConn, userDecision);

			if (PT_Constants.POSPAY_SUCCESS.equalsIgnoreCase(prsntdRoute)) {

				mLog.debug("Presented Workitems routed successfully");
			}
		} catch (Exception e) {

			mLog.fatal("Exception", e);
		}

		return prsntdRoute;
	}

	/**
	 * Routes every presented workitem the query returns for the given workitem id and returns the
	 * status of the last one routed. With no matching rows it returns an empty string, not null.
	 * On an exception it returns whatever status was last set.
	 */
	public String routePresented(BigDecimal lWorkId, Connection lConn, String userDecision) 
	{
		Integer pTaskId 				= 0;
		Integer pProcessID 				= 0;
		Integer pQueueID 				= 0;
		Integer pProductId 				= Integer.parseInt(PT_Constants.POSPAY_CHK_PRSNTD_PRDID);
		
		StringBuilder lQuery 			= null;
		BigDecimal workItemId 			= null;

		int AppId 						= 1;
		int EntityId 					= 1;

		WorkitemObject prsntdWorkItemObject = null;
		String prsntdRoute 				= "";
		
		PreparedStatement lPrepStmt 	= null;
		ResultSet lResultSet 			= null;
		
		mLog.debug("Routing Presented Workitems");
		
		try 
		{			
			lQuery = new StringBuilder();
			lQuery.append(PT_Query.POSPAY_ROUTE_PR_WID);
			// Only a closing parenthesis is appended; the id itself is bound as parameter 1 below.
			lQuery.append(")");

			lPrepStmt = lConn.prepareStatement(lQuery.toString());
			
			lPrepStmt.setBigDecimal(1, lWorkId);
			pProductId = Integer.parseInt(PT_Constants.POSPAY_CHK_PRSNTD_PRDID);
			
			mLog.debug("Fetching Workitem Details " + lConn + " query: " + lQuery.toString());
			
			lResultSet = lPrepStmt.executeQuery();
			
			while (lResultSet.next())
			{
				workItemId = lResultSet.getBigDecimal("WORKITEMID");
				pTaskId =	 lResultSet.getInt("TASKID");
				pProcessID = lResultSet.getInt("PROCESSID");
				pQueueID =   lResultSet.getInt("QUEUEID");
				
				mLog.debug("Workitem ID ="+workItemId);
				mLog.debug("Task ID ="+pTaskId);
				mLog.debug("Process ID ="+pProcessID);
				mLog.debug("Queue ID ="+pQueueID);

				prsntdWorkItemObject = mCreateWorkItemObj(workItemId, AppId, pProcessID, pTaskId, pQueueID, EntityId, pProductId);

				// Each row is routed on its own and its status replaces the previous one, so a
				// failure followed by a success reports success.
				prsntdRoute = callUpdateAndRoute(prsntdWorkItemObject, pProductId, lConn, userDecision);
			}
			if (PT_Constants.POSPAY_SUCCESS.equalsIgnoreCase(prsntdRoute)) 
			{
				mLog.debug("Presented Workitems routed successfully");
			}
		} 
		catch (Exception e) 
		{
			mLog.fatal("Exception ", e);
		}
		
		finally
		{
			try
			{
				PT_DatabaseUtil.mCloseResources(lResultSet);
				PT_DatabaseUtil.mCloseResources(lPrepStmt);
			}
			catch(Exception e)
			{
				mLog.fatal("Exception in closing resources", e);
			}		
		}
		
		return prsntdRoute;
	}

	/**
	 * Builds the workitem that callUpdateAndRoute submits. Source task and queue are set to the
	 * current task and queue, the entity id is stored as text, the product id becomes the item
	 * type, and the user date is the current time.
	 */
	public WorkitemObject mCreateWorkItemObj(BigDecimal WorkItemId, int AppId, int ProcessId, int TaskId, int QueueId,
			int EntityId, int lProducId) {

		mLog.debug("Setting the Workitem object for update and route");

		WorkitemObject wobject = new WorkitemObject();

		wobject.setWId(WorkItemId);
		wobject.setApplId(AppId);
		wobject.setApplName(PT_Constants.POSPAY_APPNAME);
		wobject.setProcessId(ProcessId);
		wobject.setTaskId(TaskId);
		wobject.setQueueId(QueueId);
		wobject.setEntityId(new Integer(EntityId).toString());
		wobject.setItemTypeId(lProducId);
		wobject.setSourceTaskId(TaskId);
		wobject.setSourceQueueId(QueueId);
		wobject.setUserDate(new Timestamp(Calendar.getInstance().getTime().getTime()));

		mLog.debug("wobject " + wobject);

		return wobject;

	}

	
	/**
	 * Runs the given query with no bound parameters and returns WORKITEMID (BigDecimal) and
	 * TASKID, PROCESSID and QUEUEID (Integer) from the last row. No rows gives an empty map. On a
	 * failure the error is logged and the map holds whatever was read before it.
	 */
	public HashMap<String, Object> getWorkitemDetails(String cheqNum, Connection lConn, String query) {
		
		PreparedStatement lPrepStmt = null;
		ResultSet rs = null;

		BigDecimal workItemId = null;
		int taskId = 0;
		int processID = 0;
		int queueID = 0;

		HashMap<String, Object> workItemDetails = null;

		try {

			mLog.debug("Fetching Workitem Details " + lConn + " query: " + query);

			// The map is created before the query, so callers get a map rather than null even when
			// the query fails.
			workItemDetails = new HashMap<String, Object>();

			lPrepStmt = lConn.prepareStatement(query);

			rs = lPrepStmt.executeQuery();

			while (rs.next()) {

				workItemId = rs.getBigDecimal("WORKITEMID");
				taskId = rs.getInt("TASKID");
				processID = rs.getInt("PROCESSID");
				queueID = rs.getInt("QUEUEID");

				workItemDetails.put("WORKITEMID", workItemId);
				// Keys are overwritten on each row, so several matches leave only the last row's
				// values.
				workItemDetails.put("TASKID", taskId);
				workItemDetails.put("PROCESSID", processID);
				workItemDetails.put("QUEUEID", queueID);
				
				mLog.debug("workItemDetails :: " + workItemDetails);
			}
		}

		catch (SQLException e) {
			mLog.fatal("SQL Exception " + e);
		}

		catch (Exception e) {
			mLog.fatal(e);
		}

		finally {
			try {

				PT_DatabaseUtil.mCloseResources(rs);
				PT_DatabaseUtil.mCloseResources(lPrepStmt);

			} catch (Exception e) {
				mLog.fatal("Exception", e);
			}
		}

		return workItemDetails;
	}

	/**
	 * Behaves like the overload above but takes no cheque number; route(BigDecimal, ...) uses it.
	 */
	public HashMap<String, Object> getWorkitemDetails(Connection lConn, String query) {
		PreparedStatement lPstmt = null;
		ResultSet rs = null;

		BigDecimal workItemId = null;
		int taskId = 0;
		int processID = 0;
		int queueID = 0;

		HashMap<String, Object> workItemDetails = null;

		try {

			mLog.debug("Fetching Workitem Details " + lConn + " query: " + query);

			workItemDetails = new HashMap<String, Object>();

			lPstmt = lConn.prepareStatement(query);

			rs = lPstmt.executeQuery();

			while (rs.next()) {

				workItemId = rs.getBigDecimal("WORKITEMID");
				taskId = rs.getInt("TASKID");
				processID = rs.getInt("PROCESSID");
				queueID = rs.getInt("QUEUEID");

				workItemDetails.put("WORKITEMID", workItemId);
				workItemDetails.put("TASKID", taskId);
				workItemDetails.put("PROCESSID", processID);
				workItemDetails.put("QUEUEID", queueID);
				
				mLog.debug("workItemDetails :: " + workItemDetails);
			}

		} catch (SQLException e) {

			mLog.fatal("SQL Exception " + e);
		} catch (Exception e) {

			mLog.fatal("Exception", e);
		}

		finally {

			try {

				PT_DatabaseUtil.mCloseResources(rs);
				PT_DatabaseUtil.mCloseResources(lPstmt);

			} catch (Exception e) {
				mLog.fatal("Exception", e);
			}

		}

		return workItemDetails;

	}

	/**
	 * Reads the workflow attributes of one workitem, bound as parameter 1, as strings keyed by
	 * column name. If several rows match, the last one wins; no row gives an empty map. Only
	 * SQLException is caught here, and callUpdateAndRoute depends on COUNTRY_ISO_CODE and
	 * SOURCECODE being present.
	 */
	public HashMap getTransactionAttributes(BigDecimal pWId, Connection pCon) 
	{
		mLog.debug("inside getTransactionAttributes method");
	    
		HashMap lTransAttributes  = null;
		StringBuilder lQuery 	  = null;
		PreparedStatement lpstm   = null;
		
	           try
	           {
	        	   
			      lQuery = new StringBuilder();
			      lTransAttributes = new HashMap();
			      
			      lQuery.append(PT_Query.POSPAY_TRANSACTION_ATTRIBUTES);
				  lpstm = pCon.prepareStatement(lQuery.toString());
				  lpstm.setBigDecimal(1, pWId);
				
				  ResultSet lrst = lpstm.executeQuery();
				
				  while(lrst.next()) 
				  {
					  lTransAttributes.put("ITEMTYPEID",lrst.getString("ITEMTYPEID"));
					  lTransAttributes.put("TASKID",lrst.getString("TASKID"));
					  lTransAttributes.put("QUEUEID",lrst.getString("QUEUEID"));
					  lTransAttributes.put("PROCESSID",lrst.getString("PROCESSID"));
					  lTransAttributes.put("SOURCECODE",lrst.getString("SOURCECODE"));
					  lTransAttributes.put("ENTITYID",lrst.getString("ENTITYID"));
					  lTransAttributes.put("COUNTRY_ISO_CODE",lrst.getString("COUNTRY_ISO_CODE"));
					  lTransAttributes.put("PROCESSLABEL",lrst.getString("PROCESSLABEL"));
				  }
					
			}
			catch(SQLException e)
			{
				mLog.fatal("Exception getTransactionAttributes: ", e);
			}
	           finally
	           {
	        	   try
	        	   {
	        		   PT_DatabaseUtil.mCloseResources(lpstm);
	        	   }
	        	   catch(Exception e)
	        	   {
	        		   mLog.fatal("Exception in getTransactionAttributes..", e);
	        	   }
			}
		
			return lTransAttributes;
		}
		
		/**
		 * Submits a workitem to the indexer's update-and-route call, using the decision both as
		 * the event or action and as the POS_DEFAULT_ACTION field value. A decision equal to
		 * POSPAY_PAY in any letter case maps to SEND, and anything else maps to POSPAY_REJECT.
		 * Returns the status under POSPAY_ROUTE_STATUS, or null on any failure, including missing
		 * attributes or a null decision.
		 */
		public String callUpdateAndRoute(WorkitemObject pWorkitemObject, Integer lProductId, Connection lConn, String defAction)
	         {
				String pMakerId = PT_Constants.POSPAY_MAKERID;
				Hashtable pTranParameters = null;
				String rstatus = null;
				
				try
				{
					IwTransactionData pObjIwTransactionData = new IwTransactionData();
					
		       		HashMap lTransAttributes  = new HashMap();
		       		pTranParameters        = new Hashtable();
		       		
		       		lTransAttributes = getTransactionAttributes(pWorkitemObject.getWId(), lConn);
		       		
		       		// Calling toString on a missing attribute throws, which ends the call with
		       		// null before anything is routed.
		       		pWorkitemObject.setCountryCode(lTransAttributes.get("COUNTRY_ISO_CODE").toString());
		       		
		       		pWorkitemObject.setSourceCode(lTransAttributes.get("SOURCECODE").toString());	   
				
		       		if(defAction.equalsIgnoreCase(PT_Constants.POSPAY_PAY))
		            {
		           		 pWorkitemObject.setEvent("SEND");
		            }
				    else
				    {
		           		 pWorkitemObject.setEvent(PT_Constants.POSPAY_REJECT);
		            }
				    
		            pTranParameters = PT_BPSAPIAccessor.mGetTransactionParams(lConn);
		           	
		            pTranParameters = PT_BPSAPIAccessor.mGetTransactionParams(lConn);
		            	          	
		            // The fetched parameter table is filled with the application, process and
		            // source code of this workitem before both indexer calls receive it.
		            pTranParameters.put("APPLICATION_ID",1);
		            pTranParameters.put("APPLICATION_NAME", PT_Constants.POSPAY_APPNAME);
		            pTranParameters.put("PROCESS_ID",pWorkitemObject.getProcessId());
		           	pTranParameters.put("PROCESS_NAME",pWorkitemObject.getProcess());
		           	pTranParameters.put("SOURCE_CODE",pWorkitemObject.getSourceCode());
		           	pTranParameters.put("SYNC",  false);
		           	
		           	if(defAction.equalsIgnoreCase(PT_Constants.POSPAY_PAY))
		           	{
		           		pObjIwTransactionData.setAction("SEND");
		           	}
		           	else
		           	{
		           		pObjIwTransactionData.setAction(PT_Constants.POSPAY_REJECT);
		           	}
		           	pObjIwTransactionData.setApplicationId(1);
		           	pObjIwTransactionData.setApplicationId(1);
		           	pObjIwTransactionData.setProcessId(pWorkitemObject.getProcessId());
		           	           	
		           	mLog.debug("pObjIwTransactionData :: "+pObjIwTransactionData.toString());
		           	
		           	String[] pFldName = {"POS_DEFAULT_ACTION"};
		           	IwIndexerAPI_DS apiobj = new IwIndexerAPI_DS();
		           	
		           	mLog.debug("apiobj: "+apiobj);
		            	
		           	// Field metadata is fetched for the product so the decision can be written
		           	// into an IwFieldData of the expected form. The FIELD_LIST entry must be
		           	// non-empty, or get(0) throws and null is returned.
		           	Map lTrxData = apiobj.getFldDetsByProdIdAndFldNames(lProductId, pFldName, pTranParameters);
		           	
		           	mLog.debug("lTrxData: "+lTrxData);
		           	   	
		           	List pIwFieldDataList = (ArrayList)lTrxData.get("FIELD_LIST");
		           	
		           	IwFieldData lObjIwFieldData = (IwFieldData)pIwFieldDataList.get(0);
		           	// The decision text as given, not the mapped SEND or reject action, becomes
		           	// the field value. For example, a matching pay decision in lower case stays
		           	// lower case here while the action is SEND.
		           	lObjIwFieldData.m_FieldValue =defAction;
		           	   	
		           	ArrayList lTrxFldData = new ArrayList();
		           	lTrxFldData.add(lObjIwFieldData);
		           	pObjIwTransactionData.setTranFldData(lTrxFldData);
		           	// The same one-field list is set on the transaction data and also passed in
		           	// the parameters under FIELDSNAMELIST.
		           	pTranParameters.put("FIELDSNAMELIST", lTrxFldData);
		              
		           	HashMap routeStatus = null;
		           	   
		           	routeStatus = apiobj.updateAndRouteTransaction(pWorkitemObject, pObjIwTransactionData, pMakerId, pTranParameters);
		           	
		           	mLog.debug("Route Map :: " + routeStatus);
		          
		           	// If the status key is missing, the result is null, the same as a failure.
		           	rstatus = (String)routeStatus.get(PT_Constants.POSPAY_ROUTE_STATUS);
			}
			
			catch(Exception e)
			{
				mLog.fatal("Exception in callUpdateAndRoute()"+e);
			}
			
			return rstatus;
		}

	
	
	
}
