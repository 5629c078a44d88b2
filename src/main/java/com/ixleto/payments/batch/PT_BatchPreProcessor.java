/*
 * Validates each batch in the transition data and records the outcome on that batch's work item.
 * autoExecuteLogic takes an IPSHUnitComposition from the TransitionData entry and runs each Batch
 * through PT_STP_DataValidator. It then builds a field map of status, error and transaction-count
 * values. A rejected batch's split error codes go to PT_ExceHandlerUtil.handleExceptions, while a
 * valid batch's map is written through PT_TrxUtil_DS.updateTransaction. setErrorMap flattens the
 * validator's code-to-description map into two comma-joined strings. Any exception is logged and
 * rethrown, so batches after a failing one are not processed. The other hooks return null.
 */
package com.ixleto.payments.batch;

import com.ixleto.ipsh.bps.helper.ProcessIntegrator;
import com.ixleto.ipsh.common.IPSHUnitComposition;
import com.ixleto.ipsh.file.dto.Batch;
import com.ixleto.ipsh.file.dto.Transaction;
import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.data.PT_TrxUtil_DS;
import com.ixleto.payments.exception.PT_ExceHandlerUtil;
import com.ixleto.payments.exception.PT_ExceptionDAO;
import com.ixleto.payments.stp.service.PT_STP_DataValidator;
import com.ixleto.workflow.entity.WorkitemObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PT_BatchPreProcessor extends ProcessIntegrator {

	private static PT_Logger mPtLog = PT_Logger.getInstance(PT_BatchPreProcessor.class
			.getName());
	private static boolean isDebugEnabled = mPtLog.isDebugEnabled();

	@SuppressWarnings("unchecked")
	protected HashMap afterRejectLogic(HashMap pMap) throws Exception {
		return null;
	}

	@SuppressWarnings("unchecked")
	protected HashMap afterSaveLogic(HashMap pMap) throws Exception {
		return null;
	}

	@SuppressWarnings("unchecked")
	protected HashMap afterSendLogic(HashMap pMap) throws Exception {
		return null;
	}

	@SuppressWarnings({ "static-access", "rawtypes", "unchecked" })
	protected HashMap autoExecuteLogic(HashMap pMap) throws Exception {

		mPtLog.debug("inside batch autoExecuteLogic............" + pMap);
		Batch lBatch = null;
		BigDecimal lWorkId = null;
		Transaction lTxn = null;
		Map<String, String> lErrorMap = null;
		Map<String, Object> lFldNameValMap = null;
		Map<String, Object> lUpdatableMap = null;
		PT_STP_DataValidator lStpDataVldObj = null;
		Iterator itr = null;
		PT_ExceptionDAO lExcepDao = null; 

		try {
			// The map must hold an IPSHUnitComposition under TransitionData, and its content list
			// must hold Batch objects. Otherwise the casts throw, and the exception is rethrown
			// below.
			IPSHUnitComposition composition = (IPSHUnitComposition) pMap.get("TransitionData");
			// Created once for all batches. LANG_CODE is overwritten before each hand-off, so
			// every call sees the current batch's language.
			HashMap addParam=new HashMap();
			lStpDataVldObj = new PT_STP_DataValidator();
			itr = composition.getContentList().iterator();

			while (itr.hasNext()) {
				// Recreated for each batch, so error codes from one batch never reach the next
				// batch's routing decision.
				List<String> pErrorCodeList= new ArrayList<String>();
				WorkitemObject pWorkObj=new WorkitemObject();
				lFldNameValMap = new HashMap<String, Object>();
				lUpdatableMap = new HashMap<String, Object>();
				lBatch = (com.ixleto.ipsh.file.dto.Batch) itr.next();
				lWorkId = lBatch.getWorkItemID();
				pWorkObj.setWId(lWorkId);
				mPtLog.debug("lBatch.getProductId() >>" +lBatch.getProductId());
				// The batch's product id is set as both the product id and the item type id of the
				// work item.
				pWorkObj.setProductId(Integer.valueOf(lBatch.getProductId()));
				pWorkObj.setItemTypeId(Integer.valueOf(lBatch.getProductId()));
				
				Map lBatchDetails = (Map) lBatch.getPersistanceDetails();
				mPtLog.debug("lBatchDetails............:" + lBatchDetails);
				lErrorMap = lStpDataVldObj.validateBatch(lBatch);
				mPtLog.debug("lErrorMap............:" + lErrorMap);
				
				// A null or empty error map means the batch passed validation.
				if (lErrorMap == null || lErrorMap.isEmpty()) {
					lFldNameValMap.put(PT_Constants.BATCH_STS_CODE_FLD, PT_Constants.BTBVSU);
					lFldNameValMap.put(PT_Constants.BATCH_STS_DESC_FLD , "Batch Validated Successfully");
					// This key is already set two lines above, so the map keeps
					// BATCH_SUCCESS_CODE, the value of this second put.
					lFldNameValMap.put(PT_Constants.BATCH_STS_CODE_FLD , PT_Constants.BATCH_SUCCESS_CODE);
					//put nothing in error fields
					lFldNameValMap.put(PT_Constants.PARAM_PREX, "N");
					
				} else{
					
					// Element 0 holds the joined codes and element 1 the joined descriptions.
					List<String> lErrorList= setErrorMap(lErrorMap);
					mPtLog.debug("ERROR_CODE::::"+lErrorList.get(0).toString() + " ERROR_DESCRIPTION:::"+lErrorList.get(1).toString());
					lFldNameValMap.put(PT_Constants.BATCH_STS_CODE_FLD, PT_Constants.BATCH_STS_CODE);
					lFldNameValMap.put(PT_Constants.BATCH_STS_DESC_FLD , PT_Constants.BATCH_REJECTED);
					lFldNameValMap.put(PT_Constants.DFD_PE_COM_ERROR_CODE, lErrorList.get(0).toString());
					lFldNameValMap.put(PT_Constants.DFD_PE_COM_ERROR_DESC2, lErrorList.get(1).toString());
					lFldNameValMap.put(PT_Constants.PARAM_PREX, "Y");
					lFldNameValMap.put(PT_Constants.PARAM_REPAIR, "N");
					// Splitting the joined codes restores one entry per code: "E01,E02" becomes
					// E01 and E02 in pErrorCodeList.
					String[] errorCode=lErrorList.get(0).toString().split(",");
					for(int i=0;i<errorCode.length;i++){
						pErrorCodeList.add(errorCode[i]);
					}
	
				}
				// Set on both branches, so the recorded count is the number of transactions in the
				// batch whether it passed or failed.
				lFldNameValMap.put(PT_Constants.DFD_PE_COM_ACT_TXN_COUNT, lBatch.getContentList().size());
					
			
			 
			lUpdatableMap.putAll(lFldNameValMap);
			
			 // The list is filled only on the rejection branch. Rejected batches therefore go to
			 // exception handling, and validated ones to a direct update.
			 if(pErrorCodeList!=null && !pErrorCodeList.isEmpty()){
				
					 lExcepDao = new PT_ExceptionDAO();
					// The language code is looked up by the batch's work item id and passed to the
					// exception handler in addParam.
					String lang = lExcepDao.getLanguageCode(pWorkObj.getWId());
					addParam.put("LANG_CODE",lang);  
					String[] lFldExc = {PT_Constants.DFD_PE_COM_ERROR_CODE, 
									PT_Constants.DFD_PE_COM_ERROR_DESC2,
									PT_Constants.PARAM_REPAIR, 
									PT_Constants.PARAM_PREX,
									PT_Constants.BATCH_STS_CODE_FLD,
									PT_Constants.DFD_PE_COM_ACT_TXN_COUNT,										
									PT_Constants.BATCH_STS_DESC_FLD};
					String[] YFld = {PT_Constants.DFD_PE_COM_PARAM_ACCOUNTING, PT_Constants.PARAM_PREX};
					String[] NFld = {PT_Constants.PARAM_REPAIR};
					PT_ExceHandlerUtil.handleExceptions(pErrorCodeList, pWorkObj, "N", lFldNameValMap, lFldExc, YFld, NFld, addParam);
					
			 }else{
				 
				 PT_TrxUtil_DS.updateTransaction(pWorkObj, lFldNameValMap);
			 }
			}
			
			
		} catch (Exception ex) {
			// The exception is logged and printed, then rethrown so the caller sees the failure.
			// The remaining batches in the iterator are skipped.
			mPtLog.fatal("Exception in autoExecuteLogic", ex);
			ex.printStackTrace();
			throw ex;
		} 
		
		return pMap;
	}

	/**
	 * Joins keys and values in the map's iteration order, putting a comma before every entry after
	 * the first. For example, {E01=Bad date, E02=Bad amount} gives ["E01,E02", "Bad date,Bad
	 * amount"]. An empty map gives two empty strings, so the list always has exactly two elements.
	 */
	public List<String> setErrorMap(Map<String, String> lErrorMap) {
		StringBuffer lErrorCode = new StringBuffer();
		StringBuffer lErrorDesc = new StringBuffer();
		List<String> lErrorList= new ArrayList<String>();  
		@SuppressWarnings({ "rawtypes", "unused" })
		Iterator itr = lErrorMap.keySet().iterator();
		int lCount = 0;
		while (itr.hasNext()) {
			String lErrorCodeStr = (String) itr.next();
			String lErrorDescStr = lErrorMap.get(lErrorCodeStr);
			if(lCount == 0){
				lErrorCode.append(lErrorCodeStr);
				lErrorDesc.append(lErrorDescStr);
				lCount = lCount +1;
			}else{
				lErrorCode.append("," + lErrorCodeStr);
				lErrorDesc.append("," + lErrorDescStr);
			}
		}
		lErrorList.add(lErrorCode.toString());
		lErrorList.add(lErrorDesc.toString());
		return lErrorList;
	}

	@SuppressWarnings("rawtypes")
	protected HashMap sendDataLogic(HashMap pArg0) throws Exception {
		return null;

	}

	private void getNoOfRecods() {
	}
	
}
