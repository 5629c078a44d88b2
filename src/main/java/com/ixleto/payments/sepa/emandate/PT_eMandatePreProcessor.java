/*
 * Gathers a workitem's transaction field data and runs PT_eMandateDataValidator.performValidations
 * on it; no message is generated here. mFormTrxData fills static fields from the workitem, fetches
 * the field details through PT_BPSAPIAccessor and adds workitem attributes to the FIELDDATA map
 * inside them. preProcessing extracts that map, adds the workitem object and validates. The static
 * fields are shared and overwritten on every call, and exceptions are logged and rethrown.
 */
package com.ixleto.payments.sepa.emandate;

import com.ixleto.payments.api.PT_BPSAPIAccessor;
import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.exception.PT_NoWorkitemObjFoundException;
import com.ixleto.workflow.entity.WorkitemObject;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

public class PT_eMandatePreProcessor {
	private static PT_Logger mPtLog = PT_Logger
			.getInstance(PT_eMandatePreProcessor.class.getName());

	private static boolean isDebugEnabled = mPtLog.isDebugEnabled();
	/**
	 * These static fields hold values from the most recent mFormTrxData call.
	 */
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
	 * Validation errors from performValidations propagate to the caller after being logged.
	 */
	public synchronized void preProcessing(WorkitemObject pWorkitemObject)
			throws PT_NoWorkitemObjFoundException, Exception {
		if (isDebugEnabled)
			mPtLog.debug("inside generateMessage Method of  PT_eMandatePreProcessor....");
		PT_eMandateDataValidator lDataValObj = null;
		Map<String, Object> lTrxData = new HashMap<String, Object>();

		try {
			// This is the same FIELDDATA object mFormTrxData augmented, so it already carries the
			// workitem attributes; the map created above is simply replaced.
			lTrxData = (HashMap) mFormTrxData(pWorkitemObject).get("FIELDDATA");
			// Added so the validator can reach the workitem.
			lTrxData.put(PT_Constants.WORKITEM_OBJECT, pWorkitemObject);
			lDataValObj = new PT_eMandateDataValidator();
			lDataValObj.performValidations(lTrxData);
		} catch (Exception e) {
			mPtLog.fatal("Exception inside preProcessing", e);
			throw e;
		}

	}

	/**
	 * Returns the whole accessor response, unlike the other builders' versions, so the caller must
	 * extract FIELDDATA itself; getEntityId must parse as an int.
	 */
	private static Map<String, Object> mFormTrxData(WorkitemObject pWorkObj)
			throws Exception {

		mWorkId = pWorkObj.getWId();
		mProdId = pWorkObj.getItemTypeId();
		mProdLabel = pWorkObj.getItemTypeLabel();
		mQueueId = pWorkObj.getQueueId();
		mEntityId = Integer.parseInt(pWorkObj.getEntityId());
		mCountryCode = pWorkObj.getCountryCode();
		mBranchCode = pWorkObj.getBranchCode();

		Map<String, Object> lParam = new HashMap<String, Object>();
		lParam.put(PT_Constants.WORKITEMID, mWorkId);
		lParam.put("PRODUCTID", mProdId);
		lParam.put("GRIDNAMES", null);

		Map<String, Object> lFieldDetails = PT_BPSAPIAccessor
				.mGetTrxFieldDetails(lParam);

		mFieldData = (HashMap) lFieldDetails.get("FIELDDATA");

		/*
		 * Workitem attributes are added to the field data returned by the
		 * above API
		 */
		mFieldData.put(PT_Constants.ENTITY_ID, mEntityId);
		mFieldData.put(PT_Constants.PROD_DESC, mProdLabel);
		// Stored as an Integer by autoboxing, with WORKITEMID kept as the BigDecimal from the
		// workitem.
		mFieldData.put(PT_Constants.PRODUCT_ID, mProdId);
		mFieldData.put(PT_Constants.WORKITEMID, mWorkId);
		mFieldData.put(PT_Constants.COUNTRYCODE, mCountryCode);
		mFieldData.put(PT_Constants.PRODUCT_CODE, mProdLabel);
		mFieldData.put(PT_Constants.QUEUE_ID, mQueueId);
		mFieldData.put("PRVW_FLAG", PT_Constants.PRVW_FLAG_PREPROC_VAL);
		mFieldData.put("VLDT_MSG_FLAG", PT_Constants.VLDT_MSG_FLAG_PREPROC_VAL);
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

		return lFieldDetails;
	}

}
