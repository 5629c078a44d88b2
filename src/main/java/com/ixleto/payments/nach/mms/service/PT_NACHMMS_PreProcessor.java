/*
 * Runs the pre-processing stage for mandate work items: each item is validated, its ids and
 * channel are collected, its parent file-level transaction is looked up, and images are attached
 * in some cases. The map-based entry point walks a map of id to work item, calls the single-item
 * method for each, and builds the routing result from the ids it processed. The single-item method
 * copies the item's ids into static fields shared by every instance.
 */
package com.ixleto.payments.nach.mms.service;

import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.workflow.entity.WorkitemObject;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PT_NACHMMS_PreProcessor {

	private static PT_Logger mPtLog = PT_Logger
			.getInstance(PT_NACHMMS_PreProcessor.class.getName());
	/**
	 * These static fields are overwritten by every single-item call, so they hold the ids of the
	 * most recently processed work item.
	 */
	public static BigDecimal mWorkId;
	public static int mProdId;
	public static int mQueueId;
	
	static
	{
		mPtLog.debug("inside Static block of  PT_NACHMMS_PreProcessor....");
	}
	
	/**
	 * Keys must be BigDecimal work item ids and values WorkitemObject instances, or the casts
	 * throw. The routing map gets its entries only after the loop ends, so the first failing item
	 * ends the batch and an empty map is returned. Items handled before that failure have already
	 * been validated.
	 */
	public HashMap preProcessing(HashMap pWorkItemObjMap){
		mPtLog.debug("*** doPreProcessing Start ***** "+pWorkItemObjMap);
		HashMap lRouteMap =  new HashMap();
		HashMap lReturnValMap =  new HashMap();
		WorkitemObject pWorkObj = null;
		BigDecimal lworkitemId = null;
		 
		
		try{
		
			Iterator lMapKeys = pWorkItemObjMap.keySet().iterator();
			while(lMapKeys.hasNext()) {
			lworkitemId = (BigDecimal)lMapKeys.next();
			pWorkObj = (WorkitemObject) pWorkItemObjMap.get(lworkitemId);
			preProcessing(pWorkObj);
			// A null value is stored for each id; the routing result only records which ids were
			// handled.
			lReturnValMap.put(lworkitemId, null);
			}
			
			mPtLog.debug("***  After while  ***** "+lReturnValMap);
			lRouteMap.put("RETURN_MAP", lReturnValMap);
			lRouteMap.put("TO_DO_ROUTING", new Boolean(true));
			
		}catch(Exception Ex){
			// The exception is logged at debug level and not rethrown, so callers learn of a
			// failure only from the missing RETURN_MAP and TO_DO_ROUTING entries.
			mPtLog.debug("Exception in Mandate Preprocessot doPreProcessing method : ", Ex);
		}
		
		mPtLog.debug("***  Before return    ***** "+lRouteMap);
		return lRouteMap;
	
	}
	
	
	/**
	 * Validation runs first, so an item that fails it never reaches the parent lookup or image
	 * attachment. Any exception is logged and rethrown to the caller.
	 */
	public void preProcessing(WorkitemObject pWorkObj) throws Exception {
		mPtLog.debug("WorkitemObject inside preProcessing of PT_NACHMMS_PreProcessor...." + pWorkObj);
		PT_NACHMMS_DataValidator lDataValObj = null;
		PT_NACHMMS_DataGenerator lDataGenObj = null;
		String lChannel = null;

		try {
			lDataValObj = new PT_NACHMMS_DataValidator();
			lDataValObj.doPreProcessValidations(pWorkObj);
			mPtLog.debug("End of Auto stage for PT_NACHMMS_PreProcessor...");
			
			mPtLog.debug("inside processing Method of  PT_Manadate_Processor....");
			BigDecimal lWorkId = (BigDecimal) pWorkObj.getWId();
			int lProdId = pWorkObj.getItemTypeId();
			int lQueueId = pWorkObj.getQueueId();
			mWorkId = lWorkId;
			mProdId = lProdId;
			mQueueId = lQueueId;
			lChannel = pWorkObj.getChannel();
			Map<String, Object> lTxnAttributes = null;
			String firstMsgPAIN009 = null;
		
			lTxnAttributes = new HashMap<String, Object>();
			lTxnAttributes.put(PT_Constants.WORKITEMID, lWorkId);
			lTxnAttributes.put(PT_Constants.QUEUE_ID, lQueueId);
			lTxnAttributes.put(PT_Constants.PRODUCT_ID, lProdId);
			lTxnAttributes.put("CHANNEL_ID", lChannel);
			mPtLog.debug("mWorkId =" + lWorkId+",lChannel::"+lChannel);
			lDataGenObj = new PT_NACHMMS_DataGenerator();
			Map lParentDataMap = PT_NACHMMS_DataGenerator.getParentWorkitem(lWorkId);
			// A missing lFileLevelTxnID entry makes this unboxing throw a NullPointerException,
			// which the catch block logs and rethrows.
			int lParentWorkitemId = ((Integer) lParentDataMap.get("lFileLevelTxnID")).intValue();
			mPtLog.debug("lParentWorkitemId =" + lParentWorkitemId);
			String lFormatName = null;
			String lDoctypeId = null;
			
			// Images are attached only when the channel is set, is not NACH_MANDATE_UPLOAD in any
			// letter case, and a parent exists. For example, channel "nach_mandate_upload" skips
			// the step, and so does any channel with parent id 0.
			if(lChannel!=null && !lChannel.equalsIgnoreCase("NACH_MANDATE_UPLOAD")  && lParentWorkitemId!=0) {
				
				lDataGenObj.attachImagestoWorkitem(lTxnAttributes, PT_Constants.DOC_ID_NACH_CR_MANDATE_CREATE);

			}
		} catch (Exception pEx) {
			mPtLog.error("Exception in preProcessing: ", pEx);
			throw pEx;
		}
	}
}
