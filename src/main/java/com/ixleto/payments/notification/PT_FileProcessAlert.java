package com.ixleto.payments.notification;

import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.util.PT_DatabaseUtil;
import com.ixleto.payments.common.util.PT_JMSMessenger;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.workflow.tools.ICommunication;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;

/**
 * @see : This class is responsible to send file details for PAYDOMUP and DBLKPAY files to the alert queue
 */

public class PT_FileProcessAlert implements ICommunication {

	
	private static PT_Logger mLog =PT_Logger.getInstance(PT_FileProcessAlert.class.getName()); 
	
	/**
	 * Sends the reference number and format code of a PAYDOMUP or DBLKPAY file to the alert queue
	 * at priority 1. Every failure is logged and swallowed, so the caller never sees an exception.
	 */
	public void sendData(HashMap pMap) {
		mLog.debug("Inside sendData()"+pMap);
		PT_JMSMessenger lAlertObj=null;
		HashMap<String, Object> lMessageMap=null;
		String pQueueJNDI=null;
		
		int pPriority=1;
		try {

			pQueueJNDI = PT_Constants.POSPAY_QUEUE_JNDI;
			lMessageMap = new HashMap<String, Object>();
			
			// The id is looked up under "Workitemid" first, then under "workitemid".
			BigDecimal lWorkitemId	= (BigDecimal) pMap.get("Workitemid");
			if(lWorkitemId == null)
			{
				lWorkitemId	= (BigDecimal) pMap.get("workitemid");
			}
			
			mLog.debug("WorkITemID>>"+lWorkitemId);
			lMessageMap		= this.getDataForFile(lWorkitemId);
			// A null result means no matching file or a failed query; the thrown exception only
			// skips the send.
			if(lMessageMap == null)
				throw new Exception();
			lAlertObj = new PT_JMSMessenger();
			mLog.debug("Calling sendMsgToQueue() API");
			lAlertObj.sendMsgToQueue(lMessageMap, pQueueJNDI, pPriority);
		} catch (Exception e) {
			mLog.fatal("Alert Exception in executeLogic ::: ",e);
		}

	}
	
/**
 * This method fetches the file reference number and file format code of the given work item.
 * @param lWorkItemID work item id of the uploaded file
 * @return the message data, or null if no matching file is found
 */
	
	public HashMap getDataForFile(BigDecimal lWorkItemID)
	{
		PreparedStatement pstmt=null;
		ResultSet rs=null;
		Connection con=null;
		HashMap hmMessage=null;
		try {
		    // Uses its own connection, closed in the finally block.
		    con=	PT_DatabaseUtil.mGetConnection();
		    String sQuery="SELECT FILE_NAME, WORKITEMID, REFERENCE_NUM, FILEFORMAT_CD FROM PT_FILEUPLOAD_DETAILS WHERE WORKITEMID =?  AND FILEFORMAT_CD IN ('PAYDOMUP' ,'DBLKPAY')";
		    mLog.fatal("sQuery="+sQuery+"     lWorkITemID ="+lWorkItemID);
			pstmt=	con.prepareStatement(sQuery);
			pstmt.setBigDecimal(1,lWorkItemID);
			rs=pstmt.executeQuery();
			// With several matching rows the last one wins. Every message reports ERROR_CODE "0"
			// and ERROR_DESC "SUCCESS".
			while(rs.next())
			{
				hmMessage=new HashMap<String, Object>();
				hmMessage.put("FILE_REF_NO",rs.getString("REFERENCE_NUM"));
				hmMessage.put("FILEFORMAT_CD",rs.getString("FILEFORMAT_CD"));
				hmMessage.put("ERROR_CODE","0");
				hmMessage.put("ERROR_DESC","SUCCESS");
			}
		} catch (Exception e) {
			mLog.fatal(" Exception in insertTransactionRefForInterface", e);
		}
		finally
		{
			try 
			{
				PT_DatabaseUtil.mCloseResources(pstmt, rs, con);
			} catch (Exception e) {
				mLog.fatal(" Error while closing Connection", e);
			}
		}
		return hmMessage;
	}
	
}
