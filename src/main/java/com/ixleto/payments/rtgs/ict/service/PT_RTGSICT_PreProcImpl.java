/*
 * Pre-processes one RTGS ICT workitem. It loads the workitem's field data through the BPS API
 * accessor and adds workitem and product details to it. It runs the account validation and
 * converts the result into routing flag values. Those flags are written back through the NACH MMS
 * validator's updateTransaction on a database connection opened for the call. mFormTrxData stores
 * the workitem details in public static fields, and doPreProcessing is synchronized on the
 * instance, so calls through the same instance run one at a time while they write that shared
 * state.
 */
package com.ixleto.payments.rtgs.ict.service;

import com.ixleto.payments.api.PT_BPSAPIAccessor;
import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.util.PT_DatabaseUtil;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.nach.mms.service.PT_NACHMMS_DataValidator;
import com.ixleto.workflow.entity.WorkitemObject;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

public class PT_RTGSICT_PreProcImpl {

	private static PT_Logger mPtLog = PT_Logger.getInstance(PT_RTGSICT_PreProcImpl.class
			.getName());
	private static boolean isDebugEnabled = mPtLog.isDebugEnabled();
	public static BigDecimal mWorkId;
	public static int mProdId;
	public static int mQueueId;
	public static String mProdLabel;
	public static int mEntityId;
	public static String mSourceCode;
	public static String mBranchCode;
	public static String mCountryCode;
	public static Timestamp mBusinessDate;
	public static Map<String, Object> mFieldData;
	public static Map<String, String> mProdFieldCols;

	/**
	 * Steps run in this order: open the connection, build the field map, add the workitem to it,
	 * validate, build route flags, then update. Any exception is logged and rethrown, and the
	 * connection is closed in finally on both paths.
	 */
	public synchronized void doPreProcessing(WorkitemObject pWorkitemObject)
			throws Exception {

		PT_RTGSICT_DataValidator lDataValObj = null;
		String lResult = null;
		HashMap mRouteParamValuesMap = null;
		Connection lConn = null;
		PT_NACHMMS_DataValidator lPtMandate_DataValidator = null;
		
		try {
			mRouteParamValuesMap = new HashMap();
			lConn = PT_DatabaseUtil.mGetConnection();
			lPtMandate_DataValidator = new PT_NACHMMS_DataValidator();
			mPtLog.debug("inside preProcessing Method of  PT_ICT_PreProcessor...."
					+ pWorkitemObject);
			// FIELDDATA in the returned details is the same map object that mFormTrxData filled in
			// place, so the extra product and workitem keys are present here.
			HashMap<String, Object> lTrxData = (HashMap<String, Object>) mFormTrxData(
					pWorkitemObject).get("FIELDDATA");
			lTrxData.put(PT_Constants.WORKITEM_OBJECT, pWorkitemObject);
			mPtLog.debug("lTrxData :: " + lTrxData);
			lDataValObj = new PT_RTGSICT_DataValidator();
			lResult = lDataValObj.doBusinessValidations(lTrxData);
			mRouteParamValuesMap = setRountingParameter(lResult);
			lPtMandate_DataValidator.updateTransaction(pWorkitemObject,
					mRouteParamValuesMap, lConn);
		} catch (Exception e) {
			mPtLog.fatal("Exception inside preProcessing", e);
			throw e;
		} finally {
			PT_DatabaseUtil.mCloseResources(lConn);
		}
	}
	

	/**
	 * Maps the validation result to route flags. A null or empty result sets pre-exception and
	 * reject to true. Any other value not equal to SUCCESS (ignoring case) sets only pre-exception
	 * to true. SUCCESS sets pre-exception, exception, wait-exception and mandate-verified to
	 * false, and STP fail to true. If an exception occurs, the catch returns the map as filled up
	 * to that point.
	 */
	private HashMap setRountingParameter(String stResult) {
		HashMap mRouteParamValuesMap = null;
		try {
			mRouteParamValuesMap = new HashMap();
			if (stResult == null || "".equalsIgnoreCase(stResult)) {
				mRouteParamValuesMap.put(PT_Constants.DFD_PE_COM_PARAM_PREEXCEPTION,
						PT_Constants.ROUTE_VALUE_TRUE);
				mRouteParamValuesMap.put("DFD_PE_COM_PARAM_REJECT",
						PT_Constants.ROUTE_VALUE_TRUE);
				

			} else if (!stResult.equalsIgnoreCase("SUCCESS")) {

				mRouteParamValuesMap.put(PT_Constants.DFD_PE_COM_PARAM_PREEXCEPTION,
						PT_Constants.ROUTE_VALUE_TRUE);

			} else {

				mRouteParamValuesMap.put(PT_Constants.DFD_PE_COM_PARAM_PREEXCEPTION,
						PT_Constants.ROUTE_VALUE_FALSE);
				mRouteParamValuesMap.put(PT_Constants.DFD_PE_COM_PARAM_STP_FAIL,
						PT_Constants.ROUTE_VALUE_TRUE);
				mRouteParamValuesMap.put(PT_Constants.DFD_PE_COM_PARAM_EXCEPTION,
						PT_Constants.ROUTE_VALUE_FALSE);
				mRouteParamValuesMap.put("DFD_PE_COM_PARAM_WAITEXCEPTION",
						PT_Constants.ROUTE_VALUE_FALSE);
				mRouteParamValuesMap.put(PT_Constants.DFD_PE_COM_PARAM_MNDVRFIED,
						PT_Constants.ROUTE_VALUE_FALSE);

			} 
		

		} catch (Exception e) {
			mPtLog.fatal("Exception In  PT_RTGSICT_PreProcessor...", e);
		}
		return mRouteParamValuesMap;
	}

	

	/**
	 * Copies the workitem id, product id, label, queue id and country code into the static fields.
	 * It then requests the field details for this workitem and product, with grid names set to
	 * null.
	 */
	private static HashMap<String, Object> mFormTrxData(
			WorkitemObject pWorkObj) throws Exception {

		mWorkId = pWorkObj.getWId();
		mProdId = pWorkObj.getItemTypeId();
		mProdLabel = pWorkObj.getItemTypeLabel();
		mQueueId = pWorkObj.getQueueId();

		mEntityId =  2;

		if (mEntityId == 0)
			mEntityId = Integer.parseInt(PT_Constants.ENTITY_ID_VALUE);
		mCountryCode = pWorkObj.getCountryCode();

		Map<String, Object> lParam = new HashMap<String, Object>();
		lParam.put(PT_Constants.WORKITEMID, mWorkId);
		lParam.put("PRODUCTID", mProdId);
		lParam.put("GRIDNAMES", null);
		// The field map is enriched in place after this call, so it must contain a FIELDDATA map;
		// if that entry is absent, the first put fails with a NullPointerException.
		Map<String, Object> lFieldDetails = PT_BPSAPIAccessor.mGetTrxFieldDetails(lParam);

		mFieldData = (HashMap<String, Object>) lFieldDetails.get("FIELDDATA");
		
		
		mFieldData.put(PT_Constants.ENTITY_ID, mEntityId);
		mFieldData.put(PT_Constants.PROD_DESC, mProdLabel);
		mFieldData.put(PT_Constants.PRODUCT_ID, mProdId);
		mFieldData.put(PT_Constants.WORKITEMID, mWorkId);
		mFieldData.put(PT_Constants.COUNTRYCODE, mCountryCode);
		mPtLog.debug("mCountryCode:"+pWorkObj.getCountryCode());
		mPtLog.debug("mWorkId:"+pWorkObj.getWId());
		// The product label is stored under both the product description key and the product code
		// key.
		mFieldData.put(PT_Constants.PRODUCT_CODE, mProdLabel);
		mFieldData.put(PT_Constants.QUEUE_ID, mQueueId);
		// These fixed flag values mark the data as coming from pre-processing rather than from a
		// manual entry.
		mFieldData.put("PRVW_FLAG", PT_Constants.PRVW_FLAG_PREPROC_VAL);
		mFieldData.put("VLDT_MSG_FLAG",
				PT_Constants.VLDT_MSG_FLAG_PREPROC_VAL);
		mFieldData.put("MANUAL_TRX_FLAG", "false");


		if (isDebugEnabled) {
			mPtLog.debug("Entity ID:" + mEntityId);
			mPtLog.debug("Branch Code:" + mBranchCode);
			mPtLog.debug("Country Code:" + mCountryCode);
			mPtLog.debug("Business Date:" + mBusinessDate);
			mPtLog.debug("Field Data final" + mFieldData);
			mPtLog.debug("Source Code" + mSourceCode);
			mPtLog.debug("Queue ID" + mQueueId);
			mPtLog.debug("Source Queue ID" + pWorkObj.getSourceQueueId());
			mPtLog.debug("Language Code" + pWorkObj.getLangCode());
		}

		// Returns the whole details map, not only FIELDDATA; the caller extracts FIELDDATA itself.
		return (HashMap<String, Object>) lFieldDetails;
	}
}
