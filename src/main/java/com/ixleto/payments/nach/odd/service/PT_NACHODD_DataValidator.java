/*
 * Runs the pre-processing checks for NACH outward direct debit transactions and builds their
 * accounting entry set. doDataValidations drives the flow: the debit account is checked first,
 * then the cut-off window if the product allows one, then the mandate, the value date against the
 * business date, and finally the AML screen. Each failed check leaves a reason in the shared
 * mErrorReasons map, so callers can read why a transaction was rejected. doAccounting separately
 * fills a fixed-shape input map and passes it to generateAccEntrySet. That method leaves its
 * output in the static mGeneratedGrdFldData, which every instance shares.
 */
package com.ixleto.payments.nach.odd.service;

import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.PT_Query;
import com.ixleto.payments.common.util.PT_DatabaseUtil;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.common.util.PT_Util;
import com.ixleto.payments.data.PT_StaticEntity_DS;
import com.ixleto.payments.service.PT_DataGenerator;
import com.ixleto.payments.service.PT_DataValidator;
import com.ixleto.payments.service.PT_DataValidatorFactory;
import com.ixleto.workflow.entity.Product_Entity;
import com.ixleto.workflow.entity.WorkitemObject;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

/**
 * This class will contain methods for data validation in preprocessing and
 * data enhancement.
 */
public class PT_NACHODD_DataValidator extends PT_DataValidator {

	private static PT_Logger mPtLog = PT_Logger
			.getInstance(PT_NACHODD_DataValidator.class.getName());

	public static Map<String, Object> mGeneratedFieldData;

	/**
	 * Holds the accounting entry set from the last generateAccEntrySet call. The field is static,
	 * so each call replaces what any earlier call on any instance left here.
	 */
	public static Map<String, List<Map<String, Object>>> mGeneratedGrdFldData;

	/**
	 * Opened at the start of doDataValidations and closed in its finally block. The other methods
	 * that query the database open and close their own local connections.
	 */
	Connection lConn = null;

	public Hashtable mTranParameters = null;

	String lException = PT_Constants.EXCEPTION_FALSE;

	String lReject = "F";

	/**
	 * Set from the DFD_PE_COM_DATE field by doDataValidations and again by mMandateVerification.
	 * mMandateVerification reads it for its start and end date comparisons.
	 */
	Date lValueDate = null;

	/**
	 * Reject reasons for the current transaction. Most failures use the single key
	 * DFD_PE_DD_MND_REJECT_REASON, so a later failure overwrites an earlier reason. A cut-off
	 * failure uses its own CUTOFFTIMEFAIL key. Nothing in this class clears the map, so reasons
	 * build up across calls on the same instance.
	 */
	HashMap mErrorReasons = new HashMap();

	/**
	 * This method checks if cut off time is applicable for the product by a
	 * database check. Returns "true" if cut off time is applicable else
	 * "false".
	 * 
	 * @param pFieldData
	 *            field data for transaction
	 * @return "true" if cut off time holds else "false"
	 * @throws Exception
	 */
	@Override
	public String mIsCutOffTimeApplicable(Map<String, Object> pFieldData)
			throws Exception {
		String lResult = "true";
		// The same field is read both as a Date and through its toString(), which is parsed as
		// yyyy-MM-dd. The two match only when the stored value has no time-of-day part, because
		// the parse yields midnight in the default zone.
		Date lValueDate = (Date) pFieldData.get(PT_Constants.DFD_PE_COM_DATE);
		String lBusinessDateStr = pFieldData.get(PT_Constants.DFD_PE_COM_DATE)
				.toString();
		DateFormat lDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date lBusinessDateInDate = lDateFormat.parse(lBusinessDateStr);
		// If the value date is not exactly the business date, no cut-off check is wanted and the
		// caller skips mValidateCutOffTime.
		if (!lValueDate.equals(lBusinessDateInDate)) {
			return "false";
		}
		Map<String, Object> lSearchCond = new TreeMap<String, Object>();
		String lProdDesc = null;
		Map<String, Object> lProdDet = null;
		String lIsCutOffTmAppl = null;
		// The argument is only the fallback: a null goes in, and null comes back when the query
		// returns no rows.
		lIsCutOffTmAppl=getIsCutOffTmApplicable(lIsCutOffTmAppl);


		 // Cut-off applies only when the product's ALLOW_CUTOFF column equals the CHECKBOXVALSTAT
		 // constant. Any other value, including null, gives "false".
		 if (lIsCutOffTmAppl != null && lIsCutOffTmAppl.equals(PT_Constants.CHECKBOXVALSTAT)) {
		mPtLog.debug("Result in mIsCutOffTimeApplicable"+lResult  );
			return lResult;
		}
		else
		{
			return "false";
		}
	}

	public String getIsCutOffTmApplicable(String lIsCutOffTmAppl) throws Exception {
		Connection lConn = null;
		lConn = PT_DatabaseUtil.mGetConnection();
		PreparedStatement lPstmt = null;
		// The product row is selected by fixed literal keys, so this result does not depend on the
		// transaction being validated.
		String strQuery = "select * from PE_PRODUCT where PROD_ID=279384831 and COUNTRY_CODE='IN' and ENTITY_ID=2";
		ResultSet lRs = null;
		try {
			lPstmt = lConn.prepareStatement(strQuery);
			lRs = lPstmt.executeQuery();
			if (lRs != null) {
				// With several matching rows, the ALLOW_CUTOFF value of the last row read is
				// returned.
				while (lRs.next()) {
					lIsCutOffTmAppl = lRs.getString("ALLOW_CUTOFF");
				}
			}

		} catch (Exception e) {
			// A query failure is only logged. The method then returns whatever was read before the
			// failure, or the null passed in.
			mPtLog.debug("Exception in getIsCutOffTmApplicable..", e);
		} finally {
			PT_DatabaseUtil.mCloseResources(lPstmt, lRs, lConn);
		}
		mPtLog.debug("lIsCutOffTmAppl is cut of applicable.."
				+ lIsCutOffTmAppl);
		return lIsCutOffTmAppl;
	}
	

	/**
	 * This method compares the cut off time for that corresponding product and
	 * transfer currency with the server time. If the server time is less or
	 * equal to the cut off time, then method returns "SUCCESS" else
	 * PT_Constants.CUTOFFTIMEFAIL.
	 * 
	 * @param pFieldData
	 *            field data for transaction
	 * @return "SUCCESS" if server time is less or equal to cut off time else
	 *         PT_Constants.CUTOFFTIMEFAIL
	 * @throws Exception
	 */
	@Override
	public String mValidateCutOffTime(Map<String, Object> pFieldData)
			throws Exception {
		String lResultCutOffTime = null;
		String lServerTimeZone = null;
		String lBeneCountry = null;
		String lTrfCcy = null;
		Map<String, Object> lSearchCond = new TreeMap<String, Object>();
		Map<String, String> lOperators = new TreeMap<String, String>();
		Map<String, String> lAndOrOperator = new TreeMap<String, String>();
		Product_Entity lProdEntity = null;
		String lProdDesc = null;
		List<Map<String, Object>> lGridRecords = null;
		String lBeneCountryMaster = null;
		String lTrfCcyMaster = null;
		String lCutOffStd = null;
		String lCutOffWeekEnd = null;
		String lFinalCutOffTime = null;
		String lTimeZoneMaster = null;
		int lCount = 0;
		int lGridRecordSize = 0;
		Timestamp lBusinessDate = null;
		long lTimeinMilli = 0;
		Date lBusinessDateInDate = null;
		String lBookingBranchCode = null;
		Map<String, Object> lBookingBranchDet = null;
		String lCalCode = null;
		String lSourceCode = null;
		String lBusinessDateStr = null;
		DateFormat lDtFormat = null;
		int lProductId = 0;
		String lTrxType = null;
		String lBeneBIC = null;
		String lCountryCode = null;
		String lTxnCountryCd = null;
		String lBusinessTimeStr =null;
		Timestamp lServerTime = null;

		try {
			lServerTimeZone = PT_Constants.SERVER_TIMEZONE;
			lBeneCountry = PT_Constants.IN;
			lTrfCcy = (String) pFieldData
					.get(PT_Constants.DFD_PE_COM_TXN_CURRENCY);
			lProdDesc = "NACH Outward Direct Debit_Initiate";
			lSearchCond.put("ENTITY_CODE", 2);
			lOperators.put("ENTITY_CODE", PT_Constants.ASSIGN_OPERATOR);
			lAndOrOperator.put("ENTITY_CODE", PT_Constants.AND_OPERATOR);
			lSearchCond.put("COUNTRY_CD", PT_Constants.IN);
			lOperators.put("COUNTRY_CD", PT_Constants.ASSIGN_OPERATOR);
			lAndOrOperator.put("COUNTRY_CD", PT_Constants.AND_OPERATOR);
			lSearchCond.put("SP_BASE_PRODUCT", ((Integer) pFieldData
					.get(PT_Constants.PRODUCT_ID)).toString());
			lOperators.put("SP_BASE_PRODUCT", PT_Constants.ASSIGN_OPERATOR);
			lAndOrOperator.put("SP_BASE_PRODUCT", PT_Constants.AND_OPERATOR);
	        lSearchCond.put("PD_PRODUCT_DESC", lProdDesc);
	        lOperators.put("PD_PRODUCT_DESC", PT_Constants.ASSIGN_OPERATOR);
	        lAndOrOperator.put("PD_PRODUCT_DESC", PT_Constants.AND_OPERATOR);
	        lSearchCond.put("SP_OPRATION", PT_Constants.PROD_OPERATION);
	        lOperators.put("SP_OPRATION", PT_Constants.ASSIGN_OPERATOR);
			lProductId=((Integer) pFieldData.get(PT_Constants.PRODUCT_ID)).intValue();
			lTrxType = "Domestic" ;
			// Fetches the cut-off grid rows for entity "2", country IN, this product, the fixed
			// product description, the product operation and the "Domestic" transaction type.
			lGridRecords = PT_StaticEntity_DS.mFetchCutOffDet("2", PT_Constants.IN, 
					((Integer) pFieldData.get(PT_Constants.PRODUCT_ID)).toString(),	lProdDesc, PT_Constants.PROD_OPERATION, lTrxType);
			mPtLog.debug("Grid Records inside mValidateCutOffTime"
					+ lGridRecords);
			if (lGridRecords != null && !lGridRecords.isEmpty()) {
				lGridRecordSize = lGridRecords.size();
				// First pass looks for a row whose currency matches the transaction currency and
				// whose beneficiary country is IN. lCount counts rows that miss. A break on a
				// match leaves lCount below the row count, which stops the later passes.
				for (Map<String, Object> lGridRecord : lGridRecords) {
					lTrfCcyMaster = (String) lGridRecord.get("SP_AUTH_CURR");
					lBeneCountryMaster = (String) lGridRecord
							.get("SP_BENE_COUNTRY_CD");
					if (lTrfCcyMaster != null
							&& lBeneCountryMaster != null
							&& lTrfCcyMaster.equals(lTrfCcy)
							&& lBeneCountry != null
							&& lBeneCountryMaster
									.equals(lBeneCountry)) {
						lCutOffStd = (String) lGridRecord
								.get("SP_COT_STAND");
						lCutOffWeekEnd = (String) lGridRecord
								.get("SP_COT_WEEKEND");
						lTimeZoneMaster = (String) lGridRecord
								.get("SP_TIME_ZONE");
						break;
					} else {
						lCount++;
					}
				}
				// Second pass runs only when every row missed the first pass. For example, with 3
				// rows and no exact match, lCount reaches 3 and is reset to 0. The pass then looks
				// for a currency match on a row with no beneficiary country.
				if (lCount == lGridRecordSize) {
					lCount = 0;
					for (Map<String, Object> lGridRecord : lGridRecords) {
						lTrfCcyMaster = (String) lGridRecord.get("SP_AUTH_CURR");
						lBeneCountryMaster = (String) lGridRecord
								.get("SP_BENE_COUNTRY_CD");
						if (lTrfCcyMaster != null
								&& lTrfCcyMaster
										.equals(lTrfCcy)
								&& lBeneCountryMaster == null) {
							lCutOffStd = (String) lGridRecord
									.get("SP_COT_STAND");
							lCutOffWeekEnd = (String) lGridRecord
									.get("SP_COT_WEEKEND");
							lTimeZoneMaster = (String) lGridRecord
									.get("SP_TIME_ZONE");
							break;
						} else {
							lCount++;
						}
					}
				}
				// Third pass runs only when every row also missed the second pass. It takes the
				// first row with neither currency nor country set, which acts as the catch-all
				// default.
				if (lCount == lGridRecordSize) {
					for (Map<String, Object> lGridRecord : lGridRecords) {
						lTrfCcyMaster = (String) lGridRecord.get("SP_AUTH_CURR");
						lBeneCountryMaster = (String) lGridRecord
								.get("SP_BENE_COUNTRY_CD");
						if (lTrfCcyMaster == null
										&& lBeneCountryMaster == null) {
							lCutOffStd = (String) lGridRecord
									.get("SP_COT_STAND");
							lCutOffWeekEnd = (String) lGridRecord
									.get("SP_COT_WEEKEND");
							lTimeZoneMaster = (String) lGridRecord
									.get("SP_TIME_ZONE");
							break;
						} 
					}
				}

			}
			mPtLog.debug("COT std inside mValidateCutOffTime" + lCutOffStd);
			mPtLog.debug("COT weekend inside mValidateCutOffTime"
					+ lCutOffWeekEnd);
			mPtLog.debug("Master Time Zone inside mValidateCutOffTime"
					+ lTimeZoneMaster);
			lBusinessDateStr = pFieldData.get(PT_Constants.DFD_PE_COM_DATE)
					.toString();
			lDtFormat = new SimpleDateFormat("yyyy-MM-dd");
			lBusinessDateInDate = lDtFormat
					.parse(lBusinessDateStr);
			
			lSourceCode = PT_Constants.DATA_ENTRY;
			
			mPtLog.debug("lCalCode Calender Code" + lCalCode);
			
			// Only the standard cut-off is compared below; the weekend value is just logged.
			lFinalCutOffTime = lCutOffStd;


			
			mPtLog.debug("lFinalCutOffTime==>" + lFinalCutOffTime);
			
			
			DateFormat lDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			lDateFormat.setTimeZone(TimeZone.getTimeZone(lServerTimeZone));
			// The current instant is rendered by Timestamp.toString() in the JVM default zone and
			// then parsed as if it were server-zone time. That parse reads only up to the seconds
			// and ignores the fractional part. Re-formatting it in the grid row's zone gives the
			// current wall-clock time there, provided the JVM default zone equals SERVER_TIMEZONE.
			long lCurrDateinMilSec = Calendar.getInstance().getTimeInMillis();
			lServerTime = new Timestamp(lCurrDateinMilSec);
			lBusinessTimeStr = lServerTime.toString();
			Date lBusinessDateParsed = lDateFormat.parse(lBusinessTimeStr);
			
			DateFormat lDateFormatToConv = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			lDateFormatToConv.setTimeZone(TimeZone.getTimeZone(lTimeZoneMaster));
			String lBusinessDateFormatted = lDateFormatToConv.format(lBusinessDateParsed);
			DateFormat lDateFormatToComp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// Parsing the zone-shifted text in the default zone keeps the same digits, so the HH
			// and mm extracted next are the hour and minute in the row's zone.
			Date lBusinessDateToComp = lDateFormatToComp.parse(lBusinessDateFormatted);
			
	        DateFormat lDateFormatInHr = new SimpleDateFormat("HH"); 
	        String lBusinessDateinHr = lDateFormatInHr.format(lBusinessDateToComp);
	       
	        DateFormat lDateFormatInMm = new SimpleDateFormat("mm"); 
	        String lBusinessDateinMm = lDateFormatInMm.format(lBusinessDateToComp);
	        
	        // The cut-off text is split on CUTOFFTIME_SEPARATOR; element 0 is read as hours and
	        // element 1 as minutes.
	        List<String>lCutOffTimeLst=PT_Util.mAddStringToList(lFinalCutOffTime, PT_Constants.CUTOFFTIME_SEPARATOR);
	        String lCutOffTimeinHrs=lCutOffTimeLst.get(0);
	        String lCutOffTimeinMm=lCutOffTimeLst.get(1);
	        
	        mPtLog.debug("lCutOffTimeLst Cut Off Time list.." + lCutOffTimeLst);
			mPtLog.debug("Buisness date hr inside mValidateCutOffTime"
					+ lBusinessDateinHr);
			mPtLog.debug("Buisness date mm inside mValidateCutOffTime"
					+ lBusinessDateinMm);
			mPtLog.debug("COT hr inside mValidateCutOffTime"
					+ lCutOffTimeinHrs);
			mPtLog.debug("COT mm inside mValidateCutOffTime"
					+ lCutOffTimeinMm);
	        
			  
	        // Hours are compared first, then minutes only when the hours are equal, and a time
	        // equal to the cut-off passes. For example, with a cut-off of hour 15 and minute 30:
	        // 15:30 and 14:59 give SUCCESS, while 15:31 and 16:00 fail. A failure also records
	        // ER_COTVAL_0001_001 in the inherited mErrorCodes, with the cut-off text and zone as
	        // its message.
	        if(Integer.valueOf(lBusinessDateinHr) > (Integer.valueOf(lCutOffTimeinHrs)))
		        {
		        	lResultCutOffTime = PT_Constants.CUTOFFTIMEFAIL;
		        	 mErrorCodes.put(PT_Constants.ER_COTVAL_0001_001, lFinalCutOffTime+" "+lTimeZoneMaster);
		        }
	        else if((Integer.valueOf(lBusinessDateinHr)) == (Integer.valueOf(lCutOffTimeinHrs)))
	        {
		        if((Integer.valueOf(lBusinessDateinMm)) > (Integer.valueOf(lCutOffTimeinMm)))
			        {
			        	lResultCutOffTime = PT_Constants.CUTOFFTIMEFAIL;
			        	mErrorCodes.put(PT_Constants.ER_COTVAL_0001_001, lFinalCutOffTime+" "+lTimeZoneMaster);
			        }
		        else
		        	lResultCutOffTime = "SUCCESS";
	        }
	        else 
	        {
	        	lResultCutOffTime = "SUCCESS";
	        }

			mPtLog.debug("Result in mValidateCutOffTime"
					+ lResultCutOffTime);
		} catch (Exception pEx) {
			// Any exception, for example when no grid row matched and the cut-off is null, is
			// logged and the method returns null.
			mPtLog.error("Exception:" + pEx);
		}
		return lResultCutOffTime;
	}
	
	/**
	 * Returns "FAIL" as soon as the account or mandate check fails. Otherwise the result comes
	 * from the mandate check, and a future value date or a suspicious AML status turns it into
	 * "FAIL". On an exception, the result reached so far is returned.
	 */
	protected String doDataValidations(WorkitemObject pWorkObj, HashMap pFieldData) throws Exception
	{

		mPtLog.fatal("inside preProcessingValidation of NACH ODD******");

		String lUmrnNo = null;
		boolean lFutDtChk = false;
		String lAmlStatus = null;
		String lValidatorResult = null;

		try {
			lConn = PT_DatabaseUtil.mGetConnection();
			BigDecimal lworkitemId = pWorkObj.getWId();
			int lProductId = pWorkObj.getItemTypeId();
			int lQueueId = pWorkObj.getQueueId();
			Date lBussinessDate = pWorkObj.getBusinessDate();
			// Without a business date on the work item, today's date with the current time of day
			// is used. That makes the future-date comparison work at millisecond level.
			if (lBussinessDate == null) {
				lBussinessDate = new java.sql.Date(
						new java.util.Date().getTime());
			}
			mPtLog.debug("lProductId:" + lProductId + " lworkitemId:"
					+ lworkitemId + " lQueueId:" + lQueueId);
			mPtLog.debug("pFieldData:" + pFieldData);

			if (!pFieldData.isEmpty()) {
				lUmrnNo = (String) pFieldData
						.get(PT_Constants.DFD_PE_COM_NACH_UMRN);
				mPtLog.debug("lUmrnNo:" + lUmrnNo);
			}
			// accountNoValidation returns null, not "FAIL", when its outcome matches no known
			// error code. A null result lets validation carry on.
			lValidatorResult = accountNoValidation(pFieldData);
			if (lValidatorResult != null
					&& lValidatorResult
							.equalsIgnoreCase("FAIL")) {
				return lValidatorResult;
			}
			lValidatorResult = mIsCutOffTimeApplicable(pFieldData);
			mPtLog.debug("lValidatorResult after mIsCutOffTimeApplicable ::"
					+ lValidatorResult);

			// A cut-off failure is written only to mErrorReasons here. lValidatorResult is
			// replaced by the mandate check's result on the next step.
			if (!lValidatorResult.equalsIgnoreCase("false")) {
				lValidatorResult = mValidateCutOffTime(pFieldData);
				mPtLog.debug("lValidatorResult after mValidateCutOffTime ::"
						+ lValidatorResult);
				if (PT_Constants.CUTOFFTIMEFAIL
						.equalsIgnoreCase(lValidatorResult)) {
					mErrorReasons.put(PT_Constants.CUTOFFTIMEFAIL,
							PT_Constants.CUTOFFTIMEFAIL);
				}

			}
			lValidatorResult = mMandateVerification(lUmrnNo, pFieldData);
			if (lValidatorResult != null
					&& lValidatorResult
							.equalsIgnoreCase("FAIL")) {
				return lValidatorResult;
			}
			lValueDate = (Date) pFieldData
					.get(PT_Constants.DFD_PE_COM_DATE);
			// checkFutureDateTxn returns false both for a value date after the business date and
			// for a comparison that threw.
			lFutDtChk = checkFutureDateTxn(lValueDate, lBussinessDate);
			if (lFutDtChk == false) {
				lValidatorResult = "FAIL";
				mErrorReasons.put(PT_Constants.DFD_PE_DD_MND_REJECT_REASON,
						PT_Constants.FUTURE_DATED_TRXN);
			}
			lAmlStatus = checkAML(pFieldData);
			// The final branch leaves "SUCCESS" unchanged. Any result other than "SUCCESS" and a
			// non-suspicious AML status passes through as it was.
			if ("SUSPTRX".equals(lAmlStatus)) {
				lValidatorResult = "FAIL";
				mErrorReasons.put(PT_Constants.DFD_PE_DD_MND_REJECT_REASON,
						PT_Constants.AML_CHECK);
			} else if (lValidatorResult != null
					&& lValidatorResult
							.equalsIgnoreCase("SUCCESS")) {
				lValidatorResult = "SUCCESS";
			}
		} catch (Exception e) {
			mPtLog.fatal("Exception in preProcessingValidation method....", e);
			return lValidatorResult;
		} finally {
			PT_DatabaseUtil.mCloseResources(lConn);
		}
		return lValidatorResult;
	}

	/**
	 * Delegates to a fresh PT_DataValidator and maps its error codes to reject reasons. Returns
	 * "SUCCESS", "FAIL", or null when validation failed without a recognised code or an exception
	 * was caught.
	 */
	public String accountNoValidation(HashMap pFieldData) {

		PT_DataValidator lPtDataValidate = null;
		String lValidateAccRes = null;
		String lAccNo = null;
		String lTrCcy = null;
		String lInValidCcy = null;
		String lAccClosedStatus = null;
		String lAccBlckMsg = null;
		String lAccActMsg = null;
		String lValidatorResult = null;
		Date lValueDate = null;
		Map lErrorCodemap = null;
		String lValidAccNo = null;

		try {
			lPtDataValidate = new PT_DataValidator();
			mPtLog.debug("Inside accountNoValidation::::" + pFieldData);

			lAccNo = (String) pFieldData
					.get(PT_Constants.TXN_DEBIT_ACCOUNT);
			lValueDate = (Date) pFieldData
					.get(PT_Constants.DFD_PE_COM_DATE);
			lTrCcy = (String) pFieldData
					.get(PT_Constants.DFD_PE_COM_TXN_CURRENCY);
			int lProductId = (Integer) pFieldData
					.get(PT_Constants.PRODUCT_ID);

			mPtLog.debug("AccNo:" + lAccNo + " TR CCy:" + lTrCcy
					+ " lValueDate:" + lValueDate + " lProductId"
					+ lProductId);

			// The transaction currency is passed for both currency arguments, and DB_ACCT_FLAG
			// marks this as the debit account.
			lValidateAccRes = lPtDataValidate.mValidateCustomerAcct(lAccNo,
					lTrCcy, lTrCcy, lValueDate, lProductId,
					PT_Constants.DB_ACCT_FLAG);

			mPtLog.fatal("lValidateAccRes in preProcessing:::"
					+ lValidateAccRes);
			if (lValidateAccRes != null
					&& !(lValidateAccRes.equalsIgnoreCase("SUCCESS"))) {

				mPtLog.debug("Error Message is not null. lValidateAccRes:  "
						+ lValidateAccRes);
				// The error codes are read from the helper instance's own mErrorCodes, not from
				// this object's.
				lErrorCodemap = lPtDataValidate.mErrorCodes;
				mPtLog.debug("Error Codes in lErrorCodemap:  " + lErrorCodemap);
				lValidAccNo = (String) lErrorCodemap
						.get(PT_Constants.ER_ACCVAL_0001_001);
				// For invalid account, invalid currency and closed account, the code counts only
				// when present with an empty-string message. For blocked or inactive (codes 004
				// and 002), it counts only when the message is non-empty.
				if (lValidAccNo != null && lValidAccNo.equals("")) {
					mPtLog.debug("Invalid Acc No ... ");
					lValidatorResult = "FAIL";
					// Every failure branch writes the same reason key. When several codes are
					// present, the last match wins, so blocked beats closed, closed beats
					// currency, and currency beats account number.
					mErrorReasons.put(
							PT_Constants.DFD_PE_DD_MND_REJECT_REASON,
							PT_Constants.INVALID_ACC_NO);
				}
				lInValidCcy = (String) lErrorCodemap
						.get(PT_Constants.ER_ACCVAL_0001_010);
				if (lInValidCcy != null && lInValidCcy.equals("")) {
					mPtLog.debug("Invalid Currency ... ");
					mPtLog.debug("Error Code lInValidCcy : " + lInValidCcy);
					lValidatorResult = "FAIL";
					mErrorReasons.put(
							PT_Constants.DFD_PE_DD_MND_REJECT_REASON,
							PT_Constants.INV_CURR);

				}
				lAccClosedStatus = (String) lErrorCodemap
						.get(PT_Constants.ER_ACCVAL_0001_006);
				if (lAccClosedStatus != null && lAccClosedStatus.equals("")) {
					mPtLog.debug("Account Closed .... ");
					mPtLog.debug("Error Code account closed : "
							+ lAccClosedStatus);
					lValidatorResult = "FAIL";
					mErrorReasons.put(
							PT_Constants.DFD_PE_DD_MND_REJECT_REASON,
							PT_Constants.ACC_CLOSED);

				}
				lAccBlckMsg = (String) lErrorCodemap
						.get(PT_Constants.ER_ACCVAL_0001_004);
				lAccActMsg = (String) lErrorCodemap
						.get(PT_Constants.ER_ACCVAL_0001_002);
				if ((lAccBlckMsg != null && !lAccBlckMsg.equals(""))
						|| (lAccActMsg != null && !lAccActMsg.equals(""))) {
					mPtLog.debug("Account Blocked .... ");
					mPtLog.debug("Error Code account blocked : " + lAccBlckMsg);
					lValidatorResult = "FAIL";
					mErrorReasons.put(
							PT_Constants.DFD_PE_DD_MND_REJECT_REASON,
							PT_Constants.ACC_BLOCKED);

				}

			} else {
				// A null result from mValidateCustomerAcct reaches this branch. The resulting
				// exception is caught below and null is returned.
				if (lValidateAccRes.equalsIgnoreCase("SUCCESS"))
					lValidatorResult = "SUCCESS";
			}
			mPtLog.debug(" inside doValidateCustAcc method Result is : "
					+ lValidatorResult);
		} catch (Exception ex) {
			mPtLog.fatal("Exception in doValidateCustAcc:::", ex);
			return lValidatorResult;
		}
		return lValidatorResult;
	}

	/**
	 * This method verifies mandate details and also checks the transaction date
	 * is within the mandate validity.
	 * 
	 * @param pUmrn
	 *            UMRN value
	 * @param pFieldData
	 *            containing bank identifier, debit bank account number
	 * @return status of mandate verification
	 * @throws Exception
	 */
	public String mMandateVerification(String pUmrn, Map pFieldData)
			throws Exception {
		String lTxnDataExistQry = null;
		PreparedStatement lPstmt = null;
		ResultSet lRs = null;
		String lMndStatus = null;
		String lDrAccNo = null;
		List lMandateDet = null;
		String lCreditBkIdent = null;
		Connection lConn = null;
		String lValidateMandate = null;
		String lAmountType = null;
		Double lTrxAmount = new Double(0);
		Double lmandateAmount = new Double(0);
		int lAmountDiff = 0;
		int lDateCmp = 1;
		int lStartDtCmp = 1;
		Date lStartDate = null;
		Date lEndDate = null;
		try {
			lMandateDet = new ArrayList();
			lConn = PT_DatabaseUtil.mGetConnection();
			lValueDate = (Date) pFieldData
					.get(PT_Constants.DFD_PE_COM_DATE);
			lTxnDataExistQry = PT_Query.GET_MND_CR_DET;
			lPstmt = lConn.prepareStatement(lTxnDataExistQry);
			lPstmt.setString(1, pUmrn);
			lRs = lPstmt.executeQuery();

			// Each mandate row adds eight values to one flat list in a fixed order. Positions 1,
			// 4, 5, 6 and 7 of the first row supply status, amount, amount type, start date and
			// end date.
			while (lRs.next()) {
				lMandateDet.add(lRs.getString(PT_Constants.UMRN));
				lMandateDet.add(lRs.getString(PT_Constants.MANDATE_STS));
				lMandateDet.add(lRs.getString(PT_Constants.DR_ACCT_NO));
				lMandateDet.add(lRs.getString(PT_Constants.SP_BANK_ID));
				lMandateDet.add(lRs.getDouble(PT_Constants.AMOUNT));
				lMandateDet.add(lRs.getString(PT_Constants.AMOUNT_TYPE));
				lMandateDet.add(lRs.getDate(PT_Constants.START_DATE));
				lMandateDet.add(lRs.getDate(PT_Constants.END_DATE));

			}
			mPtLog.debug("lUmrnDet......" + lMandateDet);

			if (!lMandateDet.isEmpty()) {
				lMndStatus = (String) lMandateDet.get(1);
				lmandateAmount = (Double) lMandateDet.get(4);
				lAmountType = (String) lMandateDet.get(5);
				lStartDate = (Date) lMandateDet.get(6);
				lEndDate = (Date) lMandateDet.get(7);
			}
			lDrAccNo = (String) pFieldData
					.get(PT_Constants.TXN_DEBIT_ACCOUNT);

			lCreditBkIdent = (String) pFieldData
					.get(PT_Constants.DFD_PE_COM_BANK_IDENTIFIER);

			// The transaction amount arrives in any type and is converted through its string form
			// to Double. It then goes through BigDecimal and back to double before being compared
			// with the mandate amount.
			Double lTempDoubleAmt = Double.valueOf(pFieldData.get(
					PT_Constants.DFD_PE_COM_TXN_AMOUNT).toString());
			BigDecimal lTempAmt = BigDecimal.valueOf(lTempDoubleAmt);
			lTrxAmount = lTempAmt.doubleValue();

			// Double.compareTo and Date.compareTo give -1, 0 or 1 here, which is what the == 1 and
			// == -1 tests below depend on.
			lAmountDiff = (lTrxAmount).compareTo(lmandateAmount);
			mPtLog.debug("lAmountDiff..." + lAmountDiff);
			// With no mandate rows the end date is null, this comparison throws, and the catch
			// block records "FAIL".
			lDateCmp = lValueDate.compareTo(lEndDate);
			mPtLog.debug("ValueDate From Screen..." + lValueDate);
			mPtLog.debug("EndDate Comparision..." + lDateCmp);

			lStartDtCmp = lValueDate.compareTo(lStartDate);
			mPtLog.debug("StartDate Comparision..." + lStartDtCmp);

			// contains() searches every value of every fetched row. The UMRN, bank identifier and
			// debit account must each appear somewhere in the list, not at a particular position.
			if (lMandateDet.contains(pUmrn)
					&& !lMndStatus.equalsIgnoreCase(PT_Constants.INACTIVE)
					&& lMandateDet.contains(lCreditBkIdent)
					&& lMandateDet.contains(lDrAccNo)) {
				// The checks form one else-if chain, so the first failing rule decides. "Fixed"
				// needs an exact amount match. "Maximum" fails only when the transaction exceeds
				// the mandate: with a mandate of 5000, 5000.01 fails and 4000 moves on to the date
				// checks.
				if ((lAmountType.equalsIgnoreCase("Fixed")) && (lAmountDiff != 0)) {
					mPtLog.debug("Inside Fixed");
					lValidateMandate = "FAIL";
					mErrorReasons.put(
							PT_Constants.DFD_PE_DD_MND_REJECT_REASON,
							PT_Constants.MANDATE_VERIFICATION_FAILED);
				} 
				else if ((lAmountType.equalsIgnoreCase("Maximum"))	&& ( lAmountDiff == 1)) {
				mPtLog.debug("Inside Maximum");
			lValidateMandate = "FAIL";
			mErrorReasons.put(
					PT_Constants.DFD_PE_DD_MND_REJECT_REASON,
					PT_Constants.MANDATE_VERIFICATION_FAILED);
		} 
				else if (lDateCmp == 1) {
					lValidateMandate = "FAIL";
					mErrorReasons.put(
							PT_Constants.DFD_PE_DD_MND_REJECT_REASON,
							PT_Constants.MANDATE_VERIFICATION_FAILED);
				}
				else if (lStartDtCmp == -1) {
					lValidateMandate = "FAIL";
					mErrorReasons.put(
							PT_Constants.DFD_PE_DD_MND_REJECT_REASON,
							PT_Constants.MANDATE_VERIFICATION_FAILED);
				} else {
					lValidateMandate = "SUCCESS";
				}

			} else {
				lValidateMandate = "FAIL";
				mErrorReasons
						.put(PT_Constants.DFD_PE_DD_MND_REJECT_REASON,
								PT_Constants.MANDATE_VERIFICATION_FAILED);
			}

		} catch (Exception e) {

			mPtLog.fatal("Exception in  mUmrnValidation method", e);
			// Any exception, including one from missing mandate data, is treated as a failed
			// verification with the standard reject reason.
			lValidateMandate = "FAIL";
			mErrorReasons.put(
					PT_Constants.DFD_PE_DD_MND_REJECT_REASON,
					PT_Constants.MANDATE_VERIFICATION_FAILED);
			return lValidateMandate;
		} finally {
			PT_DatabaseUtil.mCloseResources(lPstmt, lRs, lConn);

		}

		return lValidateMandate;

	}

	/**
	 * For a particular UMRN given by the user if the transaction Date is
	 * greater than the business date - which implies that the transaction
	 * entered by user is future dated. In such a case methos returns false.
	 * 
	 * @param pValueDate
	 *            value date of the transaction
	 * @param pBusinessDate
	 *            business date
	 * @return false if txn date is greater than business date else true
	 * @throws Exception
	 */
	private boolean checkFutureDateTxn(Date pValueDate, Date pBusinessDate)
			throws Exception {
		mPtLog.debug("inside checkFutureDateTxn NACH Mandate....");
		int dateCmp = 1;
		boolean lDateValidFlag = false;
		try {

			dateCmp = pValueDate.compareTo(pBusinessDate);
			// A value date on or before the business date is valid. A null value date throws, is
			// caught, and leaves the flag false.
			if (dateCmp == 0 || dateCmp == -1) {
				lDateValidFlag = true;
			}
			mPtLog.debug("dateCmp checkFutureDateTxn:" + dateCmp);

		} catch (Exception ex) {
			mPtLog.fatal("Exception in  checkFutureDateTxn method", ex);
		}

		return lDateValidFlag;
	}

	/**
	 * This Method will check whether a transaction is SUSPICIOU. If a
	 * transaction is SUSPICIOUS then it will return SUSPTRX.
	 * 
	 * @param pFieldData
	 *            expecting Map containing schedule data. This data will be
	 *            used for mCheckForSuspectTrx method.
	 * @return status : This is output of mCheckForSuspectTrx. SUSPTRX if
	 *         transaction is SUSPICIOUS
	 */
	public String checkAML(HashMap pFieldData) throws Exception {
		// The validator comes from the factory with FALSE_FLAG rather than being this instance.
		// The suspect-transaction check therefore runs on that separate object.
		PT_DataValidator lData = PT_DataValidatorFactory
				.mCreateDataValidator(PT_Constants.FALSE_FLAG);
		String lStatus = null;
		try {
			lStatus = lData.mCheckForSuspectTrx(pFieldData);
		} catch (Exception e) {
			mPtLog.fatal("Exception in CheckAML...", e);
			// An error during screening is treated as suspicious, so the transaction fails instead
			// of passing unchecked.
			lStatus = "SUSPTRX";
		}
		return lStatus;
	}
	
	/**
	 * This method checks the Bank identifier against the participant
	 * directory.
	 * 
	 * @param lBankIdentifier
	 *            Bank Identifier
	 * @return true if the Bank identifier is found in the participant
	 *         directory else false
	 * @throws Exception
	 */
	public boolean getNachDirectoryDet(String lBankIdentifier)
			throws Exception {
		boolean lIfscCode =  false;
		PreparedStatement lPstmt = null;
		Connection lConn = null;
		ResultSet lRs = null;
		String lQuery = null;

		try {
			lConn = PT_DatabaseUtil.mGetConnection();
			lQuery = PT_Query.GET_PARTCPT_DIR_DET;
			lPstmt = lConn.prepareStatement(lQuery);
			lPstmt.setString(1, lBankIdentifier);
			lRs = lPstmt.executeQuery();

			// Any returned row marks the identifier as found. A query error is ignored and leaves
			// the value false, unless rows had already been read.
			while (lRs.next()) 

				lIfscCode = true;
		

		} catch (Exception e) {
		

		} finally {
			PT_DatabaseUtil.mCloseResources(lPstmt, lRs, lConn);
		}
		
		return lIfscCode;

	}
	
	/**
	 * This method is supposed to generate the accounting entry set for the
	 * transaction.
	 * 
	 * @param pMap
	 *            Map containing field data of the transaction
	 * @throws Exception
	 */
	public void doAccounting(HashMap pMap, WorkitemObject pWorkItemObj, Connection pCon)
			throws Exception {
		mPtLog.debug("Inside doAccounting .." + pMap);
		String lDebitAccNo = null;
		String lProductCode = null;
		Object lAccObject = null;
		HashMap lAccAPIInput = null;
		int lProdId = 0;
		String lEntityID = null;
		Date lValuDate = null;
		String lCountryCode = null;
		String lDebitBkId = null;
		String lCreditBkId = null;
		

		try {
			mPtLog.debug("pMap...." + pMap);

			lProdId = pWorkItemObj.getItemTypeId();
			lEntityID = pWorkItemObj.getEntityId();
			lCountryCode = pWorkItemObj.getCountryCode();
			lProductCode = pWorkItemObj.getItemTypeLabel();
			lValuDate = (Date) pMap
					.get(PT_Constants.DFD_PE_COM_DATE);
			lDebitAccNo = (String) pMap
					.get(PT_Constants.TXN_DEBIT_ACCOUNT);

			mPtLog.debug("lProdId .." + lProdId + "  lProductCode.."
					+ lProductCode + "  lValuDate.." + lValuDate
					+ " lEntityID.." + lEntityID + "  lCountryCode.."
					+ lCountryCode + "  lDebitAccNo.." + lDebitAccNo);

			lAccAPIInput = new HashMap();

			lAccAPIInput.put(PT_Constants.TXN_DEBIT_ACCOUNT, pMap
					.get(PT_Constants.TXN_DEBIT_ACCOUNT));
			lAccAPIInput.put(PT_Constants.TXN_ENTITY_ID, 2);

			lAccAPIInput.put(PT_Constants.TXN_COUNTRY_CODE,
					PT_Constants.IN);

			lAccAPIInput.put(PT_Constants.PRODUCT_ROOT_KEY,
					PT_Constants.PRODUCT_ROOT);
			lAccAPIInput.put(PT_Constants.TXN_EXCHG_RATE, 1);
			
			
			lAccAPIInput.put(PT_Constants.PRODUCT_CODE, PT_Constants.NACH_ODD);

			lAccAPIInput.put(PT_Constants.TXN_DEBIT_AMOUNT, pMap
					.get(PT_Constants.DFD_PE_COM_TXN_AMOUNT));

			lAccAPIInput.put(PT_Constants.TXN_HOLDER_NAME, pMap
					.get(PT_Constants.DFD_PE_DD_MND_DB_BANK_NAME));

			// Only the transfer amount falls back to zero when the transaction amount is missing;
			// the debit amount entry stays null.
			if (pMap.get(PT_Constants.DFD_PE_COM_TXN_AMOUNT) == null) {
				lAccAPIInput.put(PT_Constants.TXN_TRANSFER_AMOUNT,
						new BigDecimal(0));
			} else {
				lAccAPIInput.put(PT_Constants.TXN_TRANSFER_AMOUNT, pMap
						.get(PT_Constants.DFD_PE_COM_TXN_AMOUNT));
			}

			lAccAPIInput.put(PT_Constants.TXN_BENE_ACC_NUM, pMap
					.get(PT_Constants.DFD_PE_DD_NACH_CR_ACCNO));
			lAccAPIInput.put(PT_Constants.TXN_BENE_NAME, pMap
					.get(PT_Constants.DFD_PE_DD_NACH_USER_NAME));
			lAccAPIInput.put(PT_Constants.TXN_DEBIT_CCY,
					PT_Constants.CURR_INR);

			lAccAPIInput.put(PT_Constants.TXN_TRANSFER_CCY,
					PT_Constants.CURR_INR);
			lAccAPIInput.put("MANUAL_TRX_FLAG", "false");

			lAccAPIInput.put(PT_Constants.SETT_DR_ACC_NO, pMap
					.get(PT_Constants.TXN_DEBIT_ACCOUNT));

			lAccAPIInput.put(PT_Constants.SETT_CR_ACC_NO, pMap
					.get(PT_Constants.DFD_PE_DD_NACH_CR_ACCNO));

			lAccAPIInput.put(PT_Constants.SETT_ACC_GRID,
					PT_Constants.SETT_ACC_GRID);
			lAccAPIInput.put(PT_Constants.DR_PARTY_ID,
					PT_Constants.ZERO);
			lAccAPIInput.put(PT_Constants.CR_PARTY_ID,
					PT_Constants.ZERO);
			lAccAPIInput.put(PT_Constants.TXN_BRANCH_CODE, "000467");
			lAccAPIInput.put(PT_Constants.ENTITY_CODE, lEntityID);
			lAccAPIInput.put(PT_Constants.PRODUCT_ID, lProdId);
			lAccAPIInput.put("COUNTRY_CODE", lCountryCode);
			lAccAPIInput.put(PT_Constants.OPERATION_CODE, lProductCode);
			lAccAPIInput.put(PT_Constants.BUSINESSDATE, lValuDate);

			lCreditBkId = (String) pMap
					.get(PT_Constants.DFD_PE_COM_BANK_IDENTIFIER);
			lDebitBkId = (String) pMap
					.get(PT_Constants.DFD_PE_DD_NACH_DR_BNK_IDNTFIER);
			mPtLog.debug("Debit Identifier..." + lDebitBkId
					+ "Credit Bank Id.." + lCreditBkId);

			// Equal debit and credit bank identifiers, ignoring case, mark the entry as
			// inter-branch. Both identifiers must be non-null for this.
			if (lCreditBkId != null
					&& lDebitBkId != null
					&& lCreditBkId
							.equalsIgnoreCase(lDebitBkId)) {

				mPtLog.debug("Inside InterBranch");
				lAccAPIInput
						.put("INTERBRANCH",
								PT_Constants.INTERBRANCH);
				lAccAPIInput.put(PT_Constants.SETT_DR_ACC_NO, pMap
						.get(PT_Constants.TXN_DEBIT_ACCOUNT));
			}

			Float lExchRate = Float.valueOf(1.0F);
			lAccAPIInput.put("ISAJAX", "FALSE");
			// ISAJAX and ACCAPITYPE are passed as fixed string values in the input map.
			lAccAPIInput.put("ACCAPITYPE",
					"FINDACCSET");
			mPtLog.debug("lAccAPIInput: " + lAccAPIInput);

			lAccObject = this.generateAccEntrySet(lAccAPIInput,
					pWorkItemObj);
			mPtLog.debug("lAccObject  after calling API::::" + lAccObject);

		} catch (Exception e) {
			mPtLog.debug("Exception in autoProcessing ..", e);

		}

	}
	
	/**
	 * This Method will generate the accounting entry set for the transaction.
	 * 
	 * @param pInputMap
	 *            expecting Map containing the data. The set of data
	 *            includes ENTITY CODE,PRODUCT ID, COUNTRY CODE, OPERATION,
	 *            DEBIT ACCOUNT NO,CREDIT ACCOUNT NO, VALUE DATE etc.
	 * @param pWorkObj
	 *            work item of the transaction
	 * @return Object of AccEntrySet
	 */
	public Object generateAccEntrySet(HashMap pInputMap,
			WorkitemObject pWorkObj) {
		Object lAccEntrySetObj = null;
		PT_DataGenerator lObjDataGenMap = null;
        // The shared map is replaced before generation, so after a failed generation it is left
        // empty, not holding the previous transaction's entries.
        mGeneratedGrdFldData = new HashMap();
		try {
			mPtLog.debug("Inside generateAccEntrySet ..Input Map : >>>"
					+ pInputMap.toString());
			lObjDataGenMap = new PT_DataGenerator();
			
			lAccEntrySetObj = lObjDataGenMap
					.mGenerateAccountingEntrySet(pInputMap);
			mPtLog.debug("lAccEntrySetObj in generateAccEntrySet "
					+ lAccEntrySetObj.toString());
			((Map) lAccEntrySetObj).remove("ERROR_CODE");
			((Map) lAccEntrySetObj).remove("ERROR_DESC");
			mPtLog.debug("lAccObject  after removing error Codes::::"
					+ lAccEntrySetObj);
			mGeneratedGrdFldData.putAll((Map) lAccEntrySetObj);
			mPtLog.debug("mGeneratedGrdFldData in generateAccEntrySet of OutwardDD ::: "
					+ mGeneratedGrdFldData.toString());
		} catch (Exception Ex) {
			// A null result from the generator fails on toString() above, is logged here, and null
			// is returned.
			mPtLog.debug(
					"Exception in generating accounting entry set ::: ",
					Ex);
		}
		return lAccEntrySetObj;
	}

	
	
}
