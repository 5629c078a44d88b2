/*
 * Handles the processing stage for a mandate work item. It records the item's work item, product
 * and queue ids in static fields, builds a transaction attribute map, and reads the parent
 * file-level transaction id through the data generator.
 */
package com.ixleto.payments.nach.mms.service;

import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.workflow.entity.WorkitemObject;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

public class PT_NACHMMS_Processor {

	private static PT_Logger mPtLog = PT_Logger.getInstance(PT_NACHMMS_Processor.class.getName());
	private static boolean isDebugEnabled = mPtLog.isDebugEnabled();

	/**
	 * These static fields are shared by every instance and keep the values of the last processed
	 * item. Of them, only the work item, product and queue ids are assigned here.
	 */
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
	public static Map<String, Object> mFieldData;

	static {
		mPtLog.debug("inside Static Method of  mPreProcessing oh NACH Debit Mandate....");
	}

	/**
	 * Synchronized on the instance, so calls on one object run one at a time. The static fields
	 * are written before the parent lookup, so they already hold this item's ids if that lookup or
	 * the Integer cast on lFileLevelTxnID throws.
	 */
	public synchronized void processing(WorkitemObject pWorkObj) throws Exception {

		PT_NACHMMS_DataGenerator lDataGenObj = null;
		mPtLog.debug("inside processing Method of  PT_Manadate_Processor....");
		mWorkId = (BigDecimal) pWorkObj.getWId();
		mProdId = pWorkObj.getItemTypeId();
		mQueueId = pWorkObj.getQueueId();
		Map<String, Object> lTxnAttributes = null;
		String firstMsgPAIN009 = null;
		lTxnAttributes = new HashMap<String, Object>();

		lTxnAttributes.put(PT_Constants.WORKITEMID, mWorkId);
		lTxnAttributes.put(PT_Constants.QUEUE_ID, mQueueId);
		lTxnAttributes.put(PT_Constants.PRODUCT_ID, mProdId);

		mPtLog.debug("mWorkId =" + mWorkId);
		mPtLog.debug("pWorkObj inside processing oh NACH Debit Mandate...." + pWorkObj);

		lDataGenObj = new PT_NACHMMS_DataGenerator();
		Map lParentDataMap = PT_NACHMMS_DataGenerator.getParentWorkitem(mWorkId);
		int lParentWorkitemId = ((Integer) lParentDataMap.get("lFileLevelTxnID")).intValue();
		mPtLog.debug("lParentWorkitemId =" + lParentWorkitemId);
		String lFormatName = null;
		String lDoctypeId = null;

	}
}
