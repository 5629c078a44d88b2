/*
 * Builds the incoming PSR for a file workitem. getPSRTxnWorkitemList first collects the
 * transaction workitem ids linked to the file, Pt_Unauth_Notification.getTransactionData loads
 * those transactions' data, and PT_PSRGeneration.generateFilePSR produces the PSR from the
 * workitem and that data. The generatePSR overloads share this path. Two of them open and close
 * their own pooled connection and wrap any failure in an SQLException. The third runs on a
 * connection the caller supplies and leaves it open. Each overload builds a fresh filter map, so
 * no state is shared between calls.
 */
package com.ixleto.payments.fileProcessing;

import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.PT_Query;
import com.ixleto.payments.common.util.PT_DatabaseUtil;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.notification.PT_PSRGeneration;
import com.ixleto.payments.notification.Pt_Unauth_Notification;
import com.ixleto.workflow.entity.WorkitemObject;

import java.io.FileNotFoundException;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.sshd.common.util.Buffer;

/**
 * This class is used for file PSR generation.
 */
public class PT_FilePSRGeneration {
	/**
	 * One logger is shared by all the static methods of this class.
	 */
	private static PT_Logger mLog = PT_Logger.getInstance(PT_FilePSRGeneration.class.getName());

	/**
	 * This method is used for file psr generation.
	 * @param pWorkObj
	 * @throws SQLException
	 */
	public static HashMap generatePSR(WorkitemObject pWorkObj) throws SQLException {
		HashMap lResultMap = null;
		Connection l_conn = null;
		BigDecimal lWorkitemId = null;
		PreparedStatement lTxnItemList_stmt = null;
		ResultSet lTxnItemList_rs = null;
		HashMap lDataMap = null;
		ArrayList lTxnDataList = null;
		ArrayList<BigDecimal> lTxnWorkItemList = new ArrayList();
		lDataMap = new HashMap();
		try {
			// This overload owns the connection, so it is opened here and released in the finally
			// block whether or not generation succeeds.
			l_conn = PT_DatabaseUtil.mGetConnection();
			lWorkitemId = pWorkObj.getWId();
			// The filter map passed to getTransactionData has a single entry: the lowercased
			// item-type-id key mapped to the transaction product id.
			lDataMap.put(PT_Constants.ITEMTYPEID.toLowerCase(), PT_Constants.TRANS_PROD_ID);
			// The ids must be fetched before getTransactionData, because the transaction data
			// lookup is keyed by this list.
			lTxnWorkItemList = getPSRTxnWorkitemList(lWorkitemId, l_conn);
			lTxnDataList = Pt_Unauth_Notification.getTransactionData(lTxnWorkItemList, lDataMap);
			mLog.debug("--inside FilePSRGeneration generatePSR()---lWorkitemId-" + lWorkitemId);
			// The PSR is generated as PSR_INCOMING on the same connection, and the value returned
			// by generateFilePSR is not kept.
			PT_PSRGeneration.generateFilePSR(pWorkObj, lTxnDataList, PT_Constants.PSR_INCOMING, l_conn);
		} catch (Exception e) {
			mLog.error("Exception in PT_FilePSRGeneration:", e);
			// Every failure, including non-SQL ones, is rethrown as an SQLException whose message
			// carries the original text and whose cause is the original exception.
			throw new SQLException("Exception in PT_FilePSRGeneration: " + e.getMessage(), e);
		} finally {
			// Runs on both the success and the failure path, so no opened connection is left
			// behind.
			PT_DatabaseUtil.mCloseResources(l_conn);
		}
		return lResultMap;
	}
	
	/**
	 * This method is used for file psr generation on the given connection.
	 * @param pWorkObj, pResponseType, conn
	 * @return HashMap lResultMap, as returned by the PSR generation
	 */
	public static HashMap generatePSR(WorkitemObject pWorkObj, String pResponseType, Connection pConn) throws Exception {
		HashMap lResultMap = null;
		BigDecimal lWorkitemId = null;
		PreparedStatement lTxnItemList_stmt = null;
		ResultSet lTxnItemList_rs = null;
		HashMap lDataMap = null;
		ArrayList lTxnDataList = null;
		ArrayList<BigDecimal> lTxnWorkItemList = new ArrayList();
		lDataMap = new HashMap();
		String lFileCreationParam = null;
		try {
				// This overload never opens or closes pConn, so the caller controls the
				// connection's lifetime and transaction.
				lWorkitemId = pWorkObj.getWId();
				mLog.debug("--inside FilePSRGeneration generatePSR()---lWorkitemId-" + lWorkitemId);
				// The empty map created here is replaced at the next generation step by whatever
				// generateFilePSR returns, so callers get that map directly.
				lResultMap = new HashMap();
				lDataMap.put(PT_Constants.ITEMTYPEID.toLowerCase(), PT_Constants.TRANS_PROD_ID);
				lTxnWorkItemList = getPSRTxnWorkitemList(lWorkitemId, pConn);
				lTxnDataList = Pt_Unauth_Notification.getTransactionData(lTxnWorkItemList, lDataMap);
				// pResponseType is passed through unchanged to choose the kind of PSR response
				// that is generated.
				lResultMap = PT_PSRGeneration.generateFilePSR(pWorkObj, lTxnDataList, PT_Constants.PSR_INCOMING, pConn, pResponseType);
				mLog.debug("lResultMap: "+lResultMap);
				if(lTxnDataList != null){
					mLog.debug("--inside FilePSRGeneration generaePSR()---lTxnDataList-" + lTxnDataList);
				}
		} catch (SQLException e) {
			mLog.error("SQLException in SendData()",e);
			// Each failure type is mapped to its own technical error code, EX001 for SQL, EX002
			// for buffer, EX003 for a missing file and EX004 otherwise. The original exception is
			// only logged, not attached as the cause. The specific catches must stay above the
			// generic Exception catch to be reachable.
			throw new SQLException(PT_Constants.PSH_TECH_EX001);
		} catch (Buffer.BufferException e) {
			mLog.error("BufferException in SendData()",e);
			throw new Buffer.BufferException(PT_Constants.PSH_TECH_EX002);
		} catch (FileNotFoundException e) {
			mLog.error("FileNotFoundException in SendData()",e);
			throw new FileNotFoundException(PT_Constants.PSH_TECH_EX003);
		} catch (Exception e) {
			mLog.error("Exception in SendData()",e);
			throw new Exception(PT_Constants.PSH_TECH_EX004);
		} finally {
			PT_DatabaseUtil.mCloseResources(lTxnItemList_stmt);
			PT_DatabaseUtil.mCloseResources(lTxnItemList_rs);
		}
		return lResultMap;
	}
	/**
	 * This method is used for file psr generation.
	 * The psr file creation flag from the PSR generation output is returned in lResultMap
	 * under the key "lFileCreationParam".
	 * @param pWorkObj, pResponseType
	 * @return HashMap lResultMap
	 */
	public static HashMap generatePSR(WorkitemObject pWorkObj, String pResponseType) throws SQLException {
		HashMap lResultMap = null;
		Connection l_conn = null;
		BigDecimal lWorkitemId = null;
		PreparedStatement lTxnItemList_stmt = null;
		ResultSet lTxnItemList_rs = null;
		HashMap lDataMap = null;
		ArrayList lTxnDataList = null;
		ArrayList<BigDecimal> lTxnWorkItemList = new ArrayList();
		lDataMap = new HashMap();
		String lFileCreationParam = null;
		Map lOutputMap = null;
		try {
			// As in the first overload, the connection is owned here and closed in the finally
			// block.
			l_conn = PT_DatabaseUtil.mGetConnection();
			lWorkitemId = pWorkObj.getWId();
			mLog.debug("--inside FilePSRGeneration generatePSR()---lWorkitemId-" + lWorkitemId);
			lResultMap = new HashMap();
			lDataMap.put(PT_Constants.ITEMTYPEID.toLowerCase(), PT_Constants.TRANS_PROD_ID);
			lTxnWorkItemList = getPSRTxnWorkitemList(lWorkitemId, l_conn);
			lTxnDataList = Pt_Unauth_Notification.getTransactionData(lTxnWorkItemList, lDataMap);
			// Unlike the second overload, only the lFileCreationParam entry of the generator's
			// output is kept, not the whole map.
			lOutputMap = PT_PSRGeneration.generateFilePSR(pWorkObj, lTxnDataList, PT_Constants.PSR_INCOMING, l_conn, pResponseType);
			if (lOutputMap != null) {
				// The flag is cast to String, so the generator is expected to store a String or
				// null under this key.
				lFileCreationParam = (String) lOutputMap.get("lFileCreationParam");
			}
			if(lTxnDataList != null){
				mLog.debug(lFileCreationParam+"--inside FilePSRGeneration generaePSR()---lTxnDataList-" + lTxnDataList);
			}
			// The key is always present in the returned map. Its value is null when the generator
			// returned no output map or no flag.
			lResultMap.put("lFileCreationParam", lFileCreationParam);
		} catch (Exception e) {
			mLog.error("Exception in PT_FilePSRGeneration:", e);
			// Wraps any failure in an SQLException with the original exception as its cause,
			// matching the first overload.
			throw new SQLException("Exception in PT_FilePSRGeneration: " + e.getMessage(), e);
		} finally {
			PT_DatabaseUtil.mCloseResources(l_conn);
		}
		return lResultMap;
	}
	
	/**
	 * This method fetches the transaction workitem ids belonging to the given file workitem.
	 * @param pFileWorkitemId
	 * @param l_conn
	 * @throws Exception
	 */
	public static ArrayList<BigDecimal> getPSRTxnWorkitemList(BigDecimal pFileWorkitemId, Connection l_conn) throws Exception {
		ArrayList<BigDecimal> lTxnWorkItemList = new ArrayList();
		
		PreparedStatement lTxnItemList_stmt = null;
		ResultSet lTxnItemList_rs = null;
		 try {
			// GET_TXN_LIST takes the file workitem id as its only bind parameter.
			lTxnItemList_stmt = l_conn.prepareStatement(PT_Query.GET_TXN_LIST);
			lTxnItemList_stmt.setBigDecimal(1, pFileWorkitemId);
			lTxnItemList_rs = lTxnItemList_stmt.executeQuery();
			// Each row contributes one workitem id, read from the column named by the lowercased
			// WORKITEMID constant. If no rows match, an empty list is returned, not null.
			while (lTxnItemList_rs != null && lTxnItemList_rs.next()) {
				lTxnWorkItemList.add(lTxnItemList_rs.getBigDecimal(PT_Constants.WORKITEMID.toLowerCase()));
			}
			mLog.debug("lTxnWorkItemList in PT_FilePSRGeneration:" + lTxnWorkItemList );
		} finally {
			// The result set is closed before its statement. A failure while closing is logged and
			// swallowed so it cannot replace the list or an exception already in flight. The
			// connection is not closed here because it belongs to the caller.
			try {
					PT_DatabaseUtil.mCloseResources(lTxnItemList_rs);
					PT_DatabaseUtil.mCloseResources(lTxnItemList_stmt);
			} catch (SQLException e) {
				mLog.debug("SQLException in the finally block of getTxnWorkitemList()", e);
			}
		}
		return lTxnWorkItemList;
	}
	
}
