/*
 * Passes one workitem, a database connection and three fixed routing parameters to the NACH MMS
 * validator's updateTransaction, and wraps that in a map-based entry point. The map variant takes
 * one workitem from an id-to-workitem map, runs the single-item path, and returns a routing flag
 * plus a map of the ids it finished. The connection is held in an instance field, so the
 * synchronized single-item method stops concurrent calls on one instance from overwriting or
 * closing each other's connection.
 */
package com.ixleto.payments.neft.oct.service;

import com.ixleto.payments.common.util.PT_DatabaseUtil;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.nach.mms.service.PT_NACHMMS_DataValidator;
import com.ixleto.workflow.entity.WorkitemObject;

import java.math.BigDecimal;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Iterator;

public class PT_NEFTOCT_MessageGenerator {

	static PT_Logger mPtLog = null;
	final static boolean isDebugEnabled;
	Connection mConn = null;
	PT_NACHMMS_DataValidator lDtValidObj = null;

	static {
		mPtLog = PT_Logger
				.getInstance(PT_NEFTOCT_MessageGenerator.class.getName());
		isDebugEnabled = mPtLog.isDebugEnabled();
	}

	public synchronized void messageGeneration(WorkitemObject pWorkObj)
			throws Exception {

		HashMap<String, Object> lRouteParamMap = null;
		mPtLog.fatal("Processing Workitemid in side messageGeneration ::: "
				+ pWorkObj.getWId());
		try {
			mConn = PT_DatabaseUtil.mGetConnection();

			// A null connection is only logged, not thrown, so the map variant still records the
			// id as done.
			if (mConn != null) {

				lRouteParamMap = new HashMap<String, Object>();

				lDtValidObj = new PT_NACHMMS_DataValidator();

				lRouteParamMap.put("DFD_PE_COM_PARAM_FUND_CHECK", "T");
				lRouteParamMap.put("DFD_PE_COM_PARAM_LAPS_FLAG", "DBIT");
				lRouteParamMap.put("DFD_PE_COM_PARAM_ISSETTLED", "T");

				mPtLog.debug("lRouteParamMap ::::" + lRouteParamMap
						+ ",pWorkObj  :::" + pWorkObj + ",mConn ::" + mConn);

				lDtValidObj.updateTransaction(pWorkObj, lRouteParamMap, mConn);
			} else {
				mPtLog.fatal("Connection object is null mConn :::" + mConn);

			}
		}

		catch (Exception Ex) {

			mPtLog
					.fatal(
							"Exception in messageGeneration method of  PT_NEFTOCT_MessageGenerator ::: ",
							Ex);
			// Rethrown after logging so the map variant skips recording this id.
			throw Ex;
		}

		finally {

			// Runs on success, failure and the null-connection branch alike.
			PT_DatabaseUtil.mCloseResources(mConn);

		}
		mPtLog.fatal("*********end of messageGeneration method***********");
	}

	public HashMap messageGeneration(HashMap pWorkObjMap) {
		mPtLog.debug("Inside NEFT PT_NEFTOCT_MessageGenerator......");
		HashMap lWorkitemMap = null;
		Iterator lWIDIterator = pWorkObjMap.keySet().iterator();
		BigDecimal lWorkitemId = null;
		WorkitemObject lWorkObj = null;
		HashMap lRouteMap = null;
		try {
			lRouteMap = new HashMap();

			lWorkitemMap = new HashMap();
			// At most one entry is handled: for {101=woA, 102=woB} only the key the iterator
			// yields first is processed.
			if (lWIDIterator.hasNext()) {
				lWorkitemId = (BigDecimal) lWIDIterator.next();
				lWorkObj = (WorkitemObject) pWorkObjMap.get(lWorkitemId);
				messageGeneration(lWorkObj);
				// Added only after the call returns normally; on an exception the id is missing
				// from RETURN_MAP while TO_DO_ROUTING is still true.
				lWorkitemMap.put(lWorkitemId, "null");
			}
		}

		catch (Exception Ex) {
			mPtLog.fatal("Exception in messageGeneration workitemid ::: ", Ex);
		}
		HashMap lReturnMap = new HashMap();
		lReturnMap.put("TO_DO_ROUTING", new Boolean(true));
		lReturnMap.put("RETURN_MAP", lWorkitemMap);
		return lReturnMap;

	}

}
