/*
 * Takes one workitem from an id-to-workitem map and passes it to a single-item post-processing
 * step that only logs its id. It then returns a routing flag with a map of the ids it handled.
 */
package com.ixleto.payments.neft.oct.service;

import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.workflow.entity.WorkitemObject;

import java.math.BigDecimal;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Iterator;

public class PT_NEFTOCT_PostProcessor {
	
	static PT_Logger mPtLog  = null;
	final static boolean isDebugEnabled;

	Connection mConn = null;
	

	static {
		mPtLog =  PT_Logger.getInstance(PT_NEFTOCT_PostProcessor.class.getName());
		isDebugEnabled = mPtLog.isDebugEnabled();
	}
	@SuppressWarnings("unchecked")
	public synchronized void postProcessing(WorkitemObject pWorkObj) {

		mPtLog.debug("Processing Workitemid ::: " + pWorkObj.getWId());
		
		
	


	}

	@SuppressWarnings("unchecked")
	public HashMap postProcessing(HashMap pWorkObjMap){
		mPtLog.debug("Inside NEFT PT_NEFTOCT_PostProcessor......");
		HashMap lWorkitemMap = null;
		// Called before the try block, so a null map throws NullPointerException to the caller
		// instead of being logged.
		Iterator lWIDIterator = pWorkObjMap.keySet().iterator();
		BigDecimal lWorkitemId = null;
		WorkitemObject lWorkObj = null;
		HashMap lRouteMap = null;
		
		try{
			lRouteMap = new HashMap();
			lWorkitemMap = new HashMap();
			
			
			// Handles at most one entry, so the other keys in a larger map are neither processed
			// nor reported.
			if(lWIDIterator.hasNext()){
				lWorkitemId = (BigDecimal)lWIDIterator.next();
				lWorkObj = (WorkitemObject)pWorkObjMap.get(lWorkitemId);
				postProcessing(lWorkObj);
				// Recorded only if the call above returns normally; TO_DO_ROUTING is true either
				// way.
				lWorkitemMap.put(lWorkitemId, "null");
			}
		}
		
		catch(Exception Ex){
			mPtLog.fatal("Exception in postProcessing workitemid ::: ", Ex);
		}
		
		HashMap lReturnMap = new HashMap();
		lReturnMap.put("TO_DO_ROUTING", new Boolean(true));
		lReturnMap.put("RETURN_MAP", lWorkitemMap);
		return lReturnMap;

	}

}
