/*
 * Drives accounting for NACH ICT work items, either as a batch keyed by work item id or as a
 * single item. For each item it loads the transaction data through
 * PT_NACHICT_DataValidator.mFetchTrxData. Unless the PARAM_FUTUREDATE flag matches
 * PT_Constants.EXCEPTION_TRUE (ignoring case), it passes that data and the work item to the
 * validator's doAccounting. Both methods are synchronized on the instance, so one instance runs
 * one accounting pass at a time.
 */
package com.ixleto.payments.nach.ict.service;

import com.ixleto.payments.api.integrator.factory.APIIntegratorFactory;
import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.workflow.entity.WorkitemObject;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PT_NACHICT_DataGenerator {

	public BigDecimal mWorkId = null;
	public int mProdId = 0;
	public String mEntityId = null;
	public String mSourceCode = null;
	public String mBranchCode = null;
	public String mCountryCode = null;
	public Timestamp mBusinessDate;
	public String mProdLabel = null;
	public int mQueueId = 0;
	public static Map<String,String> mErrorCodes=new HashMap<String, String>();
	public static Map<String,String> mSTPErrorCodes;
	public APIIntegratorFactory mFactoryObj = null;
	public WorkitemObject mWorkObj = null;
	public HashMap mRouteParamMap  = new HashMap();
	private static PT_Logger mLog =PT_Logger.getInstance(PT_NACHICT_DataGenerator.class.getName());
	public Map mData = null;
	
	
		
	/**
	 * pMap must map BigDecimal work item ids to WorkitemObject values, or the casts fail. The
	 * result holds TO_DO_ROUTING set to true and, under RETURN_MAP, a map of each handled id to
	 * null.
	 */
	public synchronized HashMap doAccounting(HashMap pMap) throws Exception {
		mLog.debug("Inside doAccounting .."+pMap);
		HashMap lTxnData = null;
		BigDecimal lWorkItemId = null;
		int lProdcutId = 0;
		HashMap lReturnValueMap = null;
		Map lTxnAttributes = null;
		String lFutureDatedFlag = null;
		try {
			lReturnValueMap = new HashMap();
			PT_NACHICT_DataValidator lPT_ICTDataValidatorObj = new PT_NACHICT_DataValidator(); 
			Iterator iterator = pMap.keySet().iterator();
			while (iterator.hasNext()) {
				lWorkItemId = (BigDecimal) iterator.next();
				WorkitemObject workitemObject = (WorkitemObject) pMap.get(lWorkItemId);
				lProdcutId = workitemObject.getItemTypeId();
				// The id is taken again from the work item itself, so the fetch and the returned
				// key use the object's own id rather than the map key.
				lWorkItemId = workitemObject.getWId();
				lProdcutId = workitemObject.getItemTypeId();
				lTxnData = lPT_ICTDataValidatorObj.mFetchTrxData(lWorkItemId, lProdcutId);
				lFutureDatedFlag = (String) lTxnData.get("PARAM_FUTUREDATE");
				mLog.debug("lFutureDatedFlag...."+lFutureDatedFlag);
				// The check is called on the constant, so a missing (null) flag counts as not
				// future-dated and the item is accounted.
				if(!PT_Constants.EXCEPTION_TRUE.equalsIgnoreCase(lFutureDatedFlag)) {
					mLog.debug("Future Dated Txn....it is in Wait");
					lPT_ICTDataValidatorObj.doAccounting(lTxnData,workitemObject);
				}
				// Every item reaches this line, including one skipped as future-dated, so skipped
				// items are listed for routing too.
				lReturnValueMap.put(lWorkItemId,null);
			}
		}
		catch (Exception e) {
			// Any failure is logged and rethrown, so no result map is returned for the items
			// already processed in this call.
			mLog.debug("Exception in doAccounting..",e);
			throw e;
		}
		HashMap lReturnMap = new HashMap();
		lReturnMap.put("TO_DO_ROUTING", new Boolean(true));
		lReturnMap.put("RETURN_MAP", lReturnValueMap);
		return lReturnMap;
	}



	/**
	 * Single-item form of the same fetch and future-date test; it returns nothing and rethrows any
	 * failure.
	 */
	public synchronized void doAccounting(WorkitemObject pWorkitemObject) throws Exception {
		mLog.debug("Inside doAccounting .." + pWorkitemObject);
		HashMap lTxnData = null;
		BigDecimal lWorkItemId = null;
		int lProdcutId = 0;
		HashMap lReturnValueMap = null;
		String lFutureDatedFlag = null;
		try


		{

			PT_NACHICT_DataValidator lPT_ICTDataValidatorObj = new PT_NACHICT_DataValidator();

			lProdcutId = pWorkitemObject.getItemTypeId();
			lWorkItemId = pWorkitemObject.getWId();
			lProdcutId = pWorkitemObject.getItemTypeId();
			lTxnData = lPT_ICTDataValidatorObj.mFetchTrxData(lWorkItemId, lProdcutId);
			lFutureDatedFlag = (String) lTxnData.get("PARAM_FUTUREDATE");
			mLog.debug("lFutureDatedFlag...." + lFutureDatedFlag);
			if (!PT_Constants.EXCEPTION_TRUE.equalsIgnoreCase(lFutureDatedFlag)) {
				mLog.debug("Future Dated Txn....it is in Wait");
				lPT_ICTDataValidatorObj.doAccounting(lTxnData, pWorkitemObject);


			}



		}
		catch (Exception e) {
			mLog.debug("Exception in doAccounting..", e);
			throw e;
		}
	}
	

	
	
}
