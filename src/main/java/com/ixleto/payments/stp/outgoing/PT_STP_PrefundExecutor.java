/*
 * Records an audit row for a work item being sent. checkBalance copies the item's id, product,
 * source queue and user into public static fields. It then inserts them into CBFT_CUST_OPN_AUDIT
 * with action SEND and the database's sysdate as maker date. It reads no balance.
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

public class PT_STP_PrefundExecutor {

    private static PT_Logger mPtLog = PT_Logger.getInstance(PT_STP_PrefundExecutor.class.getName());
    private static boolean isDebugEnabled = mPtLog.isDebugEnabled();
    
    
    public static BigDecimal mWorkId;
	public static int        mProdId;
	public static int		 mEntityId;    
	public static String     mSourceCode;
	public static String     mBranchCode;     
	public static String     mCountryCode;    
	public static Timestamp  mBusinessDate;   
	public static String     mProdLabel;     
	public static int        mQueueId;
	public static String     mUserId;
	public static Map<String,Object> mFieldData;
	public static Map<String,String> mProdFieldCols;

    
    
    /**
     * Any Exception in the body, including one from a null work item, is logged and swallowed, so
     * the caller sees no failure; the statement and connection are closed in every case.
     */
    public void checkBalance(WorkitemObject pWorkObj) throws PT_NoWorkitemObjFoundException, Exception {
    	mPtLog.fatal("in side checkBalance.............");
    	 Connection lConn = null;
         PreparedStatement lPstmt = null;
    	try {
    	BigDecimal lWorkId = pWorkObj.getWId();
		int lProdId = pWorkObj.getItemTypeId();
		int lQueueId = pWorkObj.getSourceQueueId();
		String lUserId = pWorkObj.getUser();
    	// These static fields are overwritten on every call, so they hold only the most recent
    	// item's values.
    	mWorkId       	= lWorkId;                   				
		mProdId       	= lProdId;
		mQueueId        = lQueueId;
		mUserId = lUserId;
		lConn = PT_DatabaseUtil.mGetConnection();
		String lQuery = "INSERT INTO CBFT_CUST_OPN_AUDIT(WORKITEMID, MAKER_DATE, MAKER_ID, PRODUCT_ID, ACTION, QUEUE_ID) VALUES(?, sysdate, ?,?,?,?)";
		lPstmt = lConn.prepareStatement(lQuery);
		  lPstmt.setBigDecimal(1, lWorkId);
          lPstmt.setString(2,lUserId);
          lPstmt.setInt(3,lProdId);
          lPstmt.setString(4,"SEND");
          lPstmt.setInt(5,lQueueId);
          // executeUpdate returns the number of rows inserted, which is logged.
          int lResult = lPstmt.executeUpdate();
          mPtLog.debug(lResult + "(s) Inserted sucessfully....");
		
    	}catch(Exception ex) {
    		mPtLog.fatal("Exception in checkBalance....",ex);
    		
    	}finally{
            PT_DatabaseUtil.mCloseResources(lPstmt, lConn);
    	}
    }
}
