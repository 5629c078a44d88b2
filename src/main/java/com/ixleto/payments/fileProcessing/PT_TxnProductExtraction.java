/*
 * Waits until a file workitem's transactions have all been created, then sets the "Parameter
 * Authorization" flag to Y on its child transaction workitems. txnCreationCompletionChk polls
 * FILE_PROC_OPN once a second through doTxnCreationComplChck until completion shows. It then hands
 * its open connection to getWorkitemIDs, which selects the children and updates and routes each
 * one. The connection is closed only after both steps finish.
 */
package com.ixleto.payments.fileProcessing;

import com.ixleto.payments.api.PT_BPSAPIAccessor;
import com.ixleto.payments.common.util.PT_DatabaseUtil;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.workflow.entity.WorkitemObject;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * This file is used for Updating Transaction Workitem's "Parameter Authorization" to Y.
 */

public class PT_TxnProductExtraction {
	private static PT_Logger mPtLog = PT_Logger
			.getInstance(PT_TxnProductExtraction.class.getName());


	
	/**
	 * This method is used for Checking Transaction Creation Completion; it
	 * polls until transaction creation is complete and then authorizes the
	 * child transaction workitems.
	 */
	public void txnCreationCompletionChk(WorkitemObject lWorkitemObject) {

		Connection l_conn = null;
		PreparedStatement lPstmt = null;
		String lSelectQuery = null;
		int  txnBtchCrCounter=0;
		// A row holding 1 comes back only when the file's counts show creation is complete. For an
		// MT101 file TOTAL_TXNS_COUNT must equal REV_NTF_TOT. For a PAIN file Batch_Count plus
		// Actl_Txn_Count must equal it, e.g. 2 batches plus 8 transactions against 10. Any other
		// file name never yields a row.
		lSelectQuery=" SELECT 1 AS TXN_CR_CNT FROM FILE_PROC_OPN WHERE WORKITEMID=? AND "+
				"(CASE WHEN FILE_NAME LIKE '%MT101%' THEN (CASE WHEN (TOTAL_TXNS_COUNT=REV_NTF_TOT) THEN 1 ELSE 0 END)"+
				" When File_Name Like '%PAIN%' Then (Case When ((Batch_Count+Actl_Txn_Count)=Rev_Ntf_Tot ) Then 1 Else 0 End) Else 0 End = 1)";

		try {
			BigDecimal lWorkitemID=lWorkitemObject.getWId();
			l_conn = PT_DatabaseUtil.mGetConnection();
			lPstmt = l_conn
					.prepareStatement(lSelectQuery);
			lPstmt.setBigDecimal(1,lWorkitemID);

			//execute the query
			lPstmt.executeQuery();
			// The same prepared statement is rerun each second. With no row the counter stays 0,
			// so the loop ends only when the row appears or an exception escapes to the catch
			// below.
			do
			     {
			    txnBtchCrCounter =doTxnCreationComplChck(l_conn, lPstmt);
			    mPtLog.debug(" in do while txnBtchCrCounter: " + txnBtchCrCounter);
			    if (1 != txnBtchCrCounter) Thread.sleep(1000);
			     }while((1 != txnBtchCrCounter));
				mPtLog.debug("outsinde do while txnBtchCrCounter: " + txnBtchCrCounter);
			   // Children are authorized only once completion is seen, over the same connection,
			   // which the finally block closes after this returns.
			   getWorkitemIDs(lWorkitemID,l_conn);
			   
		} catch (Exception e) {
		
			mPtLog.fatal(" Exception side txnCreationCompletionChk: ", e);
			e.printStackTrace();
		} finally {
			try {
				PT_DatabaseUtil.mCloseResources(l_conn);
				PT_DatabaseUtil.mCloseResources(lPstmt);
			} catch (SQLException e) {
				mPtLog.fatal(" Exception in Closing Resources :: ", e);
			}
		}
	}
	
	public void  getWorkitemIDs(BigDecimal pWorkitemID,Connection pConn)
	{
		PreparedStatement lPstmt = null;
		ResultSet lResultSet = null;
		BigDecimal ltxnBatchWorkitemID = new BigDecimal(0);
		Map lMap = null;
		mPtLog.debug(" pInputMap inside getWorkitemIDs: ");
		// Selects child workitems whose process id matches the one expected for the parent's
		// channel, MT101 or PAIN; other channels select nothing.
		String lSelectQuery="Select workitemid From Ow_Workitem_Instance Where Parentworkitemid=? And "+ 
					" (Case When Channel Like '%MT101%' Then (Case When (Processid=521480657) Then 1 Else 0 End) "+ 
					" When channel Like '%PAIN%' Then (Case When (processid=297872108) Then 1 Else 0 End) Else 0 End = 1);";
		try {
			lPstmt = pConn.prepareStatement(lSelectQuery);
			lPstmt.setBigDecimal(1,pWorkitemID);
			lResultSet = lPstmt.executeQuery();
			while ( lResultSet != null && lResultSet.next()) {
				ltxnBatchWorkitemID = lResultSet.getBigDecimal("workitemid");
				lMap = new HashMap();
				lMap.put("DFD_PE_COM_PARAM_AUTH", "Y");
				mPtLog.debug(" while loop ltxnBatchWorkitemID: " + ltxnBatchWorkitemID);
				// Each child is updated with the flag and routed in turn. A failure skips the
				// remaining children, because the catch ends the loop.
				PT_BPSAPIAccessor.mUpdateAndRouteTransaction(ltxnBatchWorkitemID, lMap);

			}
			mPtLog.debug(" getWorkitemIDs ltxnBatchWorkitemID: " + ltxnBatchWorkitemID);
		} catch (Exception e) {
			mPtLog.fatal(" Exception side getWorkitemIDs: ", e);
			e.printStackTrace();
		} finally {
			try {
				PT_DatabaseUtil.mCloseResources(lPstmt);
			} catch (SQLException e) {
				mPtLog.fatal(" Exception in Closing Resources :: ", e);
			}
		}
	}
	/**
	 * This method is used for Getting the Transaction Creation Counter of the
	 * file.
	 */
	private static int doTxnCreationComplChck(Connection p_conn,
			PreparedStatement p_Pstmt) {
		int txnBtchCounter=0;
		ResultSet lResultSet = null;
		try {
			// A SQL failure is rethrown unchecked, so the polling loop stops instead of retrying.
			lResultSet = p_Pstmt.executeQuery();
			while (lResultSet != null && lResultSet.next()) {
				txnBtchCounter = lResultSet.getInt("Txn_Cr_Cnt");
			}
		} 
		catch (SQLException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		return txnBtchCounter;
	}

}
