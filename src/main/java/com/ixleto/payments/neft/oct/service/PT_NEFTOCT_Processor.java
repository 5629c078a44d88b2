/*
 * Walks every entry of an id-to-workitem map, logs each workitem's item type id, and returns a
 * routing flag with a map holding every id. The single-item processing method only logs. Unlike
 * the other map entry points in this package, this one loops over all entries.
 */
package com.ixleto.payments.neft.oct.service;

import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.workflow.entity.WorkitemObject;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;

public class PT_NEFTOCT_Processor {

	private static PT_Logger mPtLog = PT_Logger
			.getInstance(PT_NEFTOCT_Processor.class.getName());
	private static boolean isDebugEnabled = mPtLog.isDebugEnabled();

	static {
		mPtLog.debug("inside Static Method of  PT_NEFTOCT_Processor....");

	}

	/**
	 * Processing
	 * 
	 * @param pWorkObj
	 *            as WorkitemObject
	 */
	public synchronized void processing(WorkitemObject pWorkObj) {
		mPtLog.debug("Processing Workitemid ::: " + pWorkObj.getWId());
		mPtLog.debug("inside Processing Method of  PT_NEFTOCT_Processor....");

	}

	/**
	 * Processing
	 * 
	 * @param pWorkObjMap
	 *            as HashMap
	 * @return HashMap Object
	 */
	public HashMap processing(HashMap pWorkObjMap) throws Exception {
		mPtLog.debug(" Inside Processing.... " + pWorkObjMap);
		HashMap lReturnValueMap = null;
		BigDecimal lWorkItemId = null;
		int lProdcutId = 0;
		try {
			lReturnValueMap = new HashMap();
			// For {101=woA, 102=woB}, RETURN_MAP becomes {101=null, 102=null}, in the HashMap's
			// iteration order.
			for (Iterator iterator = pWorkObjMap.keySet().iterator(); iterator
					.hasNext();) {
				lWorkItemId = (BigDecimal) iterator.next();
				// A value that is not a WorkitemObject fails this cast, which the catch below
				// handles.
				WorkitemObject workitemObject = (WorkitemObject) pWorkObjMap
						.get(lWorkItemId);
				lProdcutId = workitemObject.getItemTypeId();
				mPtLog.debug("lWorkItemId..." + lWorkItemId
						+ "  lProdcutId..." + lProdcutId);
				// The stored value is a null reference, not the string used by the other entry
				// points.
				lReturnValueMap.put(lWorkItemId, null);
			}
		} catch (Exception e) {
			// Logged only at debug level, and the ids added before the failure stay in the
			// returned map; a null input map also ends here, giving an empty RETURN_MAP.
			mPtLog.debug("Exception inside Processing", e);
		}
		HashMap lReturnMap = new HashMap();
		lReturnMap.put("TO_DO_ROUTING", new Boolean(true));
		lReturnMap.put("RETURN_MAP", lReturnValueMap);
		return lReturnMap;
	}

}
