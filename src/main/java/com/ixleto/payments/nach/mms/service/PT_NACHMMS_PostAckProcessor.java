/*
 * Runs after an acknowledgement arrives. When pMap carries no FileDetails, autoExecuteLogic marks
 * the workitem as having a duplicate file name and a confirmed parameter through
 * PT_NACHMMS_DataValidator.updateTransaction, then returns null. Otherwise it records the workitem
 * id, item type and source queue in static fields and passes them, with the file path and name, to
 * PT_NACHMMS_DataGenerator.callImagingAPI under DOC_ID_NACH_PAI012. The other hooks return null.
 */
package com.ixleto.payments.nach.mms.service;

import com.ixleto.ipsh.bps.helper.ProcessIntegrator;
import com.ixleto.ipsh.common.IPSHUnitComposition;
import com.ixleto.ipsh.file.dto.Batch;
import com.ixleto.ipsh.file.dto.FileDetails;
import com.ixleto.ipsh.file.dto.Transaction;
import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.util.PT_DatabaseUtil;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.workflow.entity.WorkitemObject;

import java.math.BigDecimal;
import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class PT_NACHMMS_PostAckProcessor extends ProcessIntegrator {
	private static PT_Logger mPtLog = PT_Logger.getInstance(PT_NACHMMS_PostAckProcessor.class.getName());
	private static boolean isDebugEnabled = mPtLog.isDebugEnabled();
	/**
	 * These static fields are overwritten on each call that has file details and are shared by all
	 * instances.
	 */
	public static BigDecimal mWorkId = null;
	public static int mProdId = 0;
	public static int mQueueId = 0;
	
    protected HashMap afterRejectLogic(HashMap arg0) throws Exception {
        return null;
    }

    protected HashMap afterSaveLogic(HashMap arg0) throws Exception {
        return null;
    }

    protected HashMap afterSendLogic(HashMap arg0) throws Exception {
        return null;
    }

    /**
     * Reads "itemtypeid" (parsed as int), "TransitionData", "UnitDetails" and "WORKITEM_OBJECT"
     * from pMap. It returns null on the no-file branch and pMap on every other path, including
     * after a caught and logged exception.
     */
    protected HashMap autoExecuteLogic(HashMap pMap) throws Exception {
    	System.out.println("Inside autoExecuteLogic :::");
    	System.out.println("pMap Inside autoExecuteLogic :::"+pMap);
    	mPtLog.debug("inside autoExecuteLogic Method of  PT_NACHMMS_PostAckProcessor....");
    	mPtLog.debug("inside autoExecuteLogic Method of  PT_NACHMMS_PostAckProcessor...."+pMap);
		mPtLog.debug("pMap: " + pMap);
		Connection lCon = null;
		Map<String, Object> lWorkitemMap = null;
		BigDecimal lWorkitemid = null;
		int lProductId = 0;
		WorkitemObject lWorkitemObject = null;
		FileDetails lFileDetails = null;int lTotalNoTxnFile = 0;
		Hashtable<String, Object> lTranParameters = null;
		ArrayList<Object> lTransactionList = null;
		Batch batch = null;
		Transaction txn = null;
		HashMap data = null;
		String lBankID =null;
		
			try 
			{
				SimpleDateFormat format = new SimpleDateFormat(PT_Constants.DATE_FORMAT_yyyyMMdd);
				lProductId = Integer.parseInt(pMap.get("itemtypeid").toString());
					IPSHUnitComposition composition = (IPSHUnitComposition) pMap.get("TransitionData");
					data = (HashMap) composition.getPersistanceDetails();
					lFileDetails = (FileDetails) pMap.get("UnitDetails");
					lWorkitemObject = (WorkitemObject) pMap.get("WORKITEM_OBJECT");
					// Both routing flags are the string "true", not Booleans. The connection
					// opened here is used by updateTransaction. Although this branch returns from
					// inside the try, the finally block still runs and closes the connection
					// before the null reaches the caller.
					if(lFileDetails == null)
					{
						PT_NACHMMS_DataValidator lDataValObj = new PT_NACHMMS_DataValidator();
						
						HashMap lRoutingParamaMap = new HashMap();
						lRoutingParamaMap.put("DFD_PE_DD_MND_DUP_FL_NAME", "true");// True means, file name is duplicated.
						lRoutingParamaMap.put("DFD_PE_DD_MND_PARAM_CONFIRM", "true");
						lCon = PT_DatabaseUtil.mGetConnection();
						lDataValObj.updateTransaction(lWorkitemObject,lRoutingParamaMap,lCon);
						return null;
					}
					lWorkitemid = lWorkitemObject.getWId();
					int lItemTypeId = lWorkitemObject.getItemTypeId();
					// The queue recorded and sent as QUEUE_ID is the workitem's source queue from
					// getSourceQueueId, not its current queue.
					int lQueueId = lWorkitemObject.getSourceQueueId();
					mWorkId = lWorkitemid;
					mProdId = lItemTypeId;
					mQueueId = lQueueId;
					mPtLog.fatal("mQueueId  ::"+lQueueId);
					
					Map<String, Object> lTxnAttributes = null;
					lTxnAttributes = new HashMap<String, Object>();
					// The attribute map passes the workitem id, source queue and item type to the
					// imaging call under the shared constant keys.
					lTxnAttributes.put(PT_Constants.WORKITEMID,lWorkitemid);
					lTxnAttributes.put(PT_Constants.QUEUE_ID,lQueueId);
					lTxnAttributes.put(PT_Constants.PRODUCT_ID,lItemTypeId);
					PT_NACHMMS_DataGenerator lDataGenObj = null;
					mPtLog.fatal("lTxnAttributes  ::"+lTxnAttributes);
					
					
					mPtLog.debug("lProductId: " + lProductId + " /ChannelName: " + lFileDetails.getChannelName()
							+ " /FileName: " + lFileDetails.getFilePath() + lFileDetails.getFileName()
							+ " /SourceSystem: " + lFileDetails.getSourceSystem()
							+ " /ProcessingDate: " + lFileDetails.getProcessingDate());
					
					String lFileName = lFileDetails.getFileName();
					String lFilePath = lFileDetails.getFilePath();
					
					lDataGenObj = new PT_NACHMMS_DataGenerator();
						// Path and name go in as separate arguments, and the document id constant
						// selects the document type. Any exception thrown here is logged by the
						// catch below, and pMap is still returned.
						lDataGenObj.callImagingAPI(lTxnAttributes, PT_Constants.DOC_ID_NACH_PAI012,lFilePath,lFileName);
					
				}
				
		
		
			catch (Exception e) 
			{
				mPtLog.fatal("Exception in autoExecuteLogic",e);
			}
			finally
			{
				PT_DatabaseUtil.mCloseResources(lCon);
			}
		
		return pMap;
	}

    protected HashMap sendDataLogic(HashMap arg0) throws Exception {
        return null;
    }
}
