/*
 * Workflow step that runs automatically for an issued-cheque file upload. autoExecuteLogic reads
 * the file details, transition data and workitem from the input map and stores the file name
 * against the parent workitem id through PT_TrxUtil_DS. Then, only when the file-level persistence
 * details hold both the positive pay file reference and the customer id, it copies them into each
 * transaction's persistence details. It returns the same map it received, whose transactions now
 * carry the values.
 */
package com.ixleto.payments.service.pospay;

import com.ixleto.ipsh.bps.helper.ProcessIntegrator;
import com.ixleto.ipsh.common.IPSHUnitComposition;
import com.ixleto.ipsh.file.dto.Batch;
import com.ixleto.ipsh.file.dto.FileComposition;
import com.ixleto.ipsh.file.dto.FileDetails;
import com.ixleto.ipsh.file.dto.Transaction;
import com.ixleto.iwapp.IwConnectionManager;
import com.ixleto.payments.common.util.PT_DatabaseUtil;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.data.PT_TrxUtil_DS;
import com.ixleto.workflow.entity.WorkitemObject;

import java.math.BigDecimal;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * PT_POSPAY_FileIssued handles issued cheque file uploads. It records the mapping
 * between the uploaded file and its workitem, and copies the positive pay file
 * reference and customer id onto every transaction of the file.
 */

public class PT_POSPAY_FileIssued extends ProcessIntegrator {
	private static PT_Logger mLog = PT_Logger
			.getInstance(PT_POSPAY_FileIssued.class.getName());

	/**
	 * The hooks other than autoExecuteLogic do nothing and return null.
	 */
	protected HashMap afterRejectLogic(HashMap pMap) throws Exception {
		
		return null;
	}

	protected HashMap afterSaveLogic(HashMap pMap) throws Exception {
		return null;
	}

	protected HashMap afterSendLogic(HashMap pMap) throws Exception {
		return null;
	}

	protected HashMap autoExecuteLogic(HashMap pMap) throws Exception {
		IPSHUnitComposition unitComposition = null;
		String lFileRefNo = null;
		String lCustId = null;
		Connection pCon = null;
		// UnitDetails, TransitionData and WORKITEM_OBJECT must be present. A missing entry causes
		// a NullPointerException outside the try block, which propagates to the caller.
		FileDetails lFileDetails = (FileDetails) pMap.get("UnitDetails");
		String lFileName = lFileDetails.getFileName();
		mLog.debug("=======Inside autoExecuteLogic() for Issued cheques======");

		unitComposition = (IPSHUnitComposition) pMap.get("TransitionData");
		Map ldata = unitComposition.getPersistanceDetails();
		
		WorkitemObject lWorkitemObject = new WorkitemObject();
		lWorkitemObject = (WorkitemObject) pMap.get("WORKITEM_OBJECT");
		BigDecimal lParentWorkitemId = lWorkitemObject.getWId();

		try {
			mLog.debug("Creating File and workitem mapping");
			mLog.debug("File Name ="+lFileName);
			mLog.debug("Workitem ID ="+lParentWorkitemId);
			// Failures in getting the connection or recording the mapping are logged and
			// swallowed, so the copying below runs even if no mapping was stored.
			pCon = IwConnectionManager.getConnection();
			
			PT_TrxUtil_DS.mUpdatePtFileuploadDetails(pCon, lParentWorkitemId,
					lFileName);
			
		} catch (Exception pExcep) {
			mLog.debug("Exception", pExcep);
		} finally {
			try {
				PT_DatabaseUtil.mCloseResources(pCon);
			} catch (Exception pExcep) {
				mLog.debug("Exception in closing connection", pExcep);
			}
		}

		mLog.debug("ldata map : " + ldata);
		// Both keys are required. If either is missing, the transactions are left unchanged and
		// the map is returned as is.
		if (ldata.containsKey("POS_FILE_REFERENCE")
				&& ldata.containsKey("POS_CUST_ID")) {
			lFileRefNo = (String) ldata.get("POS_FILE_REFERENCE");
			lCustId = (String) ldata.get("POS_CUST_ID");

			// Only file-level compositions are walked. Each child is cast to Batch, so any other
			// child type throws ClassCastException.
			if (unitComposition instanceof FileComposition) {
				Iterator iterator = unitComposition.getContentList().iterator();
				while (iterator.hasNext()) {
					Batch batch = (Batch) iterator.next();
					// Only the first entry decides whether a batch holds transactions. If the
					// content list is empty, get(0) fails, and a later entry that is not a
					// Transaction fails the cast below.
					if (batch.getContentList().get(0) instanceof Transaction) {

						Iterator iterator1 = batch.getContentList().iterator();
						while (iterator1.hasNext()) {
							Transaction txn = (Transaction) iterator1.next();
							// The same two values go into every transaction's own persistence map.
							// For example, a file with 2 batches of 3 transactions gets 6 puts of
							// each key.
							txn.getPersistanceDetails().put(
									"POS_FILE_REFERENCE", lFileRefNo);
							txn.getPersistanceDetails().put("POS_CUST_ID",
									lCustId);
						}
					}
				}
			}
		}

		return pMap;
	}

	protected HashMap sendDataLogic(HashMap pMap) throws Exception {
		return null;
	}
}
