/*
 * Posts accounting entries for work items whose transaction status has a set value. The
 * single-item doAccounting builds the field map through mFormTrxData and calls the data
 * generator's doAccountPosting only when DFD_PE_COM_STATUS matches. The batch overload calls it
 * for each map entry. mFormTrxData stores work-item attributes in public static fields and
 * defaults an empty country code to "IN". The single-item method wraps failures in
 * RuntimeException and the batch method rethrows them, so one failing item stops the batch.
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

public class PT_NACHOCT_RecallAccounting
{
	private static PT_Logger			mPtLog				= PT_Logger.getInstance (PT_NACHOCT_RecallAccounting.class.getName ());
	private static boolean				isDebugEnabled		= mPtLog.isDebugEnabled ();

	/**
	 * Static and shared by all instances; each mFormTrxData call overwrites them with the current
	 * work item's values.
	 */
	public static BigDecimal mWorkId;
	public static int mProdId;
	public static int mQueueId;
	public static String mProdLabel;
	public static int mEntityId;
	public static String mSourceCode;
	/**
	 * Taken from PT_Constants.BRANCH_CODE_VALUE only while null, then kept.
	 */
	public static String mBranchCode;
	public static String mCountryCode;
	public static Timestamp mBusinessDate;
	public static Map <String, Object> mFieldData;
	public static Map <String, String> mProdFieldCols ;

	static
	{
		mPtLog.debug ("inside Static Method of  PT_NACHOCT_RecallAccounting....");
	}

	/**
	 * Returns normally both when posting happens and when the status does not match; only an
	 * exception tells the caller that posting failed.
	 */
	public synchronized void doAccounting (WorkitemObject pWorkitemObject)
	{

		PT_NACHOCT_DataGenerator lDataGenObj = null;
		
		try
		{
			mPtLog.debug ("inside performAccounting Method of  PT_NACHOCT_AccountingHandler...."+pWorkitemObject);
			HashMap <String, Object> lTrxData = (HashMap <String, Object>)mFormTrxData (pWorkitemObject).get ("FIELDDATA");
			lTrxData.put(PT_Constants.WORKITEM_OBJECT, pWorkitemObject);
			mPtLog.debug("lTrxData :: "+lTrxData);
			
			// A null status, or any value other than exactly "Recaled", skips posting and only
			// writes a debug line. A non-String value throws ClassCastException, which the catch
			// wraps.
			String lStatus = (String)lTrxData.get("DFD_PE_COM_STATUS");
			mPtLog.debug("status in doAccounting:::"+lStatus);
			// Accounting is posted only for transactions in the recalled status
			if(lStatus!=null && lStatus.equals("Recaled"))
			{
				
				lDataGenObj = new PT_NACHOCT_DataGenerator ();
				lDataGenObj.doAccountPosting(lTrxData);
				
				
			}
			else
			mPtLog.debug("Accounting is not required for cancelled Txn.....");
		}
		catch (Exception e)
		{
			mPtLog.debug ("Exception inside preProcessing", e);
			// Wrapping lets the checked exception leave a method that declares none. The batch
			// overload's catch receives this RuntimeException and rethrows it.
			throw new RuntimeException (e);
		}
	}
	
	/**
	 * Keys must be BigDecimal ids mapped to WorkitemObject values. An id is added to RETURN_MAP
	 * only after doAccounting returns for it. The first failure is rethrown and ends the loop, so
	 * the caller gets no result map for that batch.
	 */
	public synchronized HashMap doAccounting (HashMap pMap) throws Exception
	{
		mPtLog.debug (" Inside doAccounting.... " + pMap);
		HashMap lReturnValueMap = null;
		BigDecimal lWorkItemId = null;
		int lProdcutId=0;
		
		try
		{
			lReturnValueMap = new HashMap ();
			for (Iterator iterator = pMap.keySet ().iterator (); iterator.hasNext ();)
			{
				lWorkItemId = (BigDecimal) iterator.next ();
				WorkitemObject workitemObject = (WorkitemObject) pMap.get (lWorkItemId);
				lProdcutId=workitemObject.getItemTypeId();
				mPtLog.debug("lWorkItemId..."+lWorkItemId+"  lProdcutId..."+lProdcutId);
				
				// This nested call locks the same instance monitor already held, which Java allows
				// because monitors are reentrant.
				doAccounting(workitemObject);				
				lReturnValueMap.put (lWorkItemId, null);
			}
		}
		catch (Exception e)
		{
			mPtLog.debug ("Exception inside doAccounting", e);
			throw e;
		}
		HashMap lReturnMap = new HashMap ();
		lReturnMap.put ("TO_DO_ROUTING", new Boolean (true));
		lReturnMap.put ("RETURN_MAP", lReturnValueMap);
		return lReturnMap;
	}
	
	
	/**
	 * Being static synchronized, it locks the class object, not the instance locked by the public
	 * methods. It loads FIELDDATA and adds to it in place.
	 */
	private static synchronized HashMap <String, Object> mFormTrxData (WorkitemObject pWorkObj) throws Exception
	{
		mWorkId = pWorkObj.getWId ();
		mProdId = pWorkObj.getItemTypeId ();
		mProdLabel = pWorkObj.getItemTypeLabel ();
		mQueueId = pWorkObj.getQueueId ();
		mEntityId = 2;
		if (mEntityId == 0)
			mEntityId = Integer.parseInt (PT_Constants.ENTITY_ID_VALUE);
		mCountryCode = pWorkObj.getCountryCode ();
		// An absent or empty country code becomes "IN" in this class.
		if (mCountryCode == null || mCountryCode.equals (""))
			mCountryCode = "IN";
		if (mBranchCode == null)
			mBranchCode = PT_Constants.BRANCH_CODE_VALUE;

		Map <String, Object> lParam = new HashMap ();
		lParam.put (PT_Constants.WORKITEMID, mWorkId);
		lParam.put ("PRODUCTID", mProdId);
		lParam.put ("GRIDNAMES", null);

		Map <String, Object> lFieldDetails = PT_BPSAPIAccessor.mGetTrxFieldDetails (lParam);
		// FIELDDATA must be a HashMap; if it is missing, the puts below throw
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

		// isDebugEnabled is fixed when the class loads, so later log-level changes do not affect
		// this block.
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
