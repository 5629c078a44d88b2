/*
 * Decides whether a NACH OCT transaction can be recalled and, if so, which status it gets.
 * performBusinessValidations opens one connection and runs its checks in order on it: it looks up
 * the transaction row by reference number, checks that the product exists and that the stored
 * status is not terminal, and compares the execution date with the business date and tomorrow. It
 * then lets checkTxnTaskid map the item's current workflow task to "Recaled" or "Canceled". Any
 * failed check returns "FAIL" early. validateCutOff stands apart and uses a connection supplied by
 * the caller.
 */
package com.ixleto.payments.nach.oct.service;

import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.util.PT_DatabaseUtil;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.nach.mms.service.PT_NACHMMS_DataValidator;
import com.ixleto.payments.service.PT_DataValidator;
import com.ixleto.workflow.entity.WorkitemObject;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class PT_NACHOCT_RecallDataValidator {

	private static PT_Logger mPtLog = PT_Logger.getInstance(PT_NACHOCT_RecallDataValidator.class.getName());

	static {
		mPtLog.debug("inside Static Method of  PT_NACHOCT_RecallDataValidator....");
	}

	private static boolean isDebugEnabled = mPtLog.isDebugEnabled();

	public int mProdId = 0;
	public int mQueueId = 0;
	
	public PT_NACHMMS_DataValidator mPT_Mandate_DataValidatorObj = new PT_NACHMMS_DataValidator();

	
	/**
	 * Returns "FAIL", "Recaled" or "Canceled". A missing PRODUCT_ID fails on unboxing before the
	 * connection is opened. Inside the try, any exception is logged at debug level and the method
	 * returns the status set so far, which is null if none was set.
	 */
	public String performBusinessValidations(HashMap<String,Object> lTrxData) throws SQLException{

		mPtLog.debug("inside doPreprocessingValidations....");
		Connection lConn  = null;
		String lStatus = null;
		String lValidationStatus = null;
		Date lValueDate = null;
		Date lBusinessDate = null;
		Date lTempDate = null;
		int lProductId = 0;
	    lProductId = (Integer) lTrxData.get(PT_Constants.PRODUCT_ID);

		try {
			lConn = PT_DatabaseUtil.mGetConnection();

			Map lMstDet = getMasterDet(lTrxData,lConn);
			mPtLog.debug("Master details :::" + lMstDet);
			
			// An empty map means no NACH_OCT row matched the reference number.
			if(lMstDet.isEmpty()) {
				lValidationStatus= "FAIL";
				return lValidationStatus;
			}
			
			boolean isValidParam = checkSchemeParameter(lProductId,lConn);
			mPtLog.debug("Value in checkSchemeParameter:::"+isValidParam);
			
			if(!isValidParam) {
				lValidationStatus = "FAIL";
				return lValidationStatus;
			}
						
			lStatus = (String) lMstDet.get("STATUS");
			
			mPtLog.debug("lStatus:::" + lStatus);
			// A missing status becomes INACTIVE, which passes the terminal-status check below.
			if (lStatus == null) {
				lStatus = "INACTIVE";
			}
			
			// Terminal states, including an item that was already recalled, cannot be recalled
			// again.
			if ((lStatus.equals("Completed")) || (lStatus.equals("Canceled"))
					|| (lStatus.equals("Rejected")) || (lStatus.equals("Returned")) ||(lStatus.equals("Recaled"))) {
				lValidationStatus = "FAIL";
				return lValidationStatus;
			}
			
			lValueDate = (Date) lMstDet.get(PT_Constants.EXECUTION_DATE);
			
			mPtLog.debug("lValueDate::" + lValueDate);

	        WorkitemObject lWrkObj = (WorkitemObject) lTrxData.get(PT_Constants.WORKITEM_OBJECT);
	    	lBusinessDate = lWrkObj.getBusinessDate();
	     	if (lBusinessDate == null) {
	     		lBusinessDate = new Date();
	    	}
	     	
			mPtLog.debug("lBusinessDate::" + lBusinessDate);
			
		    lTempDate = new Date();
		    // The upper bound is tomorrow at the current time of day, taken from the system clock
		    // rather than from the business date.
		    Calendar lCl = Calendar.getInstance();
		    lCl.add(Calendar.DATE, 1);
		    
		    lTempDate=lCl.getTime();
			mPtLog.debug("lTempDate:::"+lTempDate);
		    
			// Example: with a business date of the 10th, an execution date of the 12th fails
			// because the business date is before it. An execution date of the 10th passes as long
			// as it is no later than this time tomorrow.
			if(lBusinessDate.before(lValueDate)||lValueDate.after(lTempDate)) {
				lValidationStatus = "FAIL";
				mPtLog.debug("lValidationStatus after all validations::"+lValidationStatus);
				return lValidationStatus;
			}
			mPtLog.debug("lValidationStatus after all validations::"+lValidationStatus);
			
			lValidationStatus = checkTxnTaskid(lMstDet,lConn);
			mPtLog.debug("lValidationStatus::"+lValidationStatus);
			
			return lValidationStatus;

		} catch (Exception e) {
			mPtLog.debug("Exception inside doProcessing::", e);
		} finally {
			PT_DatabaseUtil.mCloseResources(lConn);
		}
			
		return lValidationStatus;
	
		
	}
	/**
	 * Reads TASKID for the master row's work item. If several rows come back, the last one wins,
	 * and no row leaves 0, which maps to Canceled. A query error is logged and null is returned.
	 */
	private String checkTxnTaskid(Map pMstDet,Connection pConn) throws Exception{
		
		mPtLog.debug("inside checkTxnTaskid....");

		String lTxnDataExistQry = null;
		int lTaskId = 0;
		PreparedStatement lPstmt = null;
		ResultSet lRs = null;
		BigDecimal lWorkId = null;
		String lStatus = null;
		try {
			
			lWorkId = (BigDecimal) pMstDet.get(PT_Constants.WORKITEMID);
			mPtLog.debug("lProdId in getMasterDet:::" + lWorkId);

			lTxnDataExistQry = "SELECT TASKID FROM OW_WORKITEM_INSTANCE WHERE WORKITEMID=?";
			lPstmt = pConn.prepareStatement(lTxnDataExistQry);
			lPstmt.setBigDecimal(1, lWorkId);
			lRs = lPstmt.executeQuery();

			while (lRs.next()) {
				lTaskId = lRs.getInt("TASKID");
			}
			
			mPtLog.debug("lTaskId::"+lTaskId);
			
			// only items at these tasks count as recalled, all others as canceled
			if((lTaskId != 902 )&&(lTaskId != 1469) &&(lTaskId != 1090)&&(lTaskId != 1602)) {
				lStatus = "Canceled";
			}else {
				lStatus = "Recaled";
			}

		} catch (Exception ex) {
			mPtLog.fatal("Exception in getMasterDet method...", ex);

		} finally {
			PT_DatabaseUtil.mCloseResources(lRs);
			PT_DatabaseUtil.mCloseResources(lPstmt);
		}
		return lStatus;
	}
	
	/**
	 * True when at least one PE_PRODUCT row has this id. Query errors are logged and yield false,
	 * which the caller turns into FAIL.
	 */
	private boolean checkSchemeParameter(int pProductId,Connection pConn) throws Exception{
		
		mPtLog.debug("inside checkSchemeParameter.....");
		String lTxnDataExistQry = null;
		PreparedStatement lPstmt = null;
		ResultSet lRs = null;
		boolean isValid = false;
		try {
			
			mPtLog.debug("lProdId in checkSchemeParameter:::" + pProductId);

			lTxnDataExistQry = "SELECT PROD_NAME FROM PE_PRODUCT WHERE PROD_ID=?";
			lPstmt = pConn.prepareStatement(lTxnDataExistQry);
			lPstmt.setInt(1, pProductId);
			lRs = lPstmt.executeQuery();

			while (lRs.next()) {
				isValid = true;
			}

		} catch (Exception ex) {
			mPtLog.fatal("Exception in getMasterDet method...", ex);

		} finally {
			PT_DatabaseUtil.mCloseResources(lRs);
			PT_DatabaseUtil.mCloseResources(lPstmt);
		}
		return isValid;
		
	}
	
	/**
	 * Collects STATUS, the execution date and the work item id from NACH_OCT for the reference
	 * number. When several rows match, the last row's values are kept. If the query fails before
	 * the map is created, null is returned.
	 */
	private Map getMasterDet(HashMap pTrxData,Connection pConn) throws Exception{
		mPtLog.debug("inside getMasterDet....");

		String lTxnDataExistQry = null;
		String lTxnRefId = null;
		PreparedStatement lPstmt = null;
		ResultSet lRs = null;
		Map lMstdet = null;
		try {
			
			lTxnRefId = (String) pTrxData.get(PT_Constants.DFD_PE_DD_NACH_TXN_REF_NO);
			mPtLog.debug("lTxnRefId in getMasterDet:::" + lTxnRefId);

			lTxnDataExistQry = "SELECT STATUS,EXECUTION_DATE,WORKITEMID FROM NACH_OCT WHERE TRANSACTION_REF_NO=?";
			lPstmt = pConn.prepareStatement(lTxnDataExistQry);
			lPstmt.setString(1, lTxnRefId);
			lRs = lPstmt.executeQuery();
			lMstdet = new HashMap<>();
			while (lRs.next()) {
				lMstdet.put("STATUS", lRs.getString("STATUS"));
				lMstdet.put(PT_Constants.EXECUTION_DATE, lRs.getDate(PT_Constants.EXECUTION_DATE));
				lMstdet.put(PT_Constants.WORKITEMID, lRs.getBigDecimal(PT_Constants.WORKITEMID));
			}
			

		} catch (Exception ex) {
			mPtLog.fatal("Exception in getMasterDet method...", ex);
		} finally {
			PT_DatabaseUtil.mCloseResources(lRs);
			PT_DatabaseUtil.mCloseResources(lPstmt);
		}
		return lMstdet;
		
	}
	
	/**
	 * Returns true only when ALLOW_CUTOFF is Y, in any case, and mValidateCutOffTime reports
	 * SUCCESS. Any exception yields false. The connection belongs to the caller and is not closed
	 * here.
	 */
	public boolean validateCutOff(HashMap pFieldData, Connection lConn) {

		String lAllowCuttoff = null;
		boolean lIsCutOff = false;
		try {

			HashMap lProdParamsMap = PT_NACHOCT_DataValidator.getProductParams(pFieldData,
					lConn);

			mPtLog.debug("lProdParamsMap ::" + lProdParamsMap);

			lAllowCuttoff = (String) lProdParamsMap.get("ALLOW_CUTOFF");
			mPtLog.debug("lAllowCuttoff ::" + lAllowCuttoff);
			PT_DataValidator lDataValObj = null;
			if ("Y".equalsIgnoreCase(lAllowCuttoff)) {
				lDataValObj = new PT_DataValidator();
				String lCutOffStatus = lDataValObj.mValidateCutOffTime(pFieldData);
				mPtLog.debug("lCutOffStatus ::" + lCutOffStatus);
				if ("SUCCESS".equalsIgnoreCase(lCutOffStatus)) {
					lIsCutOff = true;
				}
			}
		} catch (Exception e) {
			mPtLog.debug("Exception in validateCutOff", e);
		}

		return lIsCutOff;
	}

}
