/*
 * Writes one audit row for a workitem into CBFT_CUST_OPN_AUDIT with action SEND, recording the
 * workitem id, user, product id and source queue id, with the database's sysdate as maker date.
 * checkLimit also copies these workitem values into public static fields shared by all callers. It
 * opens its own connection and closes the statement and connection whether the insert succeeds or
 * fails.
 */
package com.ixleto.payments.stp.outgoing;

import com.ixleto.payments.common.util.PT_DatabaseUtil;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.exception.PT_NoWorkitemObjFoundException;
import com.ixleto.workflow.entity.WorkitemObject;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.Map;

/**
 * 
 * This class records a SEND audit entry for the workitem.
 * 
 */
public class PT_STP_LimitExecutor
{
	private static PT_Logger mPtLog = PT_Logger.getInstance(PT_STP_LimitExecutor.class.getName());

	private static boolean isDebugEnabled = mPtLog.isDebugEnabled();

	public static BigDecimal mWorkId;

	public static int mProdId;

	public static int mEntityId;

	public static String mSourceCode;

	public static String mBranchCode;

	public static String mCountryCode;

	public static Timestamp mBusinessDate;

	public static String mProdLabel;

	public static int mQueueId;

	public static String mUserId;

	public static Map<String, Object> mFieldData;

	public static Map<String, String> mProdFieldCols;

	/**
	 * A null workitem fails with NullPointerException at the first getter, before any connection
	 * is opened; insert errors are logged and rethrown.
	 */
	public void checkLimit(WorkitemObject pWorkObj) throws PT_NoWorkitemObjFoundException, Exception
	{

		mPtLog.fatal("in side checkLimit.............");
		Connection lConn = null;
		PreparedStatement lPstmt = null;
		try
		{
			mWorkId = pWorkObj.getWId();
			mProdId = pWorkObj.getItemTypeId(); 
			// The queue recorded here is the workitem's source queue, not its current queue.
			mQueueId = pWorkObj.getSourceQueueId();
			mUserId = pWorkObj.getUser();
			lConn = PT_DatabaseUtil.mGetConnection();
			// MAKER_DATE uses sysdate, so the timestamp comes from the database clock rather than
			// the JVM.
			String lQuery = "INSERT INTO CBFT_CUST_OPN_AUDIT(WORKITEMID, MAKER_DATE, MAKER_ID, PRODUCT_ID, ACTION, QUEUE_ID) VALUES(?, sysdate, ?,?,?,?)";
			lPstmt = lConn.prepareStatement(lQuery);
			lPstmt.setBigDecimal(1, pWorkObj.getWId());
			lPstmt.setString(2, pWorkObj.getUser());
			lPstmt.setInt(3, pWorkObj.getItemTypeId());
			lPstmt.setString(4, "SEND");
			lPstmt.setInt(5, pWorkObj.getSourceQueueId());
			int lResult= lPstmt.executeUpdate();
			mPtLog.debug(lResult+"(s) Inserted sucessfully....");
		}
		catch (Exception ex)
		{
			mPtLog.fatal("Exception in checkLimit....",ex);
			throw ex;
		}
		finally
		{
			PT_DatabaseUtil.mCloseResources(lPstmt,lConn);
		}
	}
}
