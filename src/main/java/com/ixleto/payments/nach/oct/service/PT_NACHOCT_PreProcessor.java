/*
 * Runs business validation on payment work items by building each item's transaction field map and
 * passing it to PT_NACHOCT_DataValidator. Both preProcessing overloads go through mFormTrxData,
 * which loads field details through PT_BPSAPIAccessor. It writes work-item attributes and flags
 * into the FIELDDATA map and stores them in public static fields shared by all instances. The
 * single-item overload logs and drops any exception. The batch overload rethrows it, and otherwise
 * returns a map with TO_DO_ROUTING true and RETURN_MAP keyed by the processed ids.
 */
package com.ixleto.payments.nach.oct.service;

import com.ixleto.payments.api.PT_BPSAPIAccessor;
import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.workflow.entity.WorkitemObject;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PT_NACHOCT_PreProcessor
{
	private static PT_Logger			mPtLog				= PT_Logger.getInstance (PT_NACHOCT_PreProcessor.class.getName ());
	private static boolean				isDebugEnabled		= mPtLog.isDebugEnabled ();


	/**
	 * Overwritten on every mFormTrxData call; being static, they hold the last work item's values
	 * across all instances.
	 */
	public static BigDecimal mWorkId;
	public static int mProdId;
	public static int mQueueId;
	public static String mProdLabel;
	public static int mEntityId;
	public static String mSourceCode;
	/**
	 * Set from PT_Constants.BRANCH_CODE_VALUE only while null, and kept after that.
	 */
	public static String mBranchCode;
	public static String mCountryCode;
	public static Timestamp mBusinessDate;
	public static Map <String, Object> mFieldData;
	public static Map <String, String> mProdFieldCols ;

	static
	{
		mPtLog.debug ("inside Static Method of  PT_NACHOCT_PreProcessor....");
	}

	/**
	 * No validation result is returned. Any exception, including one thrown by
	 * performBusinessValidations, ends here with only a debug log entry.
	 */
	public synchronized void preProcessing (WorkitemObject pWorkitemObject)
	{

		PT_NACHOCT_DataValidator lDataValObj = null;
		try
		{
			mPtLog.debug ("inside preProcessing Method of  PT_NACHOCT_PreProcessor...."+pWorkitemObject);
			HashMap <String, Object> lTrxData = (HashMap <String, Object>)mFormTrxData (pWorkitemObject).get ("FIELDDATA");
			lTrxData.put(PT_Constants.WORKITEM_OBJECT, pWorkitemObject);
			mPtLog.debug("lTrxData :: "+lTrxData);
			lDataValObj = new PT_NACHOCT_DataValidator ();
			lDataValObj.performBusinessValidations (lTrxData);
		}
		catch (Exception e)
		{
			mPtLog.debug ("Exception inside preProcessing", e);
		}
	}


	/**
	 * Expects BigDecimal ids mapped to WorkitemObject values. Items are validated one at a time in
	 * the key order of a HashMap, which is not fixed. The first exception stops the loop and is
	 * rethrown, so items after it are not validated.
	 */
	public synchronized HashMap preProcessing (HashMap pMap) throws Exception
	{
		mPtLog.debug (" Inside doPreProcessing.... " + pMap);
		HashMap lReturnValueMap = null;
		BigDecimal lWorkItemId = null;
		PT_NACHOCT_DataValidator lDataValObj = null;
		try
		{
			lReturnValueMap = new HashMap ();
			for (Iterator iterator = pMap.keySet ().iterator (); iterator.hasNext ();)
			{
				lWorkItemId = (BigDecimal) iterator.next ();
				WorkitemObject workitemObject = (WorkitemObject) pMap.get (lWorkItemId);
				HashMap <String, Object> lTrxData = (HashMap <String, Object>)mFormTrxData (workitemObject).get ("FIELDDATA");
				// The work item is carried inside the field map handed to the validator.
				lTrxData.put(PT_Constants.WORKITEM_OBJECT, workitemObject);
				mPtLog.debug("lTrxData"+lTrxData);
				lDataValObj = new PT_NACHOCT_DataValidator ();
				lDataValObj.performBusinessValidations (lTrxData);
				// Only the key matters; each validated id maps to null.
				lReturnValueMap.put (lWorkItemId, null);
			}
		}
		catch (Exception e)
		{
			mPtLog.debug ("Exception inside preProcessing", e);
			throw e;
		}
		HashMap lReturnMap = new HashMap ();
		lReturnMap.put ("TO_DO_ROUTING", new Boolean (true));
		lReturnMap.put ("RETURN_MAP", lReturnValueMap);
		return lReturnMap;
	}


	/**
	 * Loads FIELDDATA for the work item's id and product id and adds to it in place; an absent or
	 * empty country code defaults to "US".
	 */
	private static HashMap <String, Object> mFormTrxData (WorkitemObject pWorkObj) throws Exception
	{
		mWorkId = pWorkObj.getWId ();
		mProdId = pWorkObj.getItemTypeId ();
		mProdLabel = pWorkObj.getItemTypeLabel ();
		mQueueId = pWorkObj.getQueueId ();
		mEntityId = 2;
		if (mEntityId == 0)
			mEntityId = Integer.parseInt (PT_Constants.ENTITY_ID_VALUE);
		mCountryCode = pWorkObj.getCountryCode ();
		if (mCountryCode == null || mCountryCode.equals (""))
			mCountryCode = "US";
		if (mBranchCode == null)
			mBranchCode = PT_Constants.BRANCH_CODE_VALUE;

		Map <String, Object> lParam = new HashMap ();
		lParam.put (PT_Constants.WORKITEMID, mWorkId);
		lParam.put ("PRODUCTID", mProdId);
		lParam.put ("GRIDNAMES", null);

		Map <String, Object> lFieldDetails = PT_BPSAPIAccessor.mGetTrxFieldDetails (lParam);
		// FIELDDATA must be present as a HashMap; a missing entry makes the following puts throw
		// NullPointerException.
		mFieldData = (HashMap <String, Object>)lFieldDetails.get ("FIELDDATA");
		mFieldData.put (PT_Constants.ENTITY_ID, mEntityId);
		mFieldData.put (PT_Constants.PROD_DESC, mProdLabel);
		mFieldData.put (PT_Constants.PRODUCT_ID, mProdId);
		mFieldData.put (PT_Constants.WORKITEMID, mWorkId);
		mFieldData.put (PT_Constants.COUNTRYCODE, mCountryCode);
		mPtLog.debug("mCountryCode:" + pWorkObj.getCountryCode ());
		mPtLog.debug("mWorkId:" + pWorkObj.getWId ());
		mFieldData.put (PT_Constants.PRODUCT_CODE, mProdLabel);
		mFieldData.put (PT_Constants.QUEUE_ID, mQueueId);
		mFieldData.put ("PRVW_FLAG", PT_Constants.PRVW_FLAG_PREPROC_VAL);
		mFieldData.put ("VLDT_MSG_FLAG", PT_Constants.VLDT_MSG_FLAG_PREPROC_VAL);
		mFieldData.put ("MANUAL_TRX_FLAG", "false");

		// isDebugEnabled is captured once when the class loads.
		if (isDebugEnabled)
		{
			mPtLog.debug ("Entity ID:" + mEntityId);			
			mPtLog.debug ("Branch Code:" + mBranchCode);
			mPtLog.debug ("Country Code:" + mCountryCode);
			mPtLog.debug ("Business Date:" + mBusinessDate);
			mPtLog.debug ("Field Data final" + mFieldData);
			mPtLog.debug ("Source Code" + mSourceCode);
			mPtLog.debug ("Queue ID" + mQueueId);
			mPtLog.debug ("Source Queue ID" + pWorkObj.getSourceQueueId ());
			mPtLog.debug ("Language Code" + pWorkObj.getLangCode ());
		}
		return (HashMap <String, Object>)lFieldDetails;
	}
}
