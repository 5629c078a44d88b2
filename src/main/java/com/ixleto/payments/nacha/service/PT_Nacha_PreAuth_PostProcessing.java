/*
 * Completes a NACHA pre-authorisation work item by updating its row in NACHA_PREAUT_OPN, keyed by
 * work item id. postProcessing reads the row's START_DATE and compares it with the current time: a
 * future start sets the wait flag to "Y" and the auth status to "PENDING ACTIVATION"; otherwise
 * the wait flag becomes "N" and the work item's type decides which status columns change. Each
 * helper takes its own connection from PT_DatabaseUtil and closes it in finally, so the updates
 * run as separate statements. The update helpers log errors and return normally, whereas
 * getTxnDetails rethrows them as SQLException.
 */
package com.ixleto.payments.nacha.service;

import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.util.PT_DatabaseUtil;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.workflow.entity.WorkitemObject;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

/**
 * Post processing of NACHA pre-authorisation work items.
 */

public class PT_Nacha_PreAuth_PostProcessing {
	
	private static PT_Logger mPtLog = PT_Logger
			.getInstance(PT_Nacha_PreAuth_PostProcessing.class.getName());
	Connection lConn = null;

	static {

		mPtLog.debug("inside Static Method of  post processing of NACHA PREAUTH....");
		
	}

	/**
	 * Updates the wait flag and the statuses of the pre-authorisation
	 * depending on whether its start date lies in the future and on the
	 * product (register, modify or cancel) of the work item.
	 * 
	 * @param pWorkObj : Workobject in context, from which the work item id and product are obtained
	 * @throws SQLException 
	 */
	public void postProcessing(WorkitemObject pWorkObj) throws SQLException {
	    
		mPtLog.debug("inside postProcessing NACHA....");
		
		String lProductId = "";
		
		Date lStartDate = null;
		Date lCurrDate = null;
		
		boolean dateResult  = false;
		// Every query and update below is keyed by this work item id.
		BigDecimal lworkitemId = pWorkObj.getWId();
		// Returns null when no row matches; checkFutureDateTxn then catches the resulting
		// exception and returns false, so the item is handled as not future.
		lStartDate = getTxnDetails(lworkitemId, "START_DATE");
		lCurrDate = new Date();
		mPtLog.debug("NACHA START DATE...."+lStartDate);
		mPtLog.debug("NACHA END DATE........"+lCurrDate);
		// getDate yields a date at midnight, while lCurrDate carries the time of day. A start date
		// of today therefore compares as earlier and the item activates now, whereas a start date
		// of tomorrow counts as future.
		dateResult = checkFutureDateTxn(lStartDate, lCurrDate);
		mPtLog.debug("NACHA ..... DATE RESULT...."+dateResult);
		if (dateResult){
			
			updateWaitStatus(lworkitemId, "Y");
			updateAuthStatus( lworkitemId, "PENDING ACTIVATION");
			
		}
		else 
		{	
			updateWaitStatus(lworkitemId, "N");
			// The type id becomes a string and is compared case-insensitively with the product
			// constants; a type matching none of them only has its wait flag set to "N".
			lProductId = ""+pWorkObj.getItemTypeId();
			mPtLog.debug(lProductId);
			mPtLog.debug(PT_Constants.PRODUCT_ACH_PREAUTH_MODIFY);
			if (lProductId.equalsIgnoreCase(PT_Constants.PRODUCT_ACH_PREAUTH_MODIFY)){
				mPtLog.fatal("Inside Modify Operation.....");
				mPtLog.debug("Inside Modify Operation.....");
				// Modify changes only the pre-authorisation status, leaving the auth status as it
				// was.
				updateStatus( lworkitemId, "MODIFIED");
				
				}
			else if(lProductId.equalsIgnoreCase(PT_Constants.PRODUCT_ACH_PREAUTH_CANCEL)){
				mPtLog.fatal("Inside Cancel Operation.....");
				mPtLog.debug("Inside Cancel Operation.....");
				updateStatus( lworkitemId, "REVOKED");
				updateAuthStatus( lworkitemId, "INACTIVE");
				
				}
			else if(lProductId.equalsIgnoreCase(PT_Constants.PRODUCT_ACH_PREAUTH_REGISTER)){
				mPtLog.fatal("Inside Register Operation.....");
				mPtLog.debug("Inside Register Operation.....");
				updateStatus( lworkitemId, "REGISTERED");
				updateAuthStatus( lworkitemId, "ACTIVE");
				
				}
			
			}
		
	}
	
	
	// Reads the given date column of the pre-authorisation for the work item
	public Date getTxnDetails(BigDecimal wid,String column) throws SQLException{	

		   mPtLog.debug("NACHA .... inside GET TRANSACTION DETAILS METHOD...");
		   
		   String lTxnDataExistQry = null;
		  
		   PreparedStatement lPstmt = null;
		   ResultSet lRs = null;
		   Connection lCon = null;
		   Date lStartDate = null;
		   
		   try {
				
				lCon = PT_DatabaseUtil.mGetConnection();

				// A column name cannot be a bind parameter, so it is concatenated into the SQL;
				// callers must pass a fixed column name, here START_DATE.
				lTxnDataExistQry = "SELECT "+column+" FROM NACHA_PREAUT_OPN WHERE WORKITEMID=?";
				
				mPtLog.debug("getTxnDetails -->:"+lTxnDataExistQry+" workitem id:"+wid);
				lPstmt = lCon.prepareStatement(lTxnDataExistQry);
				lPstmt.setBigDecimal(1, wid);
				lRs = lPstmt.executeQuery();

				// If several rows share the work item id, the value from the last row read is
				// returned.
				while (lRs.next()) {
					
					lStartDate = lRs.getDate(1);
				}

			

			} catch (Exception Ex) {

				mPtLog.fatal("Exception", Ex);
				// Any failure is wrapped and rethrown after the finally block has closed the
				// statement, result set and connection.
				throw new SQLException(Ex);
			

			} finally {

				PT_DatabaseUtil.mCloseResources(lPstmt, lRs, lCon);
			}
		   
		   mPtLog.debug(lStartDate);

		   return lStartDate;
	   }
	
	// For future Date Preauth validation 
	
	public void updateWaitStatus(BigDecimal wid,String status) throws SQLException {
	
		mPtLog.debug("Inside updateWaitStatus.....");

		Connection lCon = null;
		PreparedStatement lPstmt = null;
		ResultSet lRs = null;
		String lStrSqlQuery = null;

		try {
			
			lCon = PT_DatabaseUtil.mGetConnection();

			// An update that matches no row raises no error, so a missing work item passes
			// silently.
			lStrSqlQuery = "UPDATE NACHA_PREAUT_OPN SET PARAM_WAITEXCEPTION=? WHERE WORKITEMID=?";
			
			mPtLog.debug("lRef Query: " + lStrSqlQuery);

			lPstmt = lCon.prepareStatement(lStrSqlQuery);
			lPstmt.setString(1, status);
			lPstmt.setBigDecimal(2, wid);
			mPtLog.debug(lPstmt.toString());
			lPstmt.executeUpdate();
			

		} catch (Exception Ex) {

			mPtLog.fatal("Exception", Ex);
			// The exception is logged and not rethrown despite the throws clause, so
			// postProcessing goes on with its next update.
			return;

		} finally {

			PT_DatabaseUtil.mCloseResources(lPstmt, lRs, lCon);
		}
	}
	
	// For updating auth Status
	
	public void updateAuthStatus(BigDecimal wid,String status) throws SQLException {
		
		mPtLog.debug("Inside updateAuthStatus.....");

		Connection lCon = null;
		PreparedStatement lPstmt = null;
		ResultSet lRs = null;
		String lStrSqlQuery = null;
		
		try {
			
			lCon = PT_DatabaseUtil.mGetConnection();

			// Set to "PENDING ACTIVATION", "ACTIVE" or "INACTIVE" by postProcessing.
			lStrSqlQuery = "UPDATE NACHA_PREAUT_OPN SET AUTH_STATUS=? WHERE WORKITEMID=?";
			
			mPtLog.debug("lRef Query: " + lStrSqlQuery);

			lPstmt = lCon.prepareStatement(lStrSqlQuery);
			lPstmt.setString(1, status);
			lPstmt.setBigDecimal(2, wid);
			mPtLog.debug(lPstmt.toString());
			lPstmt.executeUpdate();
			

		} catch (Exception Ex) {

			mPtLog.fatal("Exception", Ex);

			return;

		} finally {

			PT_DatabaseUtil.mCloseResources(lPstmt, lRs, lCon);
		}
	}
	
	// For updating the pre-authorisation status
	

	public void updateStatus(BigDecimal wid,String TXNstatus) throws SQLException {
		
		mPtLog.debug("Inside checkRef......");

		Connection lCon = null;
		PreparedStatement lPstmt = null;
		ResultSet lRs = null;
		String lStrSqlQuery = null;
		
		try {
			
			lCon = PT_DatabaseUtil.mGetConnection();
			
			// Set to "MODIFIED", "REVOKED" or "REGISTERED" depending on the product.
			lStrSqlQuery = "UPDATE NACHA_PREAUT_OPN SET NACHA_PREAUTH_STATUS=? WHERE WORKITEMID=?";
			
			mPtLog.debug("lRef Query: " + lStrSqlQuery);

			lPstmt = lCon.prepareStatement(lStrSqlQuery);
			lPstmt.setString(1, TXNstatus);
			lPstmt.setBigDecimal(2, wid);
			mPtLog.debug(lPstmt.toString());
			lPstmt.executeUpdate();

		} catch (Exception Ex) {

			mPtLog.fatal("Exception", Ex);

			return;

		} finally {

			PT_DatabaseUtil.mCloseResources(lPstmt, lRs, lCon);
		}
	}
	
    // For future Date Preauth validation: true if the start date lies after the requested date
	

	public static boolean checkFutureDateTxn(Date pStartDate, Date pReqDate) {
		mPtLog.debug("inside checkFutureDateTxn NACHA PREAUTH....");

		int dateCmp = -2;
		
		boolean lDateValidFlag = false;
		
		try {

				// Only a strictly later start date counts as future: equal dates give 0 and the
				// method returns false. A null start date throws here, is logged and also yields
				// false.
				dateCmp = pStartDate.compareTo(pReqDate);
					
				if (dateCmp > 0 ) {
					
					lDateValidFlag = true;
					
				} 
				mPtLog.debug("dateCmp checkFutureDateTxn:"+dateCmp);
				
				
			}catch (Exception ex) {

			mPtLog.fatal("Exception in  checkFutureDateTxn method", ex);
		}
		
		return lDateValidFlag;
	}
	
}
