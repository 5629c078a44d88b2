/*
 * A batch step for the process-integrator hooks. autoExecuteLogic logs the incoming map at debug
 * level and returns that same map, so its contents pass on unchanged. The reject, save, send and
 * send-data hooks return null.
 */
package com.ixleto.payments.batch;

import com.ixleto.ipsh.bps.helper.ProcessIntegrator;
import com.ixleto.payments.common.util.PT_Logger;

import java.util.HashMap;

public class PT_BatchAccounting extends ProcessIntegrator {

	private static PT_Logger mPtLog = PT_Logger.getInstance(PT_BatchAccounting.class.getName());
	/**
	 * Read once when the class loads, so a later change to the logger level is not seen through
	 * this field.
	 */
	private static boolean isDebugEnabled = mPtLog.isDebugEnabled();
	
	@Override
	@SuppressWarnings("rawtypes")
	protected HashMap afterRejectLogic(HashMap pMap) throws Exception {
		return null;
	}

	@Override
	@SuppressWarnings("rawtypes")
	protected HashMap afterSaveLogic(HashMap pMap) throws Exception {
		return null;
	}

	@Override
	@SuppressWarnings("rawtypes")
	protected HashMap afterSendLogic(HashMap pMap) throws Exception {
		return null;
	}

	@Override
	@SuppressWarnings("rawtypes")
	protected HashMap autoExecuteLogic(HashMap pMap) throws Exception {
		
		mPtLog.debug("inside batch autoExecuteLogic............" + pMap);
		return pMap;
	}

	private void getNoOfRecods() {
	}
	
	@SuppressWarnings("rawtypes")
	@Override
	protected HashMap sendDataLogic(HashMap pArg0) throws Exception {
		return null;
	}

}
