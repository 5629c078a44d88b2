/*
 * Handles an uploaded mandate file. autoExecuteLogic copies file-level details from the
 * FileDetails into the composition's persistence map, then walks every batch and transaction. Each
 * debit mandate creation transaction gets its bank id type tagged from the id's length.
 * Transactions of one specific product id are handed to updateAndRouteODDTxns, which moves the
 * workitems linked to their reference number to a task and queue chosen by channel and status.
 * getAbstractId is a separate lookup that runs on a connection the caller supplies.
 */
package com.ixleto.payments.nach.mms.service;

import com.ixleto.ipsh.bps.helper.ProcessIntegrator;
import com.ixleto.ipsh.common.IPSHUnitComposition;
import com.ixleto.ipsh.file.dto.Batch;
import com.ixleto.ipsh.file.dto.FileComposition;
import com.ixleto.ipsh.file.dto.FileDetails;
import com.ixleto.ipsh.file.dto.Transaction;
import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.util.PT_DatabaseUtil;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.workflow.entity.WorkitemObject;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public class PT_NACHMMS_FileUploadService extends ProcessIntegrator {
	private static PT_Logger mPtLog = PT_Logger.getInstance(PT_NACHMMS_FileUploadService.class.getName());
	private static boolean isDebugEnabled = mPtLog.isDebugEnabled();
    /**
     * afterRejectLogic, afterSaveLogic, afterSendLogic and sendDataLogic each return null and do
     * no work; all processing for this step is in autoExecuteLogic.
     */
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
     * Expects pMap to hold "itemtypeid" and "taskid" (both parsed as int), "TransitionData" (an
     * IPSHUnitComposition), "UnitDetails" (a FileDetails) and "WORKITEM_OBJECT". A missing or
     * non-numeric entry throws inside the try, where every exception is logged and swallowed. pMap
     * is returned on every path, so the caller never sees a failure.
     */
    protected HashMap autoExecuteLogic(HashMap pMap) throws Exception {
    	mPtLog.debug("inside autoExecuteLogic Method of  PT_NACHMMS_FileUploadService....");
    	mPtLog.debug("inside autoExecuteLogic Method of  PT_NACHMMS_FileUploadService...."+pMap);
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
		String lBankID=null;

			try {
				SimpleDateFormat format = new SimpleDateFormat(PT_Constants.DATE_FORMAT_yyyyMMdd);

				lProductId = Integer.parseInt(pMap.get("itemtypeid").toString());
				int lTaskId = Integer.parseInt(pMap.get("taskid").toString());
				IPSHUnitComposition composition = (IPSHUnitComposition) pMap.get("TransitionData");
				data = (HashMap) composition.getPersistanceDetails();
				lFileDetails = (FileDetails) pMap.get("UnitDetails");
				mPtLog.debug("lProductId: " + lProductId + " /ChannelName: " + lFileDetails.getChannelName()
						+ " /FileName: " + lFileDetails.getFilePath() + lFileDetails.getFileName()
						+ " /SourceSystem: " + lFileDetails.getSourceSystem()
						+ " /ProcessingDate: " + lFileDetails.getProcessingDate());
				// These four DD_MND keys carry the file's channel, name, processing date and
				// source into the map returned by getPersistanceDetails, next to the
				// per-transaction data.
				data.put("DFD_PE_DD_MND_CHANNEL_NAME",lFileDetails.getChannelName() );
				data.put("DFD_PE_DD_MND_UPLOAD_FILE_NAME",lFileDetails.getFileName() );
				data.put("DFD_PE_DD_MND_FILE_PRO_DATE",lFileDetails.getProcessingDate() );
				data.put("DFD_PE_DD_MND_SOURCE",lFileDetails.getSourceSystem() );
				mPtLog.debug("Total Txn: " + lFileDetails.getTotalTxnCount());
				lWorkitemObject = (WorkitemObject) pMap.get("WORKITEM_OBJECT");
				lWorkitemid = lWorkitemObject.getWId();
				int SrcQId = lWorkitemObject.getQueueId();
				String lChannelName =null;String lOrgnlMsgId=null;String lGroupStatus=null;
				lChannelName = lFileDetails.getChannelName();
				mPtLog.debug("lChannelName: "+lChannelName);
				// The duplicate-file flag is read from the composition's persistence details and
				// then written back under the same key below, after the transaction count is
				// taken.
				String lFileStatus = (String) ((IPSHUnitComposition) pMap.get("TransitionData")).getPersistanceDetails().get("DFD_PE_DD_MND_IS_FILE_DUPLICATE");
				// lTotalNoTxnFile stays 0 unless the composition reports a nonzero count, and it
				// is only logged.
				if (composition.getTotalTxnCount() != 0) {
					lTotalNoTxnFile = composition.getTotalTxnCount();
					mPtLog.debug("lTotalNoTxnFile Value: " + lTotalNoTxnFile);
				}
				data.put("DFD_PE_DD_MND_IS_FILE_DUPLICATE", lFileStatus);

					// Only FileComposition units are walked. Each content item is cast to Batch,
					// and a batch's transactions are visited only when its first element is a
					// Transaction. A batch with an empty content list makes get(0) throw, which
					// ends the whole walk through the outer catch.
					if (composition instanceof FileComposition) {
					Iterator iterator = composition.getContentList().iterator();
					while (iterator.hasNext()) {

						batch = (Batch) iterator.next();
					if (batch.getContentList().get(0) instanceof Transaction) {
						Iterator iterator1 = batch.getContentList().iterator();
						while (iterator1.hasNext()) {
							txn = (Transaction) iterator1.next();
							// The transaction's product id is parsed to int on every iteration, so
							// a non-numeric id stops the walk the same way.
							int lTxnProductdId = Integer.parseInt(txn.getProductId().toString());
							mPtLog.debug("lTxnProductdId: "+lTxnProductdId+" getPersistanceDetails: "+txn.getPersistanceDetails());
							if (lTxnProductdId == PT_Constants.PRD_ID_NACH_DR_MANDATE_CREATE) {
								lBankID = (String) txn.getPersistanceDetails().get("DFD_PE_DD_MND_DR_CR_BANK_ID");
						// The bank id type is derived from the length of the bank id
						if (lBankID != null && !(lBankID.equals(""))) {
							mPtLog.debug("lBankID: " + lBankID + " Length:" + lBankID.length());
							// Mapping: 11 characters become IFSC, 9 become MICR, 7 become IIN. For
							// example, an 11-character id such as "ABCD0123456" is tagged IFSC.
							// Any other length, a null id or an empty id leaves
							// DFD_PE_DD_MND_BANKID unset.
							if ((lBankID.length()) == 11)
								txn.getPersistanceDetails().put("DFD_PE_DD_MND_BANKID", "IFSC");
							else if ((lBankID.length()) == 9)
								txn.getPersistanceDetails().put("DFD_PE_DD_MND_BANKID", "MICR");
							else if ((lBankID.length()) == 7)
								txn.getPersistanceDetails().put("DFD_PE_DD_MND_BANKID", "IIN");
						}
					}
						// For each transaction with this product id, its reference number and
						// error code are read and a routing UPDATE runs at once. Each call opens
						// its own connection, and the file's channel name picks the table.
						if (lTxnProductdId==463327114) {
						mPtLog.fatal("Inside in autoExecuteLogic for ODD :: "+lTxnProductdId);
						lOrgnlMsgId = (String) txn.getPersistanceDetails().get("DFD_PE_DD_MND_TXN_REF_NUM");
						lGroupStatus = (String) txn.getPersistanceDetails().get("DFD_PE_DD_MND_PARAM_ERRCODE");
						mPtLog.fatal("lOrgnlMsgId in autoExecuteLogic"+lOrgnlMsgId+" ::: lGroupStatus ::"+lGroupStatus);
						updateAndRouteODDTxns(lOrgnlMsgId, lGroupStatus,lChannelName);
					}
						}
					}
					}
				}
				mPtLog.debug("lFileStatus: " + lFileStatus + " DFD_PE_DD_MND_IS_FILE_DUPLICATE: " + ((IPSHUnitComposition) pMap.get("TransitionData")).getPersistanceDetails().get("DFD_PE_DD_MND_IS_FILE_DUPLICATE"));
				
					
			} catch (Exception e) {
				mPtLog.fatal("Exception in autoExecuteLogic", e);
			}

			finally {
                PT_DatabaseUtil.mCloseResources(lCon);
            }
		
		return pMap;
	}
	/**
	 * Builds one UPDATE on OW_WORKITEM_INSTANCE for every workitem whose FILE_REF_NUM equals
	 * pOrgnlMsgId. The channel "ODD_PAC2_RESPONSE" (case-insensitive) selects NACH_ODD_OPN; any
	 * other channel, including null, selects NACH_OCT_OPN. A group status of "ACCP" picks the
	 * first task/queue pair, and any other status, including null, picks the second. For example,
	 * channel "odd_pac2_response" with status "RJCT" sets TASKID=462 and QUEUEID=5161. All
	 * exceptions are caught and logged, so nothing propagates despite the throws clause.
	 */
	public void updateAndRouteODDTxns(String pOrgnlMsgId,String lGroupStatus,String pChannel) throws SQLException  {
		mPtLog.fatal("Insidee the method  updateAndRouteODDTxns");
		Connection lCon = null;
		StringBuffer lStrQuery = null;
		PreparedStatement lExecPrepareStatement = null;
		ResultSet lRs=null;
		try {
			mPtLog.fatal("Inside the try block ::"+pOrgnlMsgId+" :;  pChannel :: "+pChannel);
			lCon=PT_DatabaseUtil.mGetConnection();
			lStrQuery=new StringBuffer();
			if("ODD_PAC2_RESPONSE".equalsIgnoreCase(pChannel)) {
				mPtLog.fatal(" Updating ODD .. ");
				if("ACCP".equalsIgnoreCase(lGroupStatus)) {
					lStrQuery.append("UPDATE OW_WORKITEM_INSTANCE SET TASKID=1341,QUEUEID=5041 WHERE WORKITEMID IN (SELECT WORKITEMID FROM NACH_ODD_OPN WHERE FILE_REF_NUM =?)");
				} else {
					lStrQuery.append("UPDATE OW_WORKITEM_INSTANCE SET TASKID=462,QUEUEID=5161 WHERE WORKITEMID IN (SELECT WORKITEMID FROM NACH_ODD_OPN WHERE FILE_REF_NUM =?)");
				}
			} else {
				mPtLog.fatal(" Updating OCT .. ");
				if("ACCP".equalsIgnoreCase(lGroupStatus)) {
					lStrQuery.append("UPDATE OW_WORKITEM_INSTANCE SET TASKID=1602,QUEUEID=5730 WHERE WORKITEMID IN (SELECT WORKITEMID FROM NACH_OCT_OPN WHERE FILE_REF_NUM =?)");
				} else {
					lStrQuery.append("UPDATE OW_WORKITEM_INSTANCE SET TASKID=901,QUEUEID=5741 WHERE WORKITEMID IN (SELECT WORKITEMID FROM NACH_OCT_OPN WHERE FILE_REF_NUM =?)");
				}
			}
			lExecPrepareStatement=lCon.prepareStatement(lStrQuery.toString());
			lExecPrepareStatement.setString(1,pOrgnlMsgId);
			lExecPrepareStatement.executeUpdate();
			mPtLog.fatal("Records updated Successfully ::");
		} catch(SQLException PSq) {
			PSq.printStackTrace();
			mPtLog.fatal("SQLException :; "+PSq);
		} catch(Exception pEx) {
			pEx.printStackTrace();
			mPtLog.fatal("Exception"+pEx);
		} finally {
			// The finally block releases the statement and connection whether or not the update
			// succeeded.
			PT_DatabaseUtil.mCloseResources(lExecPrepareStatement,lRs, lCon);
		}
		
	}

    protected HashMap sendDataLogic(HashMap arg0) throws Exception {
        return null;
    }

	
	/**
	 * Looks up ABSTRACT_ID for a workitem using the caller's connection, which it leaves open;
	 * only its own result set and statement are closed. If several rows match, the last one read
	 * wins. No row, or any exception during the query, yields 0.
	 */
	public long getAbstractId(BigDecimal pWorkiemId,Connection pConn) {

		PreparedStatement lPst = null;
		ResultSet lRs=null;
		String lQuery= null;
		Long lAbstractid = null;
		mPtLog.debug("pWorkiemId == "+pWorkiemId);
		try {
			lQuery = "SELECT ABSTRACT_ID FROM TB_DOCUMENT_DATA WHERE WORKITEMID = ?";
			lPst = pConn.prepareStatement(lQuery);
			lPst.setBigDecimal(1, pWorkiemId);
			lRs = lPst.executeQuery();
			while (lRs.next()) {
				lAbstractid = lRs.getLong("ABSTRACT_ID");
			}
			mPtLog.debug("lAbstractid == "+lAbstractid);
		}
		
		catch(Exception e)
		{
			mPtLog.fatal("Exception in getAbstractId",e);
		}
		finally
		{
		try {
			if(lRs != null)
				lRs.close();
			if(lPst != null)
				lPst.close();
		} catch (Exception e) {
			
			mPtLog.fatal("Exception in closing resources",e);
			
		}
		}
		// The unboxed Long stays null when no row was read or the query failed, which maps to 0L.
		return lAbstractid == null ? 0L : lAbstractid.longValue();
	
	}

}
