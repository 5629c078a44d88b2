/*
 * Generates a PDF debit advice letter for a workitem through LG_Service and then updates the
 * transaction through PT_NACHMMS_DataValidator on the same database connection. When generation
 * returns no file or an empty path, the update carries DFD_PE_COM_PARAM_CR_ADV_CHECK set to "T".
 * The map-based method processes the first workitem of the map and returns a routing result.
 */
package com.ixleto.payments.neft.oct.service;

import com.ixleto.payments.common.util.PT_DatabaseUtil;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.nach.mms.service.PT_NACHMMS_DataValidator;
import com.ixleto.workflow.entity.WorkitemObject;
import com.ixleto.workflow.lg.store.LG_Service;

import java.io.File;
import java.math.BigDecimal;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Iterator;

public class PT_NEFTOCT_DebitAdviceGenerator 
{
	
	// Create a Logger Instance
	static PT_Logger mPtLog  = PT_Logger.getInstance(PT_NEFTOCT_DebitAdviceGenerator.class.getName());
	// To check first for DEBUG is enabled to save the time, temporary variable is declared
	final static boolean isDebugEnabled = mPtLog.isDebugEnabled();
	// Java Variable Declaration
	Connection mConn = null;

	/**
	 * Errors are logged and rethrown unchanged. The connection is closed in the finally block
	 * whether or not generation succeeds.
	 */
	public synchronized void debitAdviceGeneration(WorkitemObject pWorkObj) throws Exception{
		
		mPtLog.debug("===== Inside DebitAdviceGeneration in PT_NEFTOCT_DebitAdviceGenerator =====");
		
		int lLetterId= 466701733; 
		int lProductid = pWorkObj.getItemTypeId();
		
		mPtLog.debug("ProductId  in genrateDebitAdvice ::: " + lProductid);
		
        Connection lConn = null;
				
		// Letter Generation Related Declarations	
		HashMap lAdditionalDetailsMap = null; 
		LG_Service lLgServiceObj = null;
		File lFileObj =null;
		HashMap mRouteParamValuesMap = null;
		PT_NACHMMS_DataValidator lPTMandate_DataValidator = null;
		
		try {
			// Instantiating 
			lPTMandate_DataValidator = new PT_NACHMMS_DataValidator();
			mRouteParamValuesMap = new HashMap();
			lAdditionalDetailsMap = new HashMap();
			BigDecimal lWrkItemId = pWorkObj.getWId();
	
			// Get a Connection object
			lConn = PT_DatabaseUtil.mGetConnection();
			lLgServiceObj = new LG_Service();
			// Letter Generation
			lFileObj = lLgServiceObj.generateLetter(lConn,lLetterId,lWrkItemId,lAdditionalDetailsMap,"PDF","NACHMKR1");
			
			mPtLog.debug(" ** lFileObj " + lFileObj);
			mPtLog.debug(" ** Letter Generated Succesfully ** ");
			
			// Only a null File or an empty path counts as failure. A non-empty path is treated as
			// success even if no file exists at that path.
			if(lFileObj == null || lFileObj.getPath().equals(""))
			{
				mPtLog.debug(" ** Letter Generation failed ");
				mRouteParamValuesMap.put("DFD_PE_COM_PARAM_CR_ADV_CHECK", "T");
			}
			
			// Calling Update Records
			lPTMandate_DataValidator.updateTransaction(pWorkObj, mRouteParamValuesMap, lConn);
	
		} 
		catch(Exception e)
		{
			mPtLog.fatal("Exception in PT_NEFTOCT_DebitAdviceGenerator ", e);
			throw e;
		}
		finally 
		{
            // Closing resources.
            PT_DatabaseUtil.mCloseResources(lConn);
		}
	}
	
	/**
	 * Handles only the first key in iteration order. TO_DO_ROUTING is always true, and RETURN_MAP
	 * maps that workitem id to the string "null" only when generation succeeded.
	 */
	public HashMap debitAdviceGeneration(HashMap pWorkObjMap) {
		mPtLog.debug("Inside PT_NEFTOCT_DebitAdviceGenerator.....");
		HashMap lWorkitemMap   = null;
		Iterator lWIDIterator  = pWorkObjMap.keySet().iterator();
		BigDecimal lWorkitemId = null;
		WorkitemObject lWorkObj= null;
		HashMap lRouteMap=null;

		try 
		{
			lRouteMap=new HashMap();
			lWorkitemMap = new HashMap();

			// Only the first workitem of the map is processed
			if(lWIDIterator.hasNext()) 
			{
				lWorkitemId = (BigDecimal)lWIDIterator.next();
				lWorkObj = (WorkitemObject)pWorkObjMap.get(lWorkitemId);

				debitAdviceGeneration(lWorkObj);

				// Skipped when debitAdviceGeneration throws, so a failed workitem leaves
				// RETURN_MAP empty.
				lWorkitemMap.put(lWorkitemId, "null");
			}
		} 
		catch(Exception Ex) 
		{
			mPtLog.fatal("Exception in processing workitemid ::: ",Ex);
		}

		HashMap lReturnMap = new HashMap();
		lReturnMap.put("TO_DO_ROUTING",new Boolean(true));
		lReturnMap.put("RETURN_MAP", lWorkitemMap);
		return lReturnMap;
	}

}
