/*
 * Marks the standing-instruction schedule entry for a direct debit's execution date as DONE.
 * postProcessing opens its own connection, loads the workitem's transaction data and passes it to
 * updateScheduleStatus, which finds the execution date by UMRN and updates the matching
 * SI_SCHEDULE_DETAIL rows. Errors are logged and rethrown, and the connection is closed in
 * finally.
 */
package com.ixleto.payments.nach.idd.service;

import com.ixleto.iwapp.IwConnectionManager;
import com.ixleto.payments.common.util.PT_DatabaseUtil;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.data.PT_StaticEntity_DS;
import com.ixleto.payments.data.PT_TrxUtil_DS;
import com.ixleto.workflow.entity.WorkitemObject;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class PT_NACHIDD_PostProcessor {

	private static PT_Logger mPtLog = PT_Logger
			.getInstance(PT_NACHIDD_PostProcessor.class.getName());

	static {
		mPtLog.debug("Inside IDD PostProcessing auto stage Static Block");
	}

	/**
	 * Synchronized on the instance, so calls through one shared processor run one at a time.
	 */
	public synchronized void postProcessing(WorkitemObject pWorkitemObj) throws Exception {

		mPtLog.debug("Inside IDD postProcessing auto stage..............");
		PT_TrxUtil_DS lUtilObj = null;
		BigDecimal lWorkitemId = null;
		int lProdId = 0;
		Map lTransMap = null;
		Connection lConn = null;

		try {
			// Getting a connection
			lConn = IwConnectionManager.getConnection();
			lTransMap = new HashMap();

			lWorkitemId = pWorkitemObj.getWId();
			lProdId = pWorkitemObj.getItemTypeId();

			// Call fetchTrnsData routine
			lTransMap = PT_TrxUtil_DS.mFetchTrxData(lWorkitemId, lProdId);

			// mark the schedule of the mandate's execution date as done
			updateScheduleStatus(lConn, lTransMap);

		} catch (Exception e) {
			mPtLog.fatal(" Exception in processingIDD() ::: ", e);
			throw e;
		} finally {
			PT_DatabaseUtil.mCloseResources(lConn);
		}

	}

	/**
	 * Needs a UMRN entry in the map and a schedule date from getScheduleExcDate; returns the
	 * number of rows set to DONE, which is 0 when no schedule row for that date belongs to a
	 * mandate with this UMRN.
	 */
	public int updateScheduleStatus(Connection pConn, Map lTransMap)
			throws Exception {

		mPtLog.debug("Inside updateScheduleStatus..............");

		PreparedStatement lPstmt = null;
		String lQuery = null;
		String lUMRN = null;
		int lResult = 0;
		java.util.Date lExeDate = null;

		try {
			// A missing UMRN key makes toString throw a NullPointerException, which is logged and
			// rethrown like any other failure.
			lUMRN = lTransMap.get("UMRN").toString();
			lExeDate = PT_StaticEntity_DS.getScheduleExcDate(pConn, lUMRN);
			mPtLog.debug("Inside updateScheduleStatus() UMRN:" + lUMRN
					+ "lExeDate:" + lExeDate);

			// query to update the schedule status...
			lQuery = "update SI_SCHEDULE_DETAIL set status='DONE' WHERE ORIGINAL_DATES=? and SI_ID in (select SI_ID from SI_MAINTENANCE where umrn=?)";
			lPstmt = pConn.prepareStatement(lQuery);
			// The looked-up date is bound as a SQL DATE built from its millisecond value.
			lPstmt.setDate(1, new java.sql.Date(lExeDate.getTime()));
			lPstmt.setString(2, lUMRN);
			lResult = lPstmt.executeUpdate();

			mPtLog.debug(lResult + " record(s) are updated successfully .....");

		} catch (Exception e) {
			mPtLog.fatal("Exception in updateScheduleStatus()", e);
			throw e;
		} finally {
			PT_DatabaseUtil.mCloseResources(lPstmt);
		}

		return lResult;
	}
}
