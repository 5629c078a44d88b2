/*
 * Builds a positive pay alert for one workitem. sendData takes the workitem id from the input map,
 * and mReadExcpView queries the exception rows for that id and groups them by cheque number. The
 * resulting map goes onto the positive pay queue at priority 1. Database and messaging failures
 * are logged and not rethrown, so callers cannot tell whether an alert was sent.
 */
package com.ixleto.payments.service.pospay;

import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.PT_Query;
import com.ixleto.payments.common.util.PT_DatabaseUtil;
import com.ixleto.payments.common.util.PT_JMSMessenger;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.workflow.tools.ICommunication;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;

/**
 * PT_POSPAY_ExceptionAlert reads the positive pay exception details of a workitem from the database
 * and sends them as an alert message to the positive pay queue.
 */

public class PT_POSPAY_ExceptionAlert implements ICommunication {
	
	private static PT_Logger mLog = PT_Logger.getInstance(
					PT_POSPAY_ExceptionAlert.class.getName());

	/**
	 * Reads the exception details for the workitem ID in the given map
	 * and sends them to the positive pay queue.
	 * 
	 * @param pMap
	 */
	public void sendData(HashMap pMap) {
		mLog.debug("Inside sendData()" + pMap);
		PT_JMSMessenger lAlertObj = null;
		HashMap<String, Object> lMessageMap = null;
		String pQueueJNDI = null;
		// Fixed priority passed to sendMsgToQueue for every alert.
		int pPriority = 1;

		try {
			pQueueJNDI = PT_Constants.POSPAY_QUEUE_JNDI;
			lMessageMap = new HashMap<String, Object>();
			// The key is case-sensitive and the value must be a BigDecimal. Any other type throws
			// ClassCastException, which the catch below logs, so no message is sent. A missing key
			// passes null on as the workitem id.
			BigDecimal lWorkitemId = (BigDecimal) pMap.get("Workitemid");
			lAlertObj = new PT_JMSMessenger();
			// Replaces the empty map created above. If the connection cannot be opened,
			// mReadExcpView returns null; if the query fails later, it returns an empty or partly
			// filled map. Either result is still passed to sendMsgToQueue.
			lMessageMap = mReadExcpView(lWorkitemId);
			mLog.debug("Calling sendMsgToQueue() API");
			lAlertObj.sendMsgToQueue(lMessageMap, pQueueJNDI, pPriority);
		} catch (Exception e) {
			mLog.fatal("Alert Exception in executeLogic ::: ", e);
		}
	}
	
	
	/**
	 * Reads the exception view for the workitem and returns the details
	 * keyed by cheque number.
	 * 
	 * @param lWorkitemId
	 */
	
	public HashMap<String, Object> mReadExcpView(BigDecimal lWorkitemId) {
		PreparedStatement lPrepStatement = null;
		ResultSet lResultSet = null;
		StringBuffer lBuffer = null;
		Connection lConn = null;
		String lAccNum = null;
		String lCurr = null;
		String lAmount = null;
		String lExcpReason = null;
		String lSLAEndTime = null;
		HashMap<String, Object> lOutputMap = null;
		HashMap<String, Object> lValueMap = null;
		String lTempChkNo = null;

		try {
			lConn = PT_DatabaseUtil.mGetConnection();
			lOutputMap = new HashMap<String, Object>();
			lBuffer = new StringBuffer();
			lBuffer.append(PT_Query.POSPAY_ALERTS_QUERY);
			// The query has a single parameter, the workitem id, which is bound on the next line.
			lPrepStatement = lConn.prepareStatement(lBuffer.toString());
			lPrepStatement.setBigDecimal(1, lWorkitemId);
			lResultSet = lPrepStatement.executeQuery();
			mLog.debug("Query Executed successfully " + lBuffer.toString());
			while (lResultSet.next()) {
				lValueMap = new HashMap<String, Object>();
				// getLong returns 0 for SQL NULL, so a row without a cheque number is stored under
				// the key "0".
				Long lChequeNumber = lResultSet.getLong(PT_Constants.CHECK_NO);
				lAccNum = lResultSet.getString(PT_Constants.ACC_NUMBER);
				lCurr = lResultSet.getString(PT_Constants.POSPAY_CURRENCY);
				lAmount = lResultSet.getString(PT_Constants.POSPAY_AMOUNT);
				lExcpReason = lResultSet.getString(PT_Constants.EXCEPTION_REASON);
				lSLAEndTime = lResultSet.getString(PT_Constants.SLA_BREACH_TIME);
				lValueMap.put(PT_Constants.ACC_NUMBER, lAccNum);
				lValueMap.put(PT_Constants.POSPAY_CURRENCY, lCurr);
				lValueMap.put(PT_Constants.POSPAY_AMOUNT, lAmount);
				lValueMap.put(PT_Constants.EXCEPTION_REASON, lExcpReason);
				lValueMap.put(PT_Constants.SLA_BREACH_TIME, lSLAEndTime);
				lTempChkNo = lChequeNumber.toString();
				// Keys are cheque numbers as text, so rows sharing a cheque number overwrite each
				// other and the later row wins. For example, two rows for cheque 1001 leave one
				// entry holding the second row's values.
				lOutputMap.put(lTempChkNo, lValueMap);
			}
			mLog.debug("lOutputMap ::: " + lOutputMap);
		} catch (Exception e) {
			mLog.fatal("Exception in mReadExcpView :::", e);
		} finally {
			try {
				// Closes the statement, result set and connection even when the query fails. A
				// failure here is only logged at debug level.
				PT_DatabaseUtil.mCloseResources(lPrepStatement, lResultSet, lConn);
			} catch (Exception e) {
				mLog.debug("Exception in closing resources in mReadExcpView :::", e);
			}
		}
		return lOutputMap;
	}
}
