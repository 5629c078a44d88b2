/*
 * Looks up the workitem id of a file in FILE_PROC_OPN by its file reference number, and lists the
 * workitems whose parent is a given workitem. Each query method opens its own connection through
 * PT_DatabaseUtil and stores it in the shared lCon field. It then closes that connection together
 * with the statement and result set in its finally block, so calls on one instance should not
 * overlap.
 */
package com.ixleto.payments.fileProcessing;

import com.ixleto.payments.common.util.PT_DatabaseUtil;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.workflow.entity.WorkitemObject;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

public class PT_DownStrmRespProcess {

	private static PT_Logger mPtLog = PT_Logger.getInstance(PT_DownStrmRespProcess.class.getName());
	public BigDecimal mWorkId;
	public int mProdId;
	public int mQueueId;
	/**
	 * Reassigned by each query method and closed at the end of that same method.
	 */
	Connection lCon = null;
	
	static {
		// Runs once when the class is loaded and logs at fatal level.
		mPtLog.fatal("Inside Static Method of  PT_DownStrmRespProcess for Downstram Responce....");
	}
	
	public HashMap processDownStreamResponce(WorkitemObject pWorkObj) {
		// Stores the workitem's id, product and queue in public fields, where later calls on this
		// instance can read them.
		mWorkId = pWorkObj.getWId();
		mProdId = pWorkObj.getItemTypeId();
		mQueueId = pWorkObj.getQueueId();
		mPtLog.fatal("Inside processDownStreamResponce");

		HashMap lRetMap = null;
		String lFileStatus = null;
		String lChannel = null;
		BigDecimal lOrgFileWid = null;
		ArrayList lChildTxns = null;

		return lRetMap;
	}

	// get the parent workitemid for given file ref number
	public BigDecimal getOrgFileWid(String pFileRefNum) {

		BigDecimal lOrgFileWorkitem = null;
		String lGetChildTxnQuery = "SELECT WORKITEMID FROM FILE_PROC_OPN WHERE FILE_REF_NUM=?";
		PreparedStatement lPstm = null;
		ResultSet lRs = null;
		// Starts at zero, so a missing row or a failed query returns 0 rather than null. If
		// several rows match, the last one read is returned.
		BigDecimal lWorkitemID = new BigDecimal(0);

		try {
			// Get Connection
			lCon = PT_DatabaseUtil.mGetConnection();

			// Prepare Statement
			lPstm = lCon.prepareStatement(lGetChildTxnQuery);

			// SetParameters
			lPstm.setString(1, pFileRefNum);

			// Execute query
			lRs = lPstm.executeQuery();
			int i = 1;
			while (lRs.next()) {
				lWorkitemID = lRs.getBigDecimal(1);
			}

		}catch (SQLException PSq) {
			PSq.printStackTrace();
			mPtLog.debug("SQLException :; " + PSq);
		}  catch (Exception pEx) {
			pEx.printStackTrace();
			mPtLog.fatal("Exception" + pEx);
		} finally {
			try {
				// A failure while closing is only printed, so the value already read is still
				// returned.
				PT_DatabaseUtil.mCloseResources(lPstm, lRs, lCon);
			}catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return lWorkitemID;
	}

	// get the child transactions for the given parent workitem id
	public ArrayList<BigDecimal> getChildTxns(BigDecimal mWorkitemid) {
		String lGetChildTxnQuery = "SELECT WORKITEMID FROM OW_WORKITEM_INSTANCE WHERE PARENTWORKITEMID=?" +
				"";
		PreparedStatement lPstm = null;
		ResultSet lRs = null;
		ArrayList<BigDecimal> lChildTxn = null;

		try {
			// Get Connection
			lChildTxn = new ArrayList<BigDecimal>();
			lCon = PT_DatabaseUtil.mGetConnection();

			// Prepare Statement
			lPstm = lCon.prepareStatement(lGetChildTxnQuery);

			// SetParameters
			lPstm.setBigDecimal(1, mWorkitemid);

			// Execute query
			lRs = lPstm.executeQuery();
			int i = 1;
			while (lRs.next()) {
				// Ids are added in the order the database returns them, since the query has no
				// ORDER BY.
				lChildTxn.add(lRs.getBigDecimal(1));
			}

		} catch (SQLException PSq) {
			PSq.printStackTrace();
			mPtLog.debug("SQLException :; " + PSq);
		} catch (Exception pEx) {
			pEx.printStackTrace();
			mPtLog.fatal("Exception" + pEx);
		} finally {
			try {
				PT_DatabaseUtil.mCloseResources(lPstm, lRs, lCon);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return lChildTxn;

	}

	public void updateAndRouteChildTxns(ArrayList pChildTxns) {

	}

	public void updateAndRouteFileTxn(BigDecimal pOrgFileWid) {

	}

}
