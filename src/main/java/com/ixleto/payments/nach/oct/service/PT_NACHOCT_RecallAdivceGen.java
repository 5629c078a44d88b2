/*
 * Generates a PDF letter for a workflow item and records the outcome as routing parameters.
 * doRecallAdvGen opens a database connection and asks LG_Service to produce the letter for the
 * item's id. On that same connection, it writes either a "Recaled" status or exception flags
 * through PT_NACHMMS_DataValidator.updateTransaction, and it closes the connection in every case.
 */
package com.ixleto.payments.nach.oct.service;

import com.ixleto.payments.api.PT_BPSAPIAccessor;
import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.util.PT_DatabaseUtil;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.nach.mms.service.PT_NACHMMS_DataValidator;
import com.ixleto.workflow.entity.WorkitemObject;
import com.ixleto.workflow.lg.store.LG_Service;

import java.io.File;
import java.math.BigDecimal;
import java.sql.Connection;
import java.util.HashMap;

public class PT_NACHOCT_RecallAdivceGen {

	private static PT_Logger mPtLog = PT_Logger.getInstance(PT_NACHOCT_RecallAdivceGen.class.getName());

	/**
	 * Synchronized on the instance, so concurrent calls on one object run one at a time. Any
	 * exception is logged and rethrown only after the finally block has closed the connection.
	 */
	public synchronized void doRecallAdvGen(WorkitemObject pWorkObj) throws Exception {
		mPtLog.debug("===== Inside doRecallAdvGen in PT_ODD_AdviceGenImpl =====");
		int lLetterid = 510061201;
		
		int lProductid = pWorkObj.getItemTypeId();

		mPtLog.debug("ProductId  in doRecallAdvGen ::: "+lProductid);
		Connection lConn = null;
		HashMap lAdditionalDetailsMap = null;
		LG_Service lLG_ServiceObj = null;
		PT_BPSAPIAccessor lBPSAPIAccessorobj = null;
		File lFileObj = null;
		HashMap mRouteParamValuesMap = null;
		PT_NACHMMS_DataValidator lPTMandate_DataValidator = null;
		try {
			lPTMandate_DataValidator = new PT_NACHMMS_DataValidator();
			mRouteParamValuesMap = new HashMap();
			lAdditionalDetailsMap = new HashMap();
			lBPSAPIAccessorobj = new PT_BPSAPIAccessor();
			BigDecimal lWrkItemId = pWorkObj.getWId();
			lConn = PT_DatabaseUtil.mGetConnection();
			lLG_ServiceObj =new LG_Service();
			lFileObj = lLG_ServiceObj.generateLetter(lConn, lLetterid, lWrkItemId, lAdditionalDetailsMap, "PDF",
					"NACHMKR1");
			
			mPtLog.debug(" ** Letter Generated Succesfully ** ");
			
			
			// A non-null file marks the item as recalled. A null file instead sets the
			// preprocessing-exception flag to true and the advice-generation flag to false, so
			// routing can take the failure branch.
			if (lFileObj != null && !(lFileObj.equals(""))) {
				mRouteParamValuesMap.put("DFD_PE_COM_STATUS", "Recaled");
			} else {
				mRouteParamValuesMap.put(PT_Constants.DFD_PE_COM_PARAM_PREPROC_EXCP, PT_Constants.ROUTE_VALUE_TRUE);
				mRouteParamValuesMap.put("DFD_PE_COM_PARAM_REC_ADVGEN", PT_Constants.ROUTE_VALUE_FALSE);
			}
			lPTMandate_DataValidator.updateTransaction(pWorkObj, mRouteParamValuesMap, lConn);
		} catch (Exception e) {
			mPtLog.fatal("Exception in PT_LG_APIAccessor ", e);
			throw e;
		} finally {
			PT_DatabaseUtil.mCloseResources(lConn);
		}
	}
}
