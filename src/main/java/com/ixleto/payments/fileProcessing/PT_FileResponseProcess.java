/*
 * Records the ACK or NACK response for a processed file. autoExecuteLogic delegates to
 * insertNotificationMessage. That method reads the exception, ack/nack-request and test-file flags
 * from the transition data's persistence details and picks a response type. It then hands the
 * response type, together with the workitem id and source task id, to
 * PT_FileEnrichment.insertResponseMsg. The remaining ProcessIntegrator hooks return null.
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
 * This class is used for processing the response on file processing.
 */
public class PT_FileResponseProcess extends ProcessIntegrator{
	private static PT_Logger mPtLog = PT_Logger.getInstance(PT_FileResponseProcess.class.getName());

	@Override
	protected HashMap autoExecuteLogic(HashMap pMap) throws Exception {
		// The request map is returned unchanged after the response message is inserted.
		insertNotificationMessage(pMap);
		return pMap;
	}
	
	/**
	 * This method is used to insert notification message on the basis of response.
	 * @param pMap
	 * @throws Exception
	 */
	public void insertNotificationMessage(HashMap pMap) throws Exception {
		
		mPtLog.debug("inside insertNotificationMessage..."+pMap);
		
		WorkitemObject lWorkitemObject = null;
		int currTaskID=0;
		BigDecimal pWorkitemID = null;
		String lIsException = null;
		String lAckNackReq = null;
		String lFileFlag = null;
		String lResponseType = null;
		
		HashMap lDataMap = null;
		
		try {
			IPSHUnitComposition composition = (IPSHUnitComposition) pMap.get("TransitionData");
			// All three flags below come from the persistence details of the TransitionData
			// composition, not from the workitem itself.
			lDataMap = (HashMap) composition.getPersistanceDetails();
			lWorkitemObject = (WorkitemObject) pMap.get("WORKITEM_OBJECT");
			pWorkitemID = lWorkitemObject.getWId();
			// The source task id is forwarded so the response message is tied to the task that
			// produced it.
			currTaskID = lWorkitemObject.getSourceTaskId();

			lIsException = (String) lDataMap.get(PT_Constants.DFD_PE_COM_PARAM_EX);
			lAckNackReq = (String) lDataMap.get(PT_Constants.DFD_PE_COM_PARAM_ANCKREQ);
			lFileFlag = (String) lDataMap.get(PT_Constants.DFD_PE_COM_TEST_FLAG);
			//If No Exception is there -> Send Ack
			if (lIsException == null)
			{
				lResponseType = PT_Constants.ACK;
			}
			//Send Nack if a preprocessing exception occurred and Ack/Nack is requested
			else if (lAckNackReq != null && lAckNackReq.equalsIgnoreCase("Y") && lIsException.equals(PT_Constants.PREPROCEX))
			{
				// NACK requires both a preprocessing exception and a "Y" request, compared
				// case-insensitively. For example, a PREPROCEX exception with "y" gives NACK,
				// while the same exception with "N" or no request leaves the response type null.
				lResponseType = PT_Constants.NACK;
			}							
						
			// The insert happens even when neither branch matched, in which case a null response
			// type is passed with the RSTBGR constant and the test-file flag.
			PT_FileEnrichment.insertResponseMsg(pWorkitemID, lResponseType, PT_Constants.RSTBGR, lFileFlag,currTaskID);
						
		} catch (Exception ex) {
			// Any failure is rethrown as a plain Exception carrying only the original message.
			throw new Exception(ex.getMessage());
		}
	}

	@Override
	protected HashMap afterRejectLogic(HashMap arg0) throws Exception {
		// These hooks have no behaviour for this step.
		return null;
	}

	@Override
	protected HashMap afterSaveLogic(HashMap arg0) throws Exception {
		return null;
	}

	@Override
	protected HashMap afterSendLogic(HashMap arg0) throws Exception {
		return null;
	}

	@Override
	protected HashMap sendDataLogic(HashMap arg0) throws Exception {
		return null;
	}

}
