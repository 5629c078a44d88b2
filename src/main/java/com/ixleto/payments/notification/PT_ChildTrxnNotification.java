/*
 * Settles the child transactions of a parent transaction. sendData resets the parent's reversal
 * total count to zero, reads the parent's field data and hands it to getChildTrxns. getChildTrxns
 * chooses a child query from the file name, batch count and batch status fields. It then applies
 * one shared set of field values to every child found and routes each child through
 * PT_BPSAPIAccessor.
 */
package com.ixleto.payments.notification;

import com.ixleto.payments.api.PT_BPSAPIAccessor;
import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.PT_Query;
import com.ixleto.payments.common.util.PT_DatabaseUtil;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.data.PT_TrxUtil_DS;
import com.ixleto.workflow.entity.WorkitemObject;
import com.ixleto.workflow.tools.ICommunication;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements the ICommunication Interface and sends Notification
 *
 */

public class PT_ChildTrxnNotification implements ICommunication {

	private static PT_Logger mPtLog = PT_Logger.getInstance(PT_ChildTrxnNotification.class.getName());

	/**
	 *  Implementing the Interface and override Send data method
	 */

	public void sendData(HashMap pMap) throws Exception {

		mPtLog.debug("Inside PT_ChildTrxnNotification:::" + pMap);

		BigDecimal lWorkitemId = null;
		int lProductId = 0;
		lWorkitemId = (BigDecimal) pMap.get(PT_Constants.WORKITEMID.toLowerCase());
		Map<String, Object> lFieldDetails = null;
		WorkitemObject lWorkObj =null;
		HashMap<String, Object> lFieldData = null;
		HashMap<String, Object> lParam = null; 
		HashMap<String, Object> lTrxDataToUpdate = null;
		PT_BPSAPIAccessor lPtBPSAPIObject = null ;
		BigDecimal lBatchCount = null;
		int lProcessId = 0;



		try {
			lFieldDetails = new HashMap<String, Object>();
			lFieldData = new HashMap<String, Object>();
			lWorkObj = new WorkitemObject();
			lParam = new HashMap<String, Object>();
			lPtBPSAPIObject = new PT_BPSAPIAccessor();

			// itemtypeid must be an Integer in pMap or the cast fails. The same workitem id and
			// product drive both the update and the field fetch.
			lProductId = (Integer)pMap.get(PT_Constants.ITEMTYPEID.toLowerCase());
			lWorkObj.setItemTypeId(lProductId);
			lWorkObj.setWId((BigDecimal)pMap.get(PT_Constants.WORKITEMID.toLowerCase()));

			lTrxDataToUpdate = new HashMap<String, Object>();
			// The reversal total count is written back to zero on the parent before its fields are
			// read.
			lTrxDataToUpdate.put(PT_Constants.DFD_PE_COM_REVERS_TOT_COUNT, Integer.parseInt(PT_Constants.ZERO));

			PT_TrxUtil_DS.updateTransaction(lWorkObj,lTrxDataToUpdate);

			lParam.put(PT_Constants.WORKITEMID ,lWorkitemId);
			lParam.put(PT_Constants.PRODUCTID,lProductId);
			lParam.put(PT_Constants.GRIDNAMES,null);

			lFieldDetails = lPtBPSAPIObject.mGetTrxFieldDetails(lParam);

			lFieldData = (HashMap<String, Object>)lFieldDetails.get("FIELDDATA");

			mPtLog.fatal("lFieldData...."+ lFieldData);

			// Exceptions from the update, the field fetch or child routing are logged and
			// rethrown.
			getChildTrxns(lWorkitemId,lFieldData);


		} catch (Exception e) {
			mPtLog.fatal("Exception in senddata",e);		
			throw e;
		} 
	}

	/**
	 * Gets the child transactions of the given workitem and updates and routes each of them.
	 * @param pTxnWorkitemId
	 * @param lFieldData
	 */
	public static void getChildTrxns(BigDecimal pTxnWorkitemId, HashMap lFieldData) throws Exception {
		mPtLog.debug("Inside getChildTrxns.."+ "pTxnWorkitemId..."+ pTxnWorkitemId);

		PreparedStatement lPstmt = null;
		ResultSet lRs = null;
		BigDecimal lTrxnWId = null;
		HashMap<String, Object> lFldValMap = null; 
		String lQuery = null;
		Connection lConn = null;
		String lBatchId = null;
		String lBatchStatus = null;
		String lFileName = null;
		String lBatchCount = null;

		try {
			lConn = PT_DatabaseUtil.mGetConnection();
			lFldValMap = new HashMap<String, Object>();
			
			// The branches below are tried in order: an MT101 file name wins over a batch count,
			// and the batch-status branch runs only when neither applies. Each branch binds its
			// own query parameters.
			lBatchId = (String)lFieldData.get(PT_Constants.BATCH_ID);
			lFileName = (String)lFieldData.get("DFD_PE_COM_FILE_NAME");
			lBatchCount = (String)lFieldData.get(PT_Constants.DFD_PE_COM_BATCH_COUNT);
			// Every child gets the auth flag Y and the reverse-notification flag N; only the
			// status and handoff entries vary by branch.
			lFldValMap.put(PT_Constants.DFD_PE_COM_PARAM_AUTH, "Y");

			if(lFileName!=null && lFileName.toUpperCase().contains(PT_Constants.MT101))
			{
				lQuery = PT_Query.GET_CHILD_WORKITEMID;
				lFldValMap.put(PT_Constants.DFD_PE_COM_TRN_STATUS, PT_Constants.TXN_ACCP_CODE);
				lPstmt = lConn.prepareStatement(lQuery);
				lPstmt.setBigDecimal(1, pTxnWorkitemId);
			}
			else if(lBatchCount!=null)// To get the transaction details based on the batch workitem id
			{
				lQuery = PT_Query.GET_BATCH_DET;
				lPstmt = lConn.prepareStatement(lQuery);
				lPstmt.setBigDecimal(1, pTxnWorkitemId);
			}
			else
			{
				lBatchStatus = (String)lFieldData.get(PT_Constants.BATCH_STS_CODE_FLD);
				// Example: a batch status equal to BATCH_STS_CODE marks every child rejected with
				// handoff N; any other value, or none, marks them accepted.
				if(lBatchStatus!=null && lBatchStatus.equals(PT_Constants.BATCH_STS_CODE))
				{
					lFldValMap.put(PT_Constants.DFD_PE_COM_PARAM_HANDOFF, "N");
					lFldValMap.put(PT_Constants.DFD_PE_COM_TRN_STATUS, PT_Constants.TXN_REJECT_CODE);
				}
				else
					lFldValMap.put(PT_Constants.DFD_PE_COM_TRN_STATUS, PT_Constants.TXN_ACCP_CODE);

				lQuery = PT_Query.GET_CHILD_TXN;
				lPstmt = lConn.prepareStatement(lQuery);
				// The batch id is bound twice and the parent workitem id third, matching the
				// query's three placeholders.
				lPstmt.setString(1, lBatchId);
				lPstmt.setString(2, lBatchId);
				lPstmt.setBigDecimal(3, pTxnWorkitemId);
			}
			lRs = lPstmt.executeQuery();
			mPtLog.debug("Query To Get Child Trxns..." + lQuery);
			lFldValMap.put(PT_Constants.DFD_PE_COM_REV_NOTI_RECVD, "N");	
			// The same lFldValMap is passed for every child, so all children of one parent receive
			// identical values. The first column of each row is the child workitem id.
			while(lRs.next())
			{
				lTrxnWId = lRs.getBigDecimal(1);
				PT_BPSAPIAccessor.mUpdateAndRouteTransaction(lTrxnWId,lFldValMap);
			}

		} catch (SQLException e) {
			mPtLog.fatal("SQL Exception in method getChildTrxns()", e);
			throw e;
		} catch (Exception e) {
			mPtLog.fatal("Exception in method getChildTrxns()", e);
			throw e;
		} finally {
			// The connection opened here is closed with the statement and result set whether or
			// not routing succeeded.
			PT_DatabaseUtil.mCloseResources(lPstmt, lRs, lConn);
		}
	}
}
