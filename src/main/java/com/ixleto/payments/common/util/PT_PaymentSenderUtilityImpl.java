/*
 * Checks an incoming payment sender file for duplicates and runs its cumulative header checks as
 * the sender-stage implementation of PT_FileValidationUtilityImpl. Both duplicate checks run the
 * FILE_DUPLICATE_NONCMO103 query with message reference, customer ID and a day window on a
 * caller-supplied connection, and close only the statement and result set. cumulativeValidation
 * reads values the caller prepared in a wrapper map and records each failed check as an error
 * code. The error code, file status and error list are instance fields, so their values carry over
 * between calls on the same object.
 */
package com.ixleto.payments.common.util;

import com.ixleto.ipsh.common.IPSHUnitComposition;
import com.ixleto.ipsh.util.Utility;
import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.PT_Query;
import com.ixleto.payments.data.PT_StaticEntity_DS;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*
 * File validation utility for the payment sender: duplicate checks and cumulative validations.
 */
@SuppressWarnings({ "rawtypes", "unused" })
public class PT_PaymentSenderUtilityImpl extends PT_FileValidationUtilityImpl{
	/** Logger for PT_PaymentSenderUtilityImpl class */
	private static PT_Logger mPtLog = PT_Logger.getInstance(PT_PaymentSenderUtilityImpl.class
			.getName());
	// Shared state written by cumulativeValidation; lErrorCodeList is only ever appended to, so
	// errors from earlier calls on this instance stay in it.
	private String fileCreationDtTime= null;
	private String lParamVal = null;
	private String lStrErrCode = null;
	private String lFileStatus = null ;
	private List<String> lErrorCodeList = new ArrayList<String>();


	// Expects CONNECTION, FILE_REF_NUM and CUSTOMERID in the map. The day window comes from the
	// VALIDATE_DAYS solution parameter, and a value that does not parse as an integer raises
	// NumberFormatException, which is logged and rethrown. Returns true when the query yields at
	// least one row.
	@Override
	public boolean performDuplicateCheck(HashMap pDataMap) throws Exception {
		if (mPtLog.isDebugEnabled())
		{
			mPtLog.debug("Entering performDuplicateCheck" + pDataMap);
		}

		PreparedStatement   lPstmt = null;
		ResultSet           lResultSet = null;
		boolean             lDuplRes = false;
		Connection lConn = null;
		String lstFilename = null;
		String lCustomerID = null;
		String lMessageID = null;
		try{
			lConn = (Connection) pDataMap.get("CONNECTION");
			lMessageID = (String)pDataMap.get("FILE_REF_NUM");
			lCustomerID = (String)pDataMap.get("CUSTOMERID");
			lstFilename = (String)pDataMap.get("LAST_FILE_NAME");
			int lNoOfDays = Integer.parseInt(Utility.checkNull(PT_SolutionParam.getKeyValue(PT_Constants.VALIDATE_DAYS)));
			lPstmt = lConn.prepareStatement(PT_Query.FILE_DUPLICATE_NONCMO103);
			lPstmt.setString(1, lMessageID);
			lPstmt.setString(2, lCustomerID);
			lPstmt.setInt(3, lNoOfDays);
			lResultSet = lPstmt.executeQuery();
			if (lResultSet.next())
			{
				lDuplRes = true;;
			}

		} catch (Exception e) {
			mPtLog.fatal("Exception in performDuplicateCheck: ", e);
			throw e;
		} finally {
			PT_DatabaseUtil.mCloseResources(lResultSet);
			PT_DatabaseUtil.mCloseResources(lPstmt);
		}
		return lDuplRes;

	}








	// Same query as the map-based overload, but with the fixed DAYS_TO_VALIDATE window in place of
	// the configured parameter.
	@Override
	public boolean performDuplicateCheck(Connection lConn, String lMessageID,
			String lCustomerID, String lstFilename) throws Exception {
		mPtLog.debug("Entering performDuplicateCheck Override");
		PreparedStatement   lPstmt = null;
		ResultSet           lResultSet = null;
		boolean             lDuplRes = false;
		try{
			lPstmt = lConn.prepareStatement(PT_Query.FILE_DUPLICATE_NONCMO103);
			lPstmt.setString(1, lMessageID);
			lPstmt.setString(2, lCustomerID);
			lPstmt.setInt(3, PT_Constants.DAYS_TO_VALIDATE);
			lResultSet = lPstmt.executeQuery();
			if (lResultSet.next())
			{
				lDuplRes = true;;
			}

		} catch (Exception e) {
			mPtLog.fatal("Exception in performDuplicateCheck: ", e);
			throw e;
		} finally {
			PT_DatabaseUtil.mCloseResources(lResultSet);
			PT_DatabaseUtil.mCloseResources(lPstmt);
		}
		return lDuplRes;
	}










	// Each check runs only when VALIDATION_MAP holds its code as an Integer key. Returns an empty
	// map when nothing fails; otherwise ErrorCodeList, CumulativeCheck=true and ERROR_CODE, which
	// holds the last failure's code.
	@Override
	public HashMap<String, List<String>> cumulativeValidation(HashMap cumulativeMap)
			throws Exception {
		HashMap 		lDataMap			 = null;
		HashMap 		lvldtnMap = null;
		PT_FileValidation   	fileValObj		 = null;
		

		Connection lConn = null;
		BigDecimal lControlSum = null;
		boolean lCumulativeCheck = false ;
		HashMap cumulativeDtls = new HashMap();
		
		long    lTotalNoTxnFile  = 0;
		long lTotalTxnCount = 0;
		BigDecimal lControlSumCalc = new BigDecimal(0);
		mPtLog.debug("cumulativeValidation="+cumulativeMap);
		lDataMap = (HashMap)cumulativeMap.get("DATA_MAP");
		lvldtnMap = (HashMap)cumulativeMap.get("VALIDATION_MAP");
		fileValObj = (PT_FileValidation)cumulativeMap.get("FILE_VAL_OBJ");
		lConn = (Connection)cumulativeMap.get("CONNECTION");
			
		if(lDataMap.get(PT_Constants.CONTROL_SUM) != null){					
			lControlSum = new BigDecimal(lDataMap.get(PT_Constants.CONTROL_SUM).toString());					
		}

		// A null system parameter counts as a failure, as does a creation time that
		// fileCreationDtTmCheck rejects when given the parsed parameter.
		if(lvldtnMap.containsKey(Integer.parseInt(PT_Constants.FILECRDTM_CHCK))){
			fileCreationDtTime = lDataMap.get("DFD_PE_COM_FILE_CREATION_DATE").toString();
			lParamVal = PT_StaticEntity_DS.getSystemParamVal(PT_Constants.SYSTEM_PARAM_KEY, lConn);
			if(lParamVal == null || !fileValObj.fileCreationDtTmCheck(fileCreationDtTime,Integer.parseInt(lParamVal))) {
				lStrErrCode = PT_Constants.FILE_CR_DT_FAIL_DESC;
				lFileStatus = PT_Constants.FLBVFL;
				lErrorCodeList.add(lStrErrCode);	
				mPtLog.debug("File sent to Reject due to " + lStrErrCode);
				lCumulativeCheck = true;
				cumulativeDtls.put("ErrorCodeList", lErrorCodeList);
				cumulativeDtls.put("CumulativeCheck", lCumulativeCheck);
				cumulativeDtls.put("ERROR_CODE", lStrErrCode);
			}
		}

		// Runs if no error code is held yet or a check in this call has already failed, so within
		// one call failures pile up rather than stopping at the first.
		if(lvldtnMap.containsKey(Integer.parseInt(PT_Constants.CNTRLSUM_CHCK)) &&
				((lStrErrCode == null ) || lCumulativeCheck)){
			if(lControlSum != null) {
				boolean lControlSumFlag = false;
				lControlSumCalc = (BigDecimal) lDataMap.get("lControlSumCalc");
				// A computed sum of zero or less is never compared and counts as a mismatch; for
				// example, 0 against a declared 100 fails.
				if(lControlSumCalc.signum()>0) {
					lControlSumFlag = PT_FileValidation.controlSumValidation(lControlSumCalc, lControlSum);
				}
				if(!lControlSumFlag) {
					lStrErrCode = PT_Constants.CONTROL_SUM_ERR_DESC;
					lFileStatus = PT_Constants.FLBVFL;
					lErrorCodeList.add(lStrErrCode);
					lCumulativeCheck = true;
					cumulativeDtls.put("ErrorCodeList", lErrorCodeList);
					cumulativeDtls.put("CumulativeCheck", lCumulativeCheck);
					cumulativeDtls.put("ERROR_CODE", lStrErrCode);
				}

			}
		}

		if(lvldtnMap.containsKey(Integer.parseInt(PT_Constants.TOTLTXN_CHCK))){
			// Both counts are parsed before the gate below, so a missing or non-numeric value
			// throws even when the comparison would be skipped. A declared count of 10 against 9
			// counted transactions fails.
			lTotalTxnCount = Long.parseLong(lDataMap.get("DFD_PE_COM_TOTAL_TXN_COUNT").toString());
			lTotalNoTxnFile = Long.parseLong(lDataMap.get("lTotalNoTxnFile").toString());

			if((lStrErrCode == null ) || (lCumulativeCheck)){
				if(lTotalTxnCount != lTotalNoTxnFile){
					lStrErrCode = PT_Constants.TXN_COUNT_FAIL_ERR_DESC;
					lFileStatus = PT_Constants.FLBVFL;
					lErrorCodeList.add(lStrErrCode);    	  
					lCumulativeCheck = true;
					cumulativeDtls.put("ErrorCodeList", lErrorCodeList);
					cumulativeDtls.put("CumulativeCheck", lCumulativeCheck);
					cumulativeDtls.put("ERROR_CODE", lStrErrCode);	
				}
			}
		}		
		return cumulativeDtls;
	}


	// Returns null for any input.
	@Override
	public HashMap initiatingAuthoriseParty(IPSHUnitComposition composition,
			String pFileName) throws Exception {
		return null;
	}
}
