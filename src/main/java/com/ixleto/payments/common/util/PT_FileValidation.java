/*
 * Runs validation steps on an incoming payment file: a day-count window against today, a cut-off
 * time check built from the time stamp in the file name, a P or T flag read from the file name, a
 * company-id lookup by BIC, and a control-sum comparison. Each check wraps its work in a try block
 * that logs or prints exceptions and reports failure through its return value (false, null or an
 * empty map). cutOffTimeValidation builds a field map from the work item and the data map. It
 * passes that map to PT_DataValidator, first to ask whether a cut-off applies and then to validate
 * it. deriveCustomerId opens and closes its own connection.
 */
package com.ixleto.payments.common.util;

import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.PT_Query;
import com.ixleto.payments.service.PT_DataValidator;
import com.ixleto.workflow.entity.WorkitemObject;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class PT_FileValidation {

	private static PT_Logger mPtLog = PT_Logger
			.getInstance(PT_FileValidation.class.getName());

	/**
	 * Returns true when the day count that PT_Util reports between today and pDateFrmFileStr is at
	 * most pNumOfDaysAlw. An allowance of 2 accepts a count of 2 and rejects 3. A date string that
	 * fails to parse returns false.
	 */
	public boolean fileCreationDtTmCheck(String pDateFrmFileStr,
			int pNumOfDaysAlw) throws Exception {
		DateFormat lDateFormat = null;
		lDateFormat = new SimpleDateFormat(PT_Constants.DATE_FORMAT_yyyyMMdd);
		Date lCurrentDate = null;
		Date lDateFrmFile = null;
		// current date without time
		String lCurrentDateStr = null;
		boolean isFileDateChkValid = false;
		try {

			SimpleDateFormat lSimpleDateFormat = new SimpleDateFormat(
					PT_Constants.DATE_FORMAT_yyyyMMdd);
			// Formatting now and parsing it back with the same pattern drops any fields the
			// pattern does not carry before the day count is taken.
			lCurrentDateStr = lSimpleDateFormat.format(new Date());
			lCurrentDate = lDateFormat.parse(lCurrentDateStr);
			lDateFrmFile = lDateFormat.parse(pDateFrmFileStr);
			int lnumOfDaysBtwDates = PT_Util.mCalNoOfDaysBetweenDates(
					lCurrentDate, lDateFrmFile);
			if (lnumOfDaysBtwDates <= pNumOfDaysAlw) {
				isFileDateChkValid = true;
			} else {
				isFileDateChkValid = false;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return isFileDateChkValid;
	}// end of method fileCreationDtTmCheck

	/**
	 * Returns true when PT_DataValidator says the cut-off does not apply, or says it applies and
	 * mValidateCutOffTime answers SUCCESS. Any other answer, including null, gives false.
	 */
	public boolean cutOffTimeValidation(WorkitemObject lWorkitemObject,
			HashMap lDataMap) throws Exception {
		boolean isCutOffChkValid = false;
		PT_DataValidator lDataValidatorObj = null;
		String lCutOffStatus = null;
		String lIsCutOffAppl = null;
		String lDateStr = null;
		Date lDateParsed = null;
		Timestamp lBusinessDateTimeSt = null;
		try {

			Map<String, Object> lFieldData = new HashMap<String, Object>();
			DateFormat lDateFormat = new SimpleDateFormat(
					PT_Constants.DATE_FORMAT_yyyyMMdd);
			String lFileName = lDataMap.get(
					"DFD_PE_COM_FILE_NAME").toString();
			// The second dot-separated part of the file name must begin with twelve characters:
			// year (0-3), month (4-5), day (6-7), then hours and minutes (8-11). A name with fewer
			// parts or a shorter token throws, and the method returns false.
			String lFileDateTime = lFileName.split("\\.")[1];
			String lFileDate = lFileDateTime.substring(0, 12);
			String lYear = lFileDate.substring(0, 4);
			String lMonth = lFileDate.substring(4, 6);
			String lDate = lFileDate.substring(6, 8);

			// "1430" becomes "14", then CUTOFFTIME_SEPARATOR, then "30", and that value is stored
			// under FileTimeinHHMM.
			String lHHMM = lFileDate.substring(8, 12);
			lHHMM = lHHMM.substring(0, 2)
					+ PT_Constants.CUTOFFTIME_SEPARATOR
					+ lHHMM.substring(2, lHHMM.length());

			String lFinalDate = lYear + "-" + lMonth + "-" + lDate;
			mPtLog.debug("lFinalDate..." + lFinalDate);

			// The current time is written in the form java.sql.Timestamp.valueOf accepts, so it
			// converts directly into the business-date timestamp.
			lDateStr = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"))
					.format(new Date());

			mPtLog.debug("CutOff time lDateStr" + lDateStr);

			lDateParsed = lDateFormat.parse(lFinalDate);

			lBusinessDateTimeSt = java.sql.Timestamp.valueOf(lDateStr);

			lFieldData.put(PT_Constants.TXN_VALUE_DATE, lDateParsed);
			lFieldData.put(PT_Constants.BUSINESSDATE, lBusinessDateTimeSt);
			lFieldData.put(PT_Constants.TXN_COUNTRY_CODE,
					lWorkitemObject.getCountryCode());
			// Integer.parseInt throws on a non-numeric entity id, and the catch then makes the
			// result false.
			lFieldData.put(PT_Constants.TXN_ENTITY_ID,
					Integer.parseInt(lWorkitemObject.getEntityId()));
			lFieldData.put(PT_Constants.PRODUCT_ID,
					lWorkitemObject.getProductId());
			lFieldData.put(PT_Constants.TXN_BRANCH_CODE,"CA001");
			lFieldData.put(PT_Constants.TXN_COUNTRY,
					lWorkitemObject.getCountryCode());
			lFieldData.put(PT_Constants.TXN_TRANSFER_CCY, "CAD");
			lFieldData.put("FileTimeinHHMM", lHHMM);

			String lBicCode = (String) lDataMap
					.get("DFD_PE_COM_FWDG_AGT_BIC");

			lFieldData.put(PT_Constants.TXN_BIC, lBicCode);

			lDataValidatorObj = new PT_DataValidator();
			lIsCutOffAppl = lDataValidatorObj.mIsCutOffTimeApplicable(lFieldData);

			mPtLog.debug(lWorkitemObject
					+ "[lWorkitemObject lFieldData]" + lFieldData
					+ "\n lIsCutOffAppl:" + lIsCutOffAppl);

			if (lIsCutOffAppl != null
					&& "true".equalsIgnoreCase(lIsCutOffAppl)) {
				lCutOffStatus = lDataValidatorObj
						.mValidateCutOffTime(lFieldData);
				mPtLog.debug("lCutOffStatus cutoff applicable ::"
						+ lCutOffStatus);
				if (lCutOffStatus != null
						&& "SUCCESS"
								.equalsIgnoreCase(lCutOffStatus)) {
					isCutOffChkValid = true;
				} else {
					isCutOffChkValid = false;
				}
			} else if (lIsCutOffAppl != null
					&& "false".equalsIgnoreCase(lIsCutOffAppl)) {
				isCutOffChkValid = true;
				mPtLog.debug("cutoff not applicable ::" + lCutOffStatus);
			}

		}// end of try
		catch (Exception e) {
			mPtLog.fatal("Exception in method cutOffTimeValidation()", e);
			e.printStackTrace();
		}// end of catch
		return isCutOffChkValid;
	}// end of method cutOffTimeValidation

	
	/**
	 * Returns the fifth dot-separated part of pFileName, in its original case, when it is P or T
	 * in either case. Any other value, fewer than five parts, or a null name gives null.
	 */
	public String testFlagCheck(String pFileName) throws Exception {

		String fileflag = null;

		try {
			fileflag = pFileName.split("\\.")[4];

			if (fileflag.equalsIgnoreCase("P")
					|| fileflag.equalsIgnoreCase("T")) {
				mPtLog.debug(" [In method testFlagCheck()] " + fileflag);

			} else {
				fileflag = null;
			}

		}

		catch (Exception e) {

			mPtLog.fatal("Exception in method testFlagCheck()", e);
			e.printStackTrace();
		}

		return fileflag;

	}
	/**
	 * To derive Company Id based on BIC 
	 * 
	 * @param pBicCode
	 * @param lstFilename
	 * @return
	 */
	public static HashMap deriveCustomerId(String pBicCode,String lstFilename) {
		Connection lConn = null;
		PreparedStatement lCustPstmt = null;
		ResultSet lResult = null;
		String lCustQuery = null;
		HashMap lCustDetails = null;
		
		try{
			// The map is created before any step that can fail, so callers always get a map. It is
			// empty when nothing matched or an error was logged.
			lCustDetails=new HashMap();
			StringBuilder lSbTmpBic = new StringBuilder();
			lConn = PT_DatabaseUtil.mGetConnection();
			// For MT101 or CMO103 names (matched after upper-casing), a BIC that is 12 characters
			// once trimmed loses the ninth character of the value as given, so ABCDEFGHXIJK
			// becomes ABCDEFGHIJK. Pain001 names (matched as given) keep an 8- or 11-character BIC
			// unchanged. Any other case leaves the builder empty, so an empty string is bound.
			if((lstFilename.toUpperCase().contains(PT_Constants.MT101) || lstFilename.toUpperCase().contains(PT_Constants.CMO103)) && pBicCode.trim().length()==12){
				lSbTmpBic.append(pBicCode);
				lSbTmpBic.deleteCharAt(8);
			}//end of 12 character BIC, deleting the character at 9th position
			else
					if(lstFilename.contains(PT_Constants.PAIN001) && (pBicCode.trim().length()==8 || pBicCode.trim().length()==11)){
						lSbTmpBic.append(pBicCode);
			}//end to make 11/8 for pain001
			
			mPtLog.debug("lSbTmpBic....."+lSbTmpBic);
			lCustQuery=PT_Query.DERIVECUSTID;
			lCustPstmt = lConn.prepareStatement(lCustQuery);
			
			// The same BIC value fills all eight placeholders of DERIVECUSTID.
			lCustPstmt.setString(1, lSbTmpBic.toString());
			lCustPstmt.setString(2, lSbTmpBic.toString());
			lCustPstmt.setString(3, lSbTmpBic.toString());
			lCustPstmt.setString(4, lSbTmpBic.toString());
			lCustPstmt.setString(5, lSbTmpBic.toString());
			lCustPstmt.setString(6, lSbTmpBic.toString());
			lCustPstmt.setString(7, lSbTmpBic.toString());
			lCustPstmt.setString(8, lSbTmpBic.toString());
			
			lResult = lCustPstmt.executeQuery();
			// When several rows match, the last row's COMPANY_ID and FWD_AGT_BIC overwrite earlier
			// ones.
			while (lResult.next()) {
				lCustDetails.put(PT_Constants.COMPANY_ID, lResult.getString(PT_Constants.COMPANY_ID));
				lCustDetails.put(PT_Constants.FWD_AGT_BIC, lResult.getString(PT_Constants.FWD_AGT_BIC));
			}
			mPtLog.debug("lCustDetails...."+lCustDetails);
		}//end of try
		catch(Exception e){
			mPtLog.fatal("Exception in deriveCustomerId", e);		
		}//end of catch
		finally{
			try{
				PT_DatabaseUtil.mCloseResources(lCustPstmt, lResult, lConn);
			}
			catch(Exception e){
				mPtLog.fatal("Exception in finally of deriveCustomerId", e);
			}
			
		}//end of finally
		return lCustDetails;
	}//end of method deriveCustomerId
	
	/**
	 * Method to validate control sum
	 */

	
	public static boolean controlSumValidation(BigDecimal lControlSumCalc, BigDecimal lControlSum){
		
		boolean  controlSumVal=false;
		
			try {
				// The sums are compared as doubles, so scale does not matter: 10.0 and 10.00 count
				// as equal. A null argument throws inside the try, and the method returns false.
				int lSumvalue = (Double.valueOf(lControlSum.doubleValue())).compareTo(Double.valueOf(lControlSumCalc.doubleValue()));
				
				mPtLog.debug("before Calcu Value: lControlSumCalc: "+lControlSum.doubleValue()+" lControlSum: "+lControlSumCalc.doubleValue()
						+" lSumvalue: "+lSumvalue);
			
				if(lSumvalue!=0){
					
					controlSumVal=false;

					
				}else{
					
					controlSumVal=true;
				}
				
							
					
			} catch (Exception e) {
				mPtLog.fatal("Exception in controlSumValidation", e);						
			}
			
			
		
			return controlSumVal;
		
	}//end of controlSumValidation
	
}// end of class
