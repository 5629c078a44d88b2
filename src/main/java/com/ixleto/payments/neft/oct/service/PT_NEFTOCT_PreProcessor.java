/*
 * Runs pre-processing validations on a workitem through a new PT_NEFTOCT_DataValidator. It also
 * offers a map-based entry point that validates one entry and reports which ids passed. A failing
 * validation is turned into an unchecked exception, which the map variant catches and logs, so
 * routing goes on without that id.
 */
package com.ixleto.payments.neft.oct.service;

import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.nach.mms.service.PT_NACHMMS_DataValidator;
import com.ixleto.workflow.entity.WorkitemObject;

import java.math.BigDecimal;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Iterator;

public class PT_NEFTOCT_PreProcessor {

	static PT_Logger mPtLog  = null;
	final static boolean isDebugEnabled;
	Connection mConn = null;
	PT_NACHMMS_DataValidator lDtValidObj = null;

	static {
		mPtLog =  PT_Logger.getInstance(PT_NEFTOCT_PreProcessor.class.getName());
		isDebugEnabled = mPtLog.isDebugEnabled();
	}

	public synchronized void preProcessing(WorkitemObject pWorkObj) {

		mPtLog.debug("Processing Workitemid ::: " + pWorkObj.getWId());
		PT_NEFTOCT_DataValidator lDataValidator = null ;
		try {
			

		  lDataValidator = new PT_NEFTOCT_DataValidator();
	  	  lDataValidator.doPreProcessingValidations(pWorkObj);
	  			   
		}

		

		catch (Exception Ex) {

			mPtLog
					.fatal(
							"Exception in preProcessing method of  PT_NEFTOCT_PreProcessor ::: ",
							Ex);
			// Wrapping in RuntimeException lets this method declare no checked exceptions while
			// still stopping the map variant before it records the id.
			throw new RuntimeException(Ex);
		}

		
	}
	
	public HashMap preProcessing(HashMap pWorkObjMap ){
		
		mPtLog.debug("Inside NEFT PreProcessing......");
		HashMap lWorkitemMap = null;
		// Evaluated outside the try, so a null map throws NullPointerException to the caller.
		Iterator lWIDIterator = pWorkObjMap.keySet().iterator();
		BigDecimal lWorkitemId = null;
		WorkitemObject lWorkObj = null;
		HashMap lRouteMap = null;
		
		try{
			lRouteMap = new HashMap();
			
			lWorkitemMap = new HashMap();
			
			
			// Only the first key the iterator yields is validated.
			if(lWIDIterator.hasNext()){
				lWorkitemId = (BigDecimal)lWIDIterator.next();
				lWorkObj = (WorkitemObject)pWorkObjMap.get(lWorkitemId);
				preProcessing(lWorkObj);
				// A workitem whose validation threw is absent here, but TO_DO_ROUTING below stays
				// true.
				lWorkitemMap.put(lWorkitemId, "null");
			}
		}
		
		catch(Exception Ex){
			mPtLog.fatal("Exception in processing workitemid ::: ", Ex);
		}
		
		HashMap lReturnMap = new HashMap();
		lReturnMap.put("TO_DO_ROUTING", new Boolean(true));
		lReturnMap.put("RETURN_MAP", lWorkitemMap);
		return lReturnMap;

	}
}
