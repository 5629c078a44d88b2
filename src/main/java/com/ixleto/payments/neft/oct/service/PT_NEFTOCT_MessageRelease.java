/*
 * Takes one workitem from an id-to-workitem map and passes it to a single-item release step that
 * only logs its id. It then returns a routing flag with a map of the ids it handled.
 */
package com.ixleto.payments.neft.oct.service;

import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.workflow.entity.WorkitemObject;

import java.math.BigDecimal;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Iterator;

public class PT_NEFTOCT_MessageRelease {

	static PT_Logger mPtLog  = null;
	final static boolean isDebugEnabled;
	Connection mConn = null;
	

	static {
		mPtLog =  PT_Logger.getInstance(PT_NEFTOCT_MessageRelease.class.getName());
		isDebugEnabled = mPtLog.isDebugEnabled();
	}
	public synchronized void messageRelease(WorkitemObject pWorkObj) {

		mPtLog.debug("Processing Workitemid ::: " + pWorkObj.getWId());
		
	}
	
	public HashMap messageRelease(HashMap pWorkObjMap){
		mPtLog.debug("Inside NEFT PT_NEFT_MessageReleased......");
		HashMap lWorkitemMap = null;
		Iterator lWIDIterator = pWorkObjMap.keySet().iterator();
		BigDecimal lWorkitemId = null;
		WorkitemObject lWorkObj = null;
		HashMap lRouteMap = null;
		
		try{
			lRouteMap = new HashMap();
			
			lWorkitemMap = new HashMap();
			// Only the first key the iterator yields is handled, and an empty map gives an empty
			// RETURN_MAP with TO_DO_ROUTING still true.
			if(lWIDIterator.hasNext()){
				lWorkitemId = (BigDecimal)lWIDIterator.next();
				lWorkObj = (WorkitemObject)pWorkObjMap.get(lWorkitemId);
				messageRelease(lWorkObj);
				// The stored value is the literal string "null", so input {101=wo} returns
				// {TO_DO_ROUTING=true, RETURN_MAP={101="null"}}.
				lWorkitemMap.put(lWorkitemId, "null");
			}
		}
		
		catch(Exception Ex){
			mPtLog.fatal("Exception in messageRelease workitemid ::: ", Ex);
		}
		HashMap lReturnMap = new HashMap();
		lReturnMap.put("TO_DO_ROUTING", new Boolean(true));
		lReturnMap.put("RETURN_MAP", lWorkitemMap);
		return lReturnMap;

	}
	
}
