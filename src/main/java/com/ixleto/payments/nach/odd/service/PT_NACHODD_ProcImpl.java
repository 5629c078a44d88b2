/*
 * Processing step for an outward NACH direct-debit work item. It writes fixed route flags (no
 * exception, no future-date check, generate message) and picks the batch-check flag from the ODD
 * certification solution parameter. The map is then saved through the mandate validator's
 * updateTransaction on a connection that is closed in the finally block.
 */
package com.ixleto.payments.nach.odd.service;

import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.PT_Query;
import com.ixleto.payments.common.util.PT_DatabaseUtil;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.nach.mms.service.PT_NACHMMS_DataValidator;
import com.ixleto.workflow.entity.WorkitemObject;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

public class PT_NACHODD_ProcImpl {

	// Declare Logger Instance
	private static PT_Logger mPtLog = PT_Logger
	.getInstance(PT_NACHODD_ProcImpl.class.getName());

	/// declare static variables for workitem
	public static BigDecimal mWorkId;
	public static int mProdId;
	public static int mQueueId;
	public static String mProcessName;
	public static String mOperation;
	public static String mEntityLabel;
	public static int mEntityId;
	public static String mSourceCode;
	public static String mBranchCode;
	public static String mCountryCode;
	public static Timestamp mBusinessDate;
	public static String mProdLabel;
	public static Map<String,Object> mFieldData;
	
	public synchronized void doProcessingImpl(WorkitemObject pWorkObj)throws Exception 
	{
		PT_NACHMMS_DataValidator lPtMandateDataValidator = null;
		Map  mRouteParamValuesMap = null;
		Connection lConn = null;
		mPtLog.debug("Inside PT_DD_Processor..." + pWorkObj);
		try {
			 lConn = PT_DatabaseUtil.mGetConnection();
			 mRouteParamValuesMap = new HashMap();
			lPtMandateDataValidator = new PT_NACHMMS_DataValidator(); 
			// These three flags are the same for every item; only the batch-check flag depends on
			// configuration.
			mRouteParamValuesMap.put(PT_Constants.DFD_PE_COM_PARAM_EXCEPTION,PT_Constants.ROUTE_VALUE_FALSE);
			mRouteParamValuesMap.put(PT_Constants.DFD_PE_COM_PARAM_FUTDT_CHK,PT_Constants.ROUTE_VALUE_FALSE);
			mRouteParamValuesMap.put(PT_Constants.DFD_PE_COM_PARAM_MSG_GEN_FLAG,PT_Constants.ROUTE_VALUE_TRUE);
			String lCertificationFlag = getOddCertificationFlag(lConn);
			// The comparison ignores case, so "TRUE" or "true" turns the batch check off; a null
			// flag, returned when the parameter is missing or its query fails, turns it on.
			if(PT_Constants.ROUTE_VALUE_TRUE.equalsIgnoreCase(lCertificationFlag)){
				mRouteParamValuesMap.put(PT_Constants.DFD_PE_COM_PARAM_BATCH_CHECK,PT_Constants.ROUTE_VALUE_FALSE);
			}else{
				mRouteParamValuesMap.put(PT_Constants.DFD_PE_COM_PARAM_BATCH_CHECK,PT_Constants.ROUTE_VALUE_TRUE);
			}
			mPtLog.debug("mRouteParamValuesMap In Processing..." + mRouteParamValuesMap);
			lPtMandateDataValidator.updateTransaction(pWorkObj,mRouteParamValuesMap,lConn);
			}catch (Exception e) {
			mPtLog.fatal("Exception In  PT_DD_Processor...", e);
			throw e;
		}
		finally{
			PT_DatabaseUtil.mCloseResources(lConn);
		}
		
	}
	/**
	 * Reads the ODDCERTIFICATION solution parameter by binding it as the only parameter of
	 * SOLUTION_PARAMETER_QUERY.
	 */
	private String getOddCertificationFlag(Connection pCon) throws Exception {

		String lFlag = null;
		PreparedStatement lPstMtObj = null;
		ResultSet lRsObj = null;
		String lOddCertification = PT_Constants.ODDCERTIFICATION;

		try {	
			String lSqlQuery = PT_Query.SOLUTION_PARAMETER_QUERY;
			lPstMtObj = pCon.prepareStatement(lSqlQuery);
			lPstMtObj.setString(1, lOddCertification);
			lRsObj = lPstMtObj.executeQuery();
		    // When several rows come back, the first column of the last row is returned.
		    while (lRsObj.next()) {
		    	lFlag = lRsObj.getString(1);
		    }
		}
		catch (Exception e) {
			// Query errors are logged and not rethrown, so the method returns null and processing
			// continues with the batch check on.
			mPtLog.fatal("Exception In  getOddCertificationFlag...", e);
		}
		return lFlag;
	}
}
