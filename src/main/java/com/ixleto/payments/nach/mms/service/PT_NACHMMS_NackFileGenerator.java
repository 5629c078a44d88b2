/*
 * Produces a negative acknowledgement message for one workitem. generateFile collects the
 * workitem's transaction field data through mFormTrxData and passes it to
 * PT_NACHMMS_DataGenerator.generateMessage with the PAIN12_NACK type. mFormTrxData writes the
 * workitem's attributes into public static fields and returns the static mFieldData map, so each
 * call replaces what the previous call left there. generateFile locks the instance, while
 * mFormTrxData locks the class.
 */
package com.ixleto.payments.nach.mms.service;

import com.ixleto.payments.api.PT_BPSAPIAccessor;
import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.workflow.entity.WorkitemObject;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

public class PT_NACHMMS_NackFileGenerator {

	private static PT_Logger mPtLog = PT_Logger.getInstance(PT_NACHMMS_FileGenerator.class.getName());
	private static boolean isDebugEnabled = mPtLog.isDebugEnabled();
	/**
	 * These public static fields hold the attributes of the workitem most recently passed to
	 * mFormTrxData and are shared across all instances.
	 */
	public static BigDecimal mWorkId = null;
	public static int mProdId = 0;
	public static int mQueueId = 0;
	public static String mProdLabel = null;
	public static int mEntityId = 0;
	public static String mSourceCode = null;
	public static String mBranchCode = null;
	public static String mCountryCode = null;
	public static Timestamp mBusinessDate = null;
	public static Map<String, Object> mFieldData = null;
	public static Map<String, String> mProdFieldCols = null;

	static {
		mPtLog.debug("inside Static Method of  PT_NACHMMS_FileGenerator....");
	}

	/**
	 * Exceptions from generateMessage are logged and rethrown, and the returned status is only
	 * logged. Failures in mFormTrxData happen before the try and propagate without this log entry.
	 */
	public synchronized void generateFile(WorkitemObject pWorkObj) throws Exception {
		mPtLog.debug("mWorkId =" + mWorkId);

		mPtLog.debug("pWorkObj inside processing oh NACH Debit Mandate...." + pWorkObj);
		Map <String,Object>lTrxData = mFormTrxData(pWorkObj);
		mPtLog.debug("lTrxData: "+lTrxData);
		PT_NACHMMS_DataGenerator lDataGenObj = null;
		try {
			lDataGenObj = new PT_NACHMMS_DataGenerator();
			String lStatus = lDataGenObj.generateMessage(lTrxData,PT_Constants.PAIN12_NACK);
			mPtLog.debug("lStatus in generateFile::: "+lStatus);
		} catch (Exception e) {
			mPtLog.debug("Exception in generateFile::: ",e);
			throw e;
		}
	}

	private static synchronized Map<String, Object> mFormTrxData(WorkitemObject pWorkObj) throws Exception {

		mWorkId = pWorkObj.getWId();
		mProdId = pWorkObj.getItemTypeId();
		mProdLabel = pWorkObj.getItemTypeLabel();
		mQueueId = pWorkObj.getQueueId();
		// getEntityId must be a numeric string. A value of 0 falls back to ENTITY_ID_VALUE. A null
		// or empty country code becomes "US", while the branch code falls back to
		// BRANCH_CODE_VALUE only when it is null, so an empty branch code is kept.
		mEntityId = Integer.parseInt(pWorkObj.getEntityId());
		if (mEntityId == 0)
			mEntityId = Integer.parseInt(PT_Constants.ENTITY_ID_VALUE);
		mBranchCode = pWorkObj.getBranchCode();
		mSourceCode = pWorkObj.getSourceCode();
		mCountryCode = pWorkObj.getCountryCode();
		if (mCountryCode == null || mCountryCode.equals(""))
			mCountryCode = "US";
		if (mBranchCode == null)
			mBranchCode = PT_Constants.BRANCH_CODE_VALUE;
		mBusinessDate = pWorkObj.getBusinessDate();

		Map <String, Object> lParam = new HashMap<String,Object>();
		lParam.put(PT_Constants.WORKITEMID, mWorkId);
		lParam.put("PRODUCTID", mProdId);
		lParam.put("GRIDNAMES", null);
		// Fields are requested by workitem id and product id with GRIDNAMES null. The "FIELDDATA"
		// entry is cast to HashMap, and the puts below go into that same map object, so a missing
		// entry causes a NullPointerException on the first put.
		Map <String, Object>lFieldDetails = PT_BPSAPIAccessor.mGetTrxFieldDetails(lParam);
		mFieldData = (HashMap <String, Object>)lFieldDetails.get("FIELDDATA");
		mFieldData.put(PT_Constants.PRODUCT_ID,mProdId);
		mFieldData.put(PT_Constants.WORKITEMID,mWorkId);
		mPtLog.debug("mCountryCode:"+pWorkObj.getCountryCode());
        mPtLog.debug("mWorkId:"+pWorkObj.getWId());

		mFieldData.put(PT_Constants.PRODUCT_CODE, mProdLabel);
		mFieldData.put(PT_Constants.QUEUE_ID, mQueueId);
		mFieldData.put("PRVW_FLAG", PT_Constants.PRVW_FLAG_PREPROC_VAL);
		mFieldData.put("VLDT_MSG_FLAG", PT_Constants.VLDT_MSG_FLAG_PREPROC_VAL);
		// MANUAL_TRX_FLAG is stored as the string "false", not a Boolean.
		mFieldData.put("MANUAL_TRX_FLAG", "false");

		// isDebugEnabled is read once when the class loads, so changing the log level later does
		// not affect this block.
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
		return mFieldData;
	}    
}
