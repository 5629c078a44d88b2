/*
 * Runs NACH IDD accounting for work items. It opens one connection, loads each item's transaction
 * data with PT_TrxUtil_DS.mFetchTrxData, and hands the item, the data and the connection to a new
 * PT_NACHIDD_AccountingService. The batch method collects the processed ids for routing. The
 * single-item method then reads the item's NACH_IDD_OPN exception flag and, when it is N, has
 * PT_NACHIDD_PostProcessor update the schedule status on the same connection. Both public methods
 * log exceptions instead of throwing them and close their connection in finally.
 */
package com.ixleto.payments.nach.idd.service;

import com.ixleto.ipsh.common.IPSHUnitComposition;
import com.ixleto.iwapp.IwConnectionManager;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.data.PT_TrxUtil_DS;
import com.ixleto.workflow.entity.WorkitemObject;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PT_NACHIDD_AccountingGenerator {
	
	private static PT_Logger mPtLog = PT_Logger.getInstance(PT_NACHIDD_AccountingGenerator.class.getName());
	
	/**
	 * Read once, when the class loads, from the logger's current level.
	 */
	private static boolean isDebugEnabled = false;
	
	static {
		mPtLog.debug("Inside Static Block");
		isDebugEnabled = mPtLog.isDebugEnabled();
	}

	/**
	 * One connection serves every entry of pMap (BigDecimal id to WorkitemObject) and is closed
	 * once, after the loop.
	 */
	public synchronized HashMap accountingService(HashMap pMap) throws Exception {

		Connection lConn = null;
		IPSHUnitComposition lComposition = null;
		PT_NACHIDD_AccountingService lAccountServiceObj = null;
		WorkitemObject lWorkObj = null;
		BigDecimal mWorkId = null;
		HashMap lReturnMap = null;
		HashMap lWorkitemMap = null;
		int lProductId = 0;
		try {
			mPtLog.debug("Inside accountingService");
			lWorkObj = new WorkitemObject();
			lConn = IwConnectionManager.getConnection();
			Map lTxnData = new HashMap();
			lReturnMap = new HashMap();
			lWorkitemMap = new HashMap();
			Iterator iterator = pMap.keySet().iterator();
			while (iterator.hasNext()) {
				mWorkId = (BigDecimal) iterator.next();
				lWorkObj = (WorkitemObject) pMap.get(mWorkId);
				lProductId = lWorkObj.getItemTypeId();
				mPtLog.debug("Workitem Object : " + lWorkObj.toString());
				lTxnData = PT_TrxUtil_DS.mFetchTrxData(mWorkId, lProductId);
				mPtLog.debug("Transaction Map : " + lTxnData.toString());
				lAccountServiceObj = new PT_NACHIDD_AccountingService();
				lAccountServiceObj.doAccouting(lWorkObj, lTxnData, lConn);
				// An id is recorded only after its accounting returns, so an item whose accounting
				// throws is missing from RETURN_MAP.
				lWorkitemMap.put(mWorkId, null);
			}
		} catch (Exception e) {
			// An exception inside the loop is logged, not rethrown, so the caller still gets
			// TO_DO_ROUTING with only the ids finished before the failure.
			mPtLog.fatal("Exception in accountingService", e);
		} finally {
			try {
				if (lConn != null)
					lConn.close();

			} catch (Exception e) {
				mPtLog.fatal("Exception in closing DB resources", e);
			}
		}
		lReturnMap.put("TO_DO_ROUTING", new Boolean(true));
		lReturnMap.put("RETURN_MAP", lWorkitemMap);
		return lReturnMap;
	}

	



	public synchronized void accountingService(WorkitemObject pWorkObj) throws Exception {

		Connection lConn = null;
		IPSHUnitComposition lComposition = null;
		PT_NACHIDD_AccountingService lAccountServiceObj = null;
		int lProductId = 0;
		BigDecimal mWorkId = null;
		Map lTxnData = null;
		try {
			mPtLog.debug("Inside accountingService ... Workitem Object" +pWorkObj.toString());
			lTxnData = new HashMap();
			lConn = IwConnectionManager.getConnection();
			
				mWorkId = pWorkObj.getWId();
				lProductId = pWorkObj.getItemTypeId();
				lTxnData = PT_TrxUtil_DS.mFetchTrxData(mWorkId, lProductId);
				mPtLog.debug("Transaction Map : " + lTxnData.toString());
				lAccountServiceObj = new PT_NACHIDD_AccountingService();
				lAccountServiceObj.doAccouting(pWorkObj, lTxnData, lConn);
				// The status update runs only after accounting succeeds and reuses its connection,
				// which stays open until the finally block below.
				updateSiStatus(lConn,lTxnData,mWorkId);
				
		} catch (Exception e) {
			mPtLog.fatal("Exception in accountingService", e);
		} finally {
			try {
				if (lConn != null)
					lConn.close();

			} catch (Exception e) {
				mPtLog.fatal("Exception in closing DB resources", e);
			}
		}
		
	}
	
	// update the SI status
	private void updateSiStatus(Connection pConn,Map lTxnData,BigDecimal pWrkId){
		String lQuery = null;
		PreparedStatement lPstmt = null;
		ResultSet lRs = null;
		String lExeResult = null;
		PT_NACHIDD_PostProcessor iddPostObj = null;
		try{
			lQuery ="select PARAM_EXCEPTION from NACH_IDD_OPN where workitemid=?";
			lPstmt = pConn.prepareStatement(lQuery);
			lPstmt.setBigDecimal(1, pWrkId);
			lRs = lPstmt.executeQuery();
			// If several rows match, the last one read is kept.
			while(lRs.next()){
				lExeResult = lRs.getString(1);
			}
			// Only an exact, case-sensitive N triggers the schedule update.
			if(lExeResult.equals("N")){
				iddPostObj = new PT_NACHIDD_PostProcessor();
				int lResult = iddPostObj.updateScheduleStatus(pConn,lTxnData);
				mPtLog.debug(lResult + " record(s) are updated in si_schedule_details table.....");
			}
		}
		catch(Exception ex){
			// Errors here are logged and not passed on, so they never reach accountingService.
			mPtLog.fatal("Exception in updateSiStatus...",ex);
		}
		
	}

}
