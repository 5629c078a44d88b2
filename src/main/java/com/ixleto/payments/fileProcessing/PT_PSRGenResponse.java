/*
 * Records a response message for the current workitem when the workflow auto-executes this step.
 * autoExecuteLogic takes the WorkitemObject and the IPSHUnitComposition from the incoming map and
 * reads the exception and test-file flags from the composition's persistence details. It passes
 * these, with the workitem id and task id, to PT_FileEnrichment.insertResponseMsg.
 */
package com.ixleto.payments.fileProcessing;

import com.ixleto.ipsh.bps.helper.ProcessIntegrator;
import com.ixleto.ipsh.common.IPSHUnitComposition;
import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.workflow.entity.WorkitemObject;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * This class inserts the PSR response message for the
 * current workitem.
 */
public class PT_PSRGenResponse extends ProcessIntegrator {

	/*
	 * Logger utility class
	 */
	private static PT_Logger mPtLog = PT_Logger
			.getInstance(PT_PSRGenResponse.class.getName());

	 
	/**
	 * Returns null and leaves the map untouched, as do the send, reject and save hooks below.
	 */
	@Override
	protected HashMap afterSendLogic(HashMap pMap) throws Exception {
		return null;
	}

	@Override
	protected HashMap sendDataLogic(HashMap arg0) throws Exception {
		return null;
	}

	@Override
	protected HashMap afterRejectLogic(HashMap pMap) throws Exception {
		return null;
	}

	@Override
	protected HashMap afterSaveLogic(HashMap pMap) throws Exception {
		return null;
	}

	@Override
	protected HashMap autoExecuteLogic(HashMap pMap) throws Exception {
		mPtLog.debug("inside auto execute of PT_PSRGenResponse....."
				+ pMap);
		WorkitemObject lWorkitemObject = null;
		int lCurrTaskId = 0;
		HashMap lDataMap = null;
		String lResponseType = null;
		BigDecimal lWorkitemId = null;
		String lIsException = null;
		String lFileFlag = null;
		try {
			// Both WORKITEM_OBJECT and TransitionData must be in pMap; a missing entry fails on
			// the first dereference and goes through the catch below.
			lWorkitemObject = (WorkitemObject) pMap
					.get("WORKITEM_OBJECT");

			lWorkitemId = lWorkitemObject.getWId();
			lCurrTaskId = lWorkitemObject.getTaskId();
			IPSHUnitComposition composition = (IPSHUnitComposition) pMap
					.get("TransitionData");

			lDataMap = (HashMap) composition.getPersistanceDetails();
			lIsException = (String) lDataMap.get(PT_Constants.DFD_PE_COM_PARAM_EX);
			lFileFlag = (String) lDataMap.get(PT_Constants.DFD_PE_COM_TEST_FLAG);

			// No response type is set when pre-processing has already raised an exception
			if (lIsException == null
					|| !lIsException.equals(PT_Constants.PREPROCEX)) {
				lResponseType = PT_Constants.PSR;
			}
			// When the exception flag equals PREPROCEX, lResponseType is still null here, so
			// insertResponseMsg receives a null type.
			PT_FileEnrichment.insertResponseMsg(lWorkitemId, lResponseType,
					PT_Constants.RSTBGR, lFileFlag, lCurrTaskId);

		}
		catch (Exception ex) {
			// The new Exception carries only the message text of the original failure.
			throw new Exception(ex.getMessage());
		}
		return pMap;
	}

}
