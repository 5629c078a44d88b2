/*
 * Runs the payment validation checks for one transaction. Each check reads a field map keyed by
 * PT_Constants names and looks up product, account, branch, calendar, cut-off, black-list and
 * customer-preference records through PT_BPSCacheAccessor and PT_StaticEntity_DS. Most checks
 * return a status string, either "SUCCESS" or a failure constant, and on failure add an error code
 * with its message parameter to the public mErrorCodes map, so a caller can run several checks on
 * one instance and read every collected error afterwards. mValidateProductSetDet also leaves the
 * product, account and branch data it looked up in public fields. The remaining methods cover
 * suspect-transaction screening, IBAN format checks, whether an IBAN check applies, BIC lookup in
 * the database and a check-digit generator.
 */
package com.ixleto.payments.service;

import com.ixleto.payments.sepa.utility.IBANValidator;
import com.ixleto.payments.sepa.utility.IBANValidatorImpl;
import com.ixleto.payments.api.PT_BPSCacheAccessor;
import com.ixleto.payments.api.integrator.PT_VigilIntegrator;
import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.util.PT_DatabaseUtil;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.common.util.PT_PatternGenerator;
import com.ixleto.payments.common.util.PT_Util;
import com.ixleto.payments.data.PT_StaticEntity_DS;
import com.ixleto.payments.data.PT_TrxUtil_DS;
import com.ixleto.payments.exception.PT_InsufficientInputException;
import com.ixleto.workflow.entity.Country_Entity;
import com.ixleto.workflow.entity.Product_Entity;
import com.ixleto.workflow.entity.Source_Entity;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Instances hold state: none of the methods shown clears mErrorCodes or resets the public detail
 * fields, so values and errors from one call stay visible to the next call on the same instance.
 */
public class PT_DataValidator {

	/**
	 * One logger for the class, shared by every instance.
	 */
	private static PT_Logger mPwLog = PT_Logger.getInstance(PT_DataValidator.class.getName());
	/**
	 * Read once when the class loads, so guarded debug blocks follow the level in force at that
	 * moment; several debug calls below are not guarded and go to the logger directly.
	 */
	private static boolean isDebugEnabled = mPwLog.isDebugEnabled();

	// Error codes hashmap
	public Map<String, String> mErrorCodes = new HashMap<String, String>();
	
	// Instance variables for every instance of this class to be used across methods

	public Map<String, Object> mProdDet = null;
	/**
	 * Account record for the debit account. It is filled only when the field data carries a
	 * non-empty debit account; otherwise it keeps whatever an earlier call on this instance
	 * stored, or null.
	 */
	public Map<String, Object> mAcctDet = null;

	/**
	 * Product description from the item-type cache; it is part of the product settings key and is
	 * the parameter of most product error codes.
	 */
	public String mProdDesc = null;
	/**
	 * Transfer currency and its ISO code, filled only when a currency check group is requested; a
	 * null ISO code means the currency has no ISO entry, and both currency checks are then
	 * skipped.
	 */
	public String mTrfCcy = null;
	public String mISOTrfCurrency = null;
	/**
	 * Product SI booking flag and the transaction's SI end date, set by the SIENDDATE group; the
	 * SI group overwrites the flag.
	 */
	public String mIsAllowedSIBooking = null;
	public Date mSIExecEndDate = null;

	/**
	 * Branch of the debit account, used as the key for the branch record whose local currency the
	 * currency check compares against.
	 */
	public String mAcctBranchCode = null;

	/**
	 * Branch lists parsed from the product settings. Each is assigned only when its product field
	 * is present, so a list from an earlier call can stay in place when the current product has
	 * none.
	 */
	public List<String> mAllowedBranchList = null;
	public List<String> mRestrictedBranchList = null;
	/**
	 * Booking branch from the field data; when present, its calendar drives the holiday check,
	 * otherwise the source system's calendar is used.
	 */
	public String mBookingBranchCode = null;

	/* This method performs the following functionalities
	 * 1. Fetching product details for validation of :
	 * Foreign currency, Cross currency, Value date, Online, SI allowed, Booking branch, SIExecEnd date 
	 * 2. Fetching account details
	 * 3. Fetching branch details
	 * 4. Validating booking branch
	 * 5. Checking Foreign currency, Cross currency payment
	 * 6. Checking value date 
	 * 7. Checking SI flag and SI exec end date
	 * Also, saving the errors faced 
	 */
	public String mValidateProductSetDet(Map<String, Object> pFieldData,
			List<String> pEntities) throws Exception {
		// pEntities chooses which check groups run: null runs the booking branch, currency, value
		// date, SI end date, rate type and registered payee groups, while EXECUTION and SI run
		// only when listed. The result starts null, and any failing group sets PRODVALFAIL and
		// carries on, so every error is collected. A null result at the end becomes SUCCESS. An
		// exception is logged and swallowed, so the caller then gets null or PRODVALFAIL,
		// depending on how far the checks got.
		Product_Entity lProdEntity = null;
		Map<String, Object> lBranchDet = null;
		Map<String, Object> lBookingBranchDet = null;
		String lResultProdVal = null;
		String lAllowedBranches = null;
		String lRestrictedBranches = null;
		String lIsAllowedFcyCurrTrf = null;
		String lIsAllowedCrossCurrTrf = null;
		String lIsAllowedHolidayBooking = null;
		String lIsAllowedBackValueDate = null;
		String lIsAllowedFutureDate = null;
		String lBranchLocalCcy = null;
		String lDebitAccount = null;
		String lAccountCcy = null;
		String lCalCode = null;
		String lCustId = null;

		List<Date> lHolidayList = null;

		Date lValueDate = null;
		Timestamp lBusinessDate = null;
		String lBusinessDateStr = null;
		Date lBusinessDateInDate = null;
		DateFormat lDateFormat = null;

		int lBackDateTerm = 0;
		int lFutureDateTerm = 0;

		int lDaysDiff = 0;

		String lSourceCode = null;

		String lRateType = null;
		String lProdRateType = null;

		Date lProdSIExecEndDate = null;

		Map<String, Object> lPrimaryKeyProd = new TreeMap<String, Object>();
		Map<String, Object> lPrimaryKeyAcc = new HashMap<String, Object>();
		Map<String, Object> lPrimaryKeyBranch = new HashMap<String, Object>();
		Map<String, Object> lPrimaryKeyRegBen = new TreeMap<String, Object>();
		String lExecutionVal = null;
		String lAllowRegPayee = null;
		Map<String, Object> lRegBenDet = null;
		String lRegBen = null;
		String lBeneId = null;
		List<Map<String, Object>> lCacheOutputListCust = null;
		Map<String, Object> lCacheOutputMapCust = null;
		Map<String, Object> lSearchCondFieldData = null;
		Map<String, String> lOperators = null;
		Map<String, String> lAndOrOperator = null;
		String lIsAllowedAllBr = null;

		try {
			
			// PART 1
			
			// Fetching Product details
			lProdEntity = PT_BPSCacheAccessor
					.mGetItemTypeCache((Integer) pFieldData
							.get(PT_Constants.PRODUCT_ID));
			
			mProdDesc = lProdEntity.getItemDescription();
			// The product settings key is entity id, country code, base product id and
			// description; the two ids arrive as Integer objects and are stored as strings.
			lPrimaryKeyProd.put(PT_Constants.ENTITY_CODE, ((Integer) pFieldData
					.get(PT_Constants.TXN_ENTITY_ID)).toString());
			lPrimaryKeyProd.put(PT_Constants.COUNTRY_CD,
					(String) pFieldData.get(PT_Constants.TXN_COUNTRY_CODE));
			lPrimaryKeyProd.put(PT_Constants.SP_BASE_PRODUCT,
					((Integer) pFieldData.get(PT_Constants.PRODUCT_ID))
							.toString());
			lPrimaryKeyProd.put(PT_Constants.PD_PRODUCT_DESC, mProdDesc);

			if (isDebugEnabled)
				mPwLog.debug("Primary Key Prod" + lPrimaryKeyProd);

			// Cached call to fetch Product details
			mProdDet = PT_BPSCacheAccessor.mAccessGetRecordByKey(
					PT_Constants.PRODUCT_PARAMETERS, lPrimaryKeyProd,
					"N");

			// Fetching account details
			lDebitAccount = (String) pFieldData
					.get(PT_Constants.TXN_DEBIT_ACCOUNT);

			// The account and branch lookups need a non-empty debit account. Without one,
			// lBranchDet stays null, so the branch local currency is null and only the
			// cross-currency branch of the currency check can fire.
			if (lDebitAccount != null && !lDebitAccount.equals("")) {

				lPrimaryKeyAcc.put(PT_Constants.ACC_ACCT_NO, lDebitAccount);

				if (isDebugEnabled)
					mPwLog.debug("Primary Key Acc" + lPrimaryKeyAcc);

				// Cached call to fetch account details
				mAcctDet = PT_BPSCacheAccessor.mAccessGetRecordByKey(
						PT_Constants.ACCOUNT, lPrimaryKeyAcc,
						"N");
				mAcctBranchCode = (String) mAcctDet
						.get(PT_Constants.ACC_BRANCH);

				lPrimaryKeyBranch.put(PT_Constants.BRANCH_CODE, mAcctBranchCode);

				if (isDebugEnabled)
					mPwLog.debug("Primary Key Acc Branch" + lPrimaryKeyBranch);

				// Cached call to fetch account branch details
				lBranchDet = PT_BPSCacheAccessor.mAccessGetRecordByKey(
						PT_Constants.ENTITYBRANCH, lPrimaryKeyBranch,
						"N");
			}

			// Fetching booking branch code, if present
			mBookingBranchCode = (String) pFieldData
					.get(PT_Constants.TXN_BRANCH_CODE);

			// The booking branch record is looked up by branch code alone; it supplies the
			// calendar code for the value date group.
			if (mBookingBranchCode != null) {
				Map<String, Object> lPrimaryKeyBkBranch = new HashMap<String, Object>();
				lPrimaryKeyBkBranch.put(PT_Constants.BRANCH_CODE,
						mBookingBranchCode);

				// Cached call to fetch booking branch details
				lBookingBranchDet = PT_BPSCacheAccessor.mAccessGetRecordByKey(
						PT_Constants.ENTITYBRANCH, lPrimaryKeyBkBranch,
						"N");
			}

			if (isDebugEnabled) {
				mPwLog.debug("Product Settings Cache output in mValidateProductSetDet"
						+ mProdDet);
				mPwLog.debug("Account Cache output in mValidateProductSetDet"
						+ mAcctDet);
				mPwLog.debug("Account Branch Cache output in mValidateProductSetDet"
						+ lBranchDet);
				mPwLog.debug("Booking Branch Cache output in mValidateProductSetDet"
						+ lBookingBranchDet);
			}
			
			// PART 2

			// Extracting the required values upon which further operations need to be performed.
			
			if (pEntities == null
					|| pEntities.contains("FOREIGNCURRENCYTRF")
					|| pEntities.contains("CROSSCURRENCYTRF")) {
				mTrfCcy = (String) pFieldData.get(PT_Constants.TXN_TRANSFER_CCY);
				mISOTrfCurrency = PT_StaticEntity_DS.mFetchISOCcy(mTrfCcy);

				if (isDebugEnabled) {
					mPwLog.debug("Trf Ccy--" + mTrfCcy);
					mPwLog.debug("ISO Trf Ccy--" + mISOTrfCurrency);
				}
			}
			
			// Booking branch validation
			
			// Checking the booking branch availability against the branches allowed/restricted.
			// 1. If branch is in restricted list - Error 
			// 2. If  branch is not in allowed list - Error
			
			if ((pEntities == null || pEntities
					.contains("BOOKINGBRANCH"))
					&& mBookingBranchCode != null) {
				lAllowedBranches = (String) mProdDet
						.get(PT_Constants.SCHM_BRANCH);
				lRestrictedBranches = (String) mProdDet
						.get(PT_Constants.SP_RESTRICT_BRANCH);
				lIsAllowedAllBr = (String) mProdDet.get("SP_ALLOW_BRANCH");

				if (lAllowedBranches != null) {
					mAllowedBranchList = PT_Util
							.mAddStringToList(lAllowedBranches,
									PT_Constants.MULTISELECTSEPARATE);
				}
				if (lRestrictedBranches != null) {
					mRestrictedBranchList = PT_Util.mAddStringToList(
							lRestrictedBranches,
							PT_Constants.MULTISELECTSEPARATE);
				}

				// The restricted list is tested first; an allowed list, when present, must contain
				// the branch. Example: allowed [B1, B2], no restricted list and booking branch B3
				// give ER_PRODSETT_0001_001 with "B3", the parameter delimiter and the product
				// description. With neither list defined, every branch passes.
				if ((mRestrictedBranchList != null && mRestrictedBranchList
						.contains(mBookingBranchCode))
						|| (mAllowedBranchList != null && !mAllowedBranchList
								.contains(mBookingBranchCode))) {
					lResultProdVal = PT_Constants.PRODVALFAIL;
					mErrorCodes.put(
							PT_Constants.ER_PRODSETT_0001_001,
							mBookingBranchCode
									+ PT_Constants.EXCEP_DESC_PARAM_DEL
									+ mProdDesc);
				}
			}
			
			// Check for foreign currency 
			
			// If local ccy is not equal to the transfer ccy 
			// And the transfer ccy has an ISO ccy
			// Then,
			// 1. Check if product allows foreign currency payment. If not, error
			// 2. Check if transfer ccy is same as account ccy. If not, check if 
			// 3. Cross currency payment allowed. If not, error
			
			if (pEntities == null
					|| pEntities.contains("FOREIGNCURRENCYTRF")
					|| pEntities.contains("CROSSCURRENCYTRF")) {
				// Branch local currency and account currency are null when no debit account was
				// given, and a null on either side disables the comparison that uses it.
				lBranchLocalCcy = lBranchDet != null ? (String) lBranchDet.get(PT_Constants.BRANCH_LOCAL_CCY) : null;
				lIsAllowedFcyCurrTrf = (String) mProdDet.get(PT_Constants.SP_FOREIGN_CURR);
				lAccountCcy = mAcctDet != null ? (String) mAcctDet.get(PT_Constants.ACC_CURRENCY) : null;
				lIsAllowedCrossCurrTrf = (String) mProdDet.get(PT_Constants.SP_CROSS_CURR);
				// Foreign case: the transfer currency differs from the account branch's local
				// currency, has an ISO code, and the FOREIGNCURRENCYTRF group is active. A product
				// without the foreign currency flag fails with 005. A product with it still fails
				// with 006 when the transfer currency also differs from the account currency and
				// cross currency is not allowed. Example: local EUR, account USD, transfer GBP,
				// foreign allowed and cross not allowed give 006.
				if (mTrfCcy != null && lBranchLocalCcy != null
						&& !(lBranchLocalCcy.equals(mTrfCcy))
						&& mISOTrfCurrency != null
						&& (pEntities == null || pEntities
								.contains("FOREIGNCURRENCYTRF"))) {
					if( lIsAllowedFcyCurrTrf != null && (lIsAllowedFcyCurrTrf.equals(PT_Constants.CHECKBOXVALSTAT))){
						if( mTrfCcy != null && lAccountCcy != null && !(lAccountCcy.equals(mTrfCcy)) && mISOTrfCurrency != null
								&& (pEntities == null
								|| pEntities.contains("CROSSCURRENCYTRF"))
								&& (lIsAllowedCrossCurrTrf == null || !lIsAllowedCrossCurrTrf.equals(PT_Constants.CHECKBOXVALSTAT))){
							lResultProdVal = PT_Constants.PRODVALFAIL;
							mErrorCodes.put(
									PT_Constants.ER_PRODSETT_0001_006,
									mProdDesc);
						}
					} else {
						lResultProdVal = PT_Constants.PRODVALFAIL;
						mErrorCodes.put(PT_Constants.ER_PRODSETT_0001_005,
								mProdDesc);
					}
				}else if( mTrfCcy != null && lAccountCcy != null && !(lAccountCcy.equals(mTrfCcy)) && mISOTrfCurrency != null
								&& (pEntities == null
								|| pEntities.contains("CROSSCURRENCYTRF"))
								&& (lIsAllowedCrossCurrTrf == null || !lIsAllowedCrossCurrTrf.equals(PT_Constants.CHECKBOXVALSTAT))){
					// Reached when the transfer is not foreign or the foreign group is not
					// requested; the cross currency rule still applies on its own. Example: local
					// GBP, account USD, transfer GBP and cross currency not allowed give 006.
					lResultProdVal = PT_Constants.PRODVALFAIL;
					mErrorCodes.put(
							PT_Constants.ER_PRODSETT_0001_006,
							mProdDesc);
				}
			}
			
			// Validate Value date 
			
			// If value date is not equal to the current date
			// 1. Check if product allows holiday booking. If not, error 
			// 2. If value date is in past, check : 
			// (a) if past date booking is allowed. If not, error 
			// (b) check no. of days allowed from valuedate for past date booking
			// 3. If value date is in future, check : 
			// (a) if future date booking is allowed. If not, error 
			
			if (pEntities == null || pEntities.contains("VALUEDATE")) {
				// This group needs both the value date and the business date in the field data;
				// the business date arrives as a Timestamp.
				lValueDate = (Date) pFieldData.get(PT_Constants.TXN_VALUE_DATE);
				lIsAllowedHolidayBooking = (String) mProdDet.get(PT_Constants.PT_ALLOW_HOLIDAY);

				lBusinessDate = (Timestamp) pFieldData.get(PT_Constants.BUSINESSDATE);
				lBusinessDateStr = lBusinessDate.toString();
				lDateFormat = new SimpleDateFormat("yyyy-MM-dd");
				// Timestamp.toString yields "yyyy-mm-dd hh:mm:ss.fffffffff", and parse reads only
				// the leading date. The business date therefore becomes midnight of that day in
				// the default time zone, and before, after and equals compare whole days as long
				// as the value date is also at midnight.
				lBusinessDateInDate = lDateFormat.parse(lBusinessDateStr);
				// An EXECUTION_KEY of "1" with listed entities turns a past or same-day value date
				// into ER_PRODSETT_0001_016 instead of the back value checks.
				lExecutionVal = (String) pFieldData.get("EXECUTION_KEY");
			    boolean lIsHoliday=false;
				if (isDebugEnabled)
					mPwLog.debug(lBusinessDateInDate);

				lIsAllowedBackValueDate = (String) mProdDet.get(PT_Constants.PT_ALLOW_BK_VL);
				
				// SCM_ALLOW_FUT_TERM1 is used as the back value day limit and SCM_ALLOW_FUT_TERM
				// as the future limit; an absent limit leaves 0, so any positive day difference
				// fails.
				if ((BigDecimal) mProdDet
						.get(PT_Constants.SCM_ALLOW_FUT_TERM1) != null)
					lBackDateTerm = ((BigDecimal) mProdDet
							.get(PT_Constants.SCM_ALLOW_FUT_TERM1)).intValue();
				
				lIsAllowedFutureDate = (String) mProdDet.get(PT_Constants.SCM_ALLOW_FUT);

				if ((BigDecimal) mProdDet
						.get(PT_Constants.SCM_ALLOW_FUT_TERM) != null)
					lFutureDateTerm = ((BigDecimal) mProdDet
							.get(PT_Constants.SCM_ALLOW_FUT_TERM)).intValue();

				// Calendar source is the booking branch record when a booking branch is given,
				// otherwise the source system's calendar code; the holiday list and the weekend
				// test both use this calendar.
				if (mBookingBranchCode != null) {
					lCalCode = (String) lBookingBranchDet
							.get(PT_Constants.CALENDAR_CODE);
					lHolidayList = PT_BPSCacheAccessor.mGetHolidayList(lCalCode);
				} else {
					lSourceCode = (String) pFieldData
							.get(PT_Constants.TXN_SOURCE_CODE);

					Source_Entity lSourceEntity = PT_BPSCacheAccessor
							.mGetSourceCache(lSourceCode);
					lCalCode = lSourceEntity.getCalendarCode();
					lHolidayList = PT_BPSCacheAccessor.mGetHolidayList(lCalCode);
				}
				
				// The weekend test here is on the value date, not the business date.
				boolean lIsWeekEnd=PT_BPSCacheAccessor.mIsDateWeekend(lCalCode, lValueDate);
				// Holiday error 007 needs a holiday or weekend value date, the holiday booking
				// flag unchecked, and a value date after the business date. With null pEntities
				// the direction is ignored, so a past or same-day holiday also fails.
				if (lHolidayList != null
						&& lValueDate != null
						&& (lValueDate.after(lBusinessDateInDate) || pEntities == null)
						&& lHolidayList.contains(lValueDate)
						&& (lIsAllowedHolidayBooking == null || !lIsAllowedHolidayBooking
								.equals(PT_Constants.CHECKBOXVALSTAT))) {
					lResultProdVal = PT_Constants.PRODVALFAIL;
					mErrorCodes.put(PT_Constants.ER_PRODSETT_0001_007, mProdDesc);
				}else if(lIsWeekEnd
						
						&& (lValueDate.after(lBusinessDateInDate) || pEntities == null)
						&&(lIsAllowedHolidayBooking == null || !lIsAllowedHolidayBooking
						.equals(PT_Constants.CHECKBOXVALSTAT)))
				{
					
					lResultProdVal = PT_Constants.PRODVALFAIL;
					mErrorCodes.put(PT_Constants.ER_PRODSETT_0001_007, mProdDesc);
					
				}
				mPwLog.debug("pEntities-----"+pEntities);
				mPwLog.debug("lHolidayList---"+lHolidayList);
				mPwLog.debug("lValueDate"+lValueDate);
				mPwLog.debug("lBusinessDateInDate--"+lBusinessDateInDate);
				mPwLog.debug("lIsWeekEnd--"+lIsWeekEnd);
				mPwLog.debug("lIsAllowedHolidayBooking--"+lIsAllowedHolidayBooking+"lIsAllowedHolidayBooking");
				mPwLog.debug("CHECKBOXVALSTAT--"+PT_Constants.CHECKBOXVALSTAT+"CHECKBOXVALSTAT");
				mPwLog.debug("mBookingBranchCode--"+mBookingBranchCode);
				mPwLog.debug("lCalCode---"+lCalCode);
				// lIsHoliday merges the holiday list and weekend tests; it is used only in the
				// future-date branch to suggest the next working day.
				if(lHolidayList.contains(lValueDate)||lIsWeekEnd){
					lIsHoliday=true;
				}
				mPwLog.debug("lIsHoliday---"+lIsHoliday);
				if(lHolidayList.contains(lValueDate)){
					mPwLog.debug("value in holiday---");
				}
				if(lHolidayList.isEmpty()){
					for (Date d : lHolidayList) {
						mPwLog.debug("Holiday Date--"+d); 
					}  
			}
				
				// Past value date without back value permission: with listed entities and
				// execution key "1" the result is 016 with no parameter, otherwise 008.
				if (lValueDate != null && lValueDate.before(lBusinessDateInDate)&& ( (lIsAllowedBackValueDate == null || !lIsAllowedBackValueDate
								.equals(PT_Constants.CHECKBOXVALSTAT)))) {
					if(pEntities!=null && (lExecutionVal!=null && lExecutionVal.equals("1"))){
						if(((lValueDate.before(lBusinessDateInDate) || lValueDate.equals(lBusinessDateInDate)) && lExecutionVal.equals("1")))
						{
							lResultProdVal = PT_Constants.PRODVALFAIL;
							mErrorCodes.put(PT_Constants.ER_PRODSETT_0001_016, null);
						}
					}else{
					lResultProdVal = PT_Constants.PRODVALFAIL;
					mErrorCodes.put(PT_Constants.ER_PRODSETT_0001_008,
							mProdDesc);
					}
				} else if (lValueDate != null
						&& lValueDate.before(lBusinessDateInDate)
						&& (lIsAllowedBackValueDate != null && lIsAllowedBackValueDate
								.equals(PT_Constants.CHECKBOXVALSTAT))) {
					// Past value date with back value permission: the execution key rule is the
					// same; otherwise the day count between the value date and the business date
					// is limited by the back value term.
					if(pEntities!=null && (lExecutionVal!=null && lExecutionVal.equals("1"))){
						if(((lValueDate.before(lBusinessDateInDate) || lValueDate.equals(lBusinessDateInDate)) && lExecutionVal.equals("1")))
						{
							lResultProdVal = PT_Constants.PRODVALFAIL;
							mErrorCodes.put(PT_Constants.ER_PRODSETT_0001_016, null);
						}
					}else{
						// The later date is passed first here and in the future branch, so the
						// helper always receives later, then earlier. With a term of 5 and a count
						// of 7, 009 is recorded with "5", the delimiter and the description.
						lDaysDiff = 
								PT_Util.mCalNoOfDaysBetweenDates(lBusinessDateInDate, lValueDate);
						if (lDaysDiff > lBackDateTerm) {
							lResultProdVal = PT_Constants.PRODVALFAIL;
							mErrorCodes.put(
									PT_Constants.ER_PRODSETT_0001_009,
									lBackDateTerm
											+ PT_Constants.EXCEP_DESC_PARAM_DEL
											+ mProdDesc);
						}
					}
				} else if (lValueDate != null && lValueDate.after(lBusinessDateInDate) && (lIsAllowedFutureDate == null || !lIsAllowedFutureDate
								.equals(PT_Constants.CHECKBOXVALSTAT))) {
					// A future value date fails with 010 when future booking is not allowed.
					lResultProdVal = PT_Constants.PRODVALFAIL;
					mErrorCodes.put(PT_Constants.ER_PRODSETT_0001_010,
							mProdDesc);
				} else if (lValueDate != null
						&& lValueDate.after(lBusinessDateInDate)
						&& (lIsAllowedFutureDate != null && lIsAllowedFutureDate
								.equals(PT_Constants.CHECKBOXVALSTAT))) {
					// Future dates within the term can still fail: with listed entities, a holiday
					// or weekend value date and holiday booking allowed, 015 is recorded with the
					// calendar's next working day in MANUALTRX_DATE_FORMAT. Example: term 10,
					// count 3 and a value date on a weekend give 015 with the following working
					// day.
					lDaysDiff = 
							PT_Util.mCalNoOfDaysBetweenDates(lValueDate, lBusinessDateInDate);
					if (lDaysDiff > lFutureDateTerm) {
						lResultProdVal = PT_Constants.PRODVALFAIL;
						mErrorCodes.put(
								PT_Constants.ER_PRODSETT_0001_011,
								lFutureDateTerm
										+ PT_Constants.EXCEP_DESC_PARAM_DEL
										+ mProdDesc);
					}else if (pEntities!=null && lValueDate.after(lBusinessDateInDate)
						&& lIsHoliday
						&& (lIsAllowedHolidayBooking != null && 
						lIsAllowedHolidayBooking.trim().equals(PT_Constants.CHECKBOXVALSTAT.trim()))){
						mPwLog.debug("inside ER_PRODSETT_0001_015 value date");
					lResultProdVal = PT_Constants.PRODVALFAIL;
					Date lNextWorkDay = PT_BPSCacheAccessor.mGetNextWorkingDay(lCalCode, lValueDate);
	
					String lNextWorkDayStr = PT_Util
							.mAddDateToString(lNextWorkDay, PT_Constants.MANUALTRX_DATE_FORMAT);
	
					mErrorCodes.put(PT_Constants.ER_PRODSETT_0001_015,lNextWorkDayStr);
	
					}
				} else{
					// Same-day or missing value date: only the execution key rule can fail here,
					// with 016.
					if(pEntities!=null && lValueDate!=null &&
						(lValueDate.before(lBusinessDateInDate) || lValueDate.equals(lBusinessDateInDate)) && 
						lExecutionVal!=null && lExecutionVal.equals("1")){
					lResultProdVal = PT_Constants.PRODVALFAIL;
					mErrorCodes.put(PT_Constants.ER_PRODSETT_0001_016, null);
					}
				}
			}

			// Checking SI allowed and SI end execution date
			
			if (pEntities == null || pEntities.contains("SIENDDATE")) {
				mIsAllowedSIBooking = (String) mProdDet
						.get(PT_Constants.SCM_ALLOW_SI_BOOK);
				mSIExecEndDate = (Date) pFieldData
						.get(PT_Constants.TXN_EXEC_END_DT);
				// The end date is compared with the product's SI expiry only when SI booking is
				// allowed; an end date after the expiry gives 013 with the expiry date, the
				// delimiter and the description. A product without SI booking passes this group;
				// the SI group reports that case.
				if (mIsAllowedSIBooking != null
						&& mIsAllowedSIBooking
								.equals(PT_Constants.CHECKBOXVALSTAT)) {
					lProdSIExecEndDate = (Date) mProdDet
							.get(PT_Constants.SI_EXPIRY_DT);
					if (mSIExecEndDate != null && lProdSIExecEndDate != null
							&& mSIExecEndDate.after(lProdSIExecEndDate)) {
						lResultProdVal = PT_Constants.PRODVALFAIL;
						mErrorCodes.put(PT_Constants.ER_PRODSETT_0001_013,
								lProdSIExecEndDate
										+ PT_Constants.EXCEP_DESC_PARAM_DEL
										+ mProdDesc);
					}
				}
			}

			// Rate type check wrt the product 
			
			if (pEntities == null || pEntities.contains("RATETYPE")) {
				lRateType = (String) pFieldData.get(PT_Constants.TXN_RATE_TYPE);
				lProdRateType = (String) mProdDet.get(PT_Constants.SP_RATE_TYPE);

				// Both the transaction and product rate types must be present; a mismatch gives
				// 012 with the transaction's rate type.
				if (lRateType != null && lProdRateType != null
						&& !(lRateType.equals(lProdRateType))) {
					lResultProdVal = PT_Constants.PRODVALFAIL;
					mErrorCodes.put(PT_Constants.ER_PRODSETT_0001_012,
							lRateType + PT_Constants.EXCEP_DESC_PARAM_DEL
									+ mProdDesc);
				}
			}

			// Checking future execution date
			
			if (pEntities != null && pEntities.contains("EXECUTION")) {
				// Runs only when EXECUTION is listed, and fails on the product's future-date flag
				// alone without looking at any date.
				lIsAllowedFutureDate = (String) mProdDet
						.get(PT_Constants.SCM_ALLOW_FUT);
				mPwLog.debug("i/p data in mValidateProductSetDet for execution"
						+ lIsAllowedFutureDate + "allow future date flag");

				if (lIsAllowedFutureDate == null
						|| !lIsAllowedFutureDate
								.equals(PT_Constants.CHECKBOXVALSTAT)) {
					lResultProdVal = PT_Constants.PRODVALFAIL;
					mErrorCodes.put(PT_Constants.ER_PRODSETT_0001_010,
							mProdDesc);
				}
			}
			
			// Checking SI flag for Standing instruction
			
			if (pEntities != null && pEntities.contains("SI")) {
				// Runs only when SI is listed; a product without the SI booking flag fails with
				// 014.
				mIsAllowedSIBooking = (String) mProdDet
						.get(PT_Constants.SCM_ALLOW_SI_BOOK);

				if (mIsAllowedSIBooking == null
						|| !mIsAllowedSIBooking
								.equals(PT_Constants.CHECKBOXVALSTAT)) {
					lResultProdVal = PT_Constants.PRODVALFAIL;
					mErrorCodes.put(PT_Constants.ER_PRODSETT_0001_014,
							mProdDesc);
				}
			}
			
			// The registered payee group covers every product other than A2A, and A2A only when
			// the transfer goes to a third party.
			String lTrfTo=(String)pFieldData.get(PT_Constants.ATA_TRNF_TO);
			int lProdId = (Integer) pFieldData.get(PT_Constants.PRODUCT_ID);
			// Registered payee check (A2A only for third party transfers)
			if ((pEntities == null || pEntities.contains("REGPAYEE")) &&
					( (lProdId == PT_Constants.PRODUCT_ID_A2A && lTrfTo != null && lTrfTo.equals(PT_Constants.TRF_TO_THIRD)) ||
					(lProdId != PT_Constants.PRODUCT_ID_A2A)) ) {
				
				lAllowRegPayee = (String) mProdDet
						.get(PT_Constants.SP_ALLOW_REG_CTP);
				// When the product restricts payments to registered payees, listed entities fail
				// at once with 017. With null pEntities, the beneficiary id must match a
				// registered counterparty of the debit account's customer, and an empty
				// beneficiary id fails the same way.
				if(lAllowRegPayee != null && lAllowRegPayee.equals(PT_Constants.CHECKBOXVALSTAT))
				{	
					// When entities are given, registered payee only is an error
					if(pEntities != null)						
					{
						lResultProdVal = PT_Constants.PRODVALFAIL;
						mErrorCodes.put(PT_Constants.ER_PRODSETT_0001_017,
								mProdDesc);
					} else{
						// Otherwise validate the beneficiary against the registered ones
						lBeneId = (String)pFieldData.get(PT_Constants.TXN_BENE_ID);
						
						if(lBeneId != null && !lBeneId.equals(""))
						{
							lSearchCondFieldData = new HashMap<String, Object>();
							lOperators = new HashMap<String, String>();
							lAndOrOperator = new HashMap<String, String>();

							lSearchCondFieldData.put(PT_Constants.ACC_ACCT_NO,lDebitAccount);
							//Checking for primary account
							lSearchCondFieldData.put(PT_Constants.ACC_PRM_ACC,PT_Constants.CHECKBOXVALSTAT);
				
							lOperators.put(PT_Constants.ACC_ACCT_NO,PT_Constants.ASSIGN_OPERATOR);
							lOperators.put(PT_Constants.ACC_PRM_ACC,PT_Constants.ASSIGN_OPERATOR);
							lAndOrOperator.put(PT_Constants.ACC_ACCT_NO,PT_Constants.AND_OPERATOR);

							// The first customer record of the debit account supplies the customer
							// id; with none, the counterparty key is built with a null customer
							// id.
							lCacheOutputListCust = PT_StaticEntity_DS.mFetchAcctCustDet(lDebitAccount);
							
							if(lCacheOutputListCust != null && !lCacheOutputListCust.isEmpty())
							{
								lCacheOutputMapCust = lCacheOutputListCust.get(0);
							}

							if(isDebugEnabled)
								mPwLog.debug("Cached op Customer grid account in mValidateProductSetDet"+lCacheOutputMapCust);
							
							if(lCacheOutputMapCust != null && !lCacheOutputMapCust.isEmpty())
								lCustId = (String) lCacheOutputMapCust.get(PT_Constants.ACC_CUSTOMER_ID);
							
							lPrimaryKeyRegBen.put(PT_Constants.BEN_BENE_SHRT_NAME,lBeneId);
							lPrimaryKeyRegBen.put(PT_Constants.BEN_CLASSFICATION,PT_Constants.Beneficiary);
							lPrimaryKeyRegBen.put(PT_Constants.BEN_CUST_ID,lCustId);

							// Fetch Registered Beneficiary Details
							lRegBenDet = PT_BPSCacheAccessor
									.mAccessGetRecordByKey(
											PT_Constants.CounterParty,
											lPrimaryKeyRegBen, "N");
							
							// containsValue accepts the record when any of its column values
							// equals the beneficiary id, not only the short name column.
							if( lRegBenDet == null ||
								(lRegBenDet != null && !lRegBenDet.containsValue(lBeneId)))
							{
								lResultProdVal = PT_Constants.PRODVALFAIL;
								mErrorCodes.put(PT_Constants.ER_PRODSETT_0001_017,
										mProdDesc);
							}
						}else{
							lResultProdVal = PT_Constants.PRODVALFAIL;
							mErrorCodes.put(PT_Constants.ER_PRODSETT_0001_017,
									mProdDesc);
						}
					}
				}
			}
			
			if (lResultProdVal == null)
				lResultProdVal = "SUCCESS";
			
			if (isDebugEnabled)
				mPwLog.debug("Result in mValidateProductSetDet" + lResultProdVal);
			
		} catch (Exception pEx) {
			mPwLog.error("Exception:", pEx);
		}

		return lResultProdVal;
	}

	// IBAN validation (Using IBAN Validator)
	// Params : Iban, Format of Iban(Product specific, if required) and BIC Code(First 8 characters)
	public String mIsIBANValid(String pIban, String pFormatType,
			String pBicCode) {
		// Uses the format-specific check when pFormatType is given and the generic IBAN check
		// otherwise. On failure, every key of the validator's error map becomes an error code with
		// a null parameter, and BENEVALFAIL is returned.
		String lResultIBAN = null;
		IBANValidator impl = new IBANValidatorImpl();
		boolean lIsIBANValid = false;
		Map<String, String> lErrMap = null;

		if (pBicCode != null && !pBicCode.equals("")
				&& pBicCode.length() > 8) {
			pBicCode = pBicCode.substring(0, 8);
		}

		if (pFormatType != null && !"".equals(pFormatType)) {
			String[] lFormatArr = new String[2];
			// The format argument is split on IBANCHECKSEPARATOR as a regular expression, and the
			// second part is the format name. pFormatType must therefore contain that separator;
			// without it the index access throws, and this method does not catch the exception.
			lFormatArr = pFormatType.split(PT_Constants.IBANCHECKSEPARATOR);

			pFormatType = lFormatArr[1];

			lIsIBANValid = impl.isValidIBANFormat(pIban, pFormatType);
		} else {
			lIsIBANValid = impl.isValidIBAN(pIban);
		}

		if (lIsIBANValid)
			lResultIBAN = "SUCCESS";
		else {
			lResultIBAN = PT_Constants.BENEVALFAIL;
			lErrMap = impl.getErrorMap();

			if (lErrMap != null) {
				Iterator<String> lIterate = lErrMap.keySet().iterator();
				while (lIterate.hasNext()) {
					String lErrCode = lIterate.next();
					mErrorCodes.put(lErrCode, null);
				}
			}

		}

		if (isDebugEnabled){
			mPwLog.debug("Result in mIsIBANValid" + lResultIBAN);
			mPwLog.debug("Errors in mIsIBANValid" + lErrMap);
		}

		return lResultIBAN;
	}
	
	// Checks for cut off validation applicability 
	// Not applicable when value date != business date; otherwise decided by the product's cut off flag
	public String mIsCutOffTimeApplicable(Map<String, Object> pFieldData) throws Exception{
		// Returns the strings "true" or "false", not a boolean.
		String lResult = "true";
		
		Date lValueDate=(Date) pFieldData.get(PT_Constants.TXN_VALUE_DATE);

		Timestamp lBusinessDate=(Timestamp) pFieldData.get(PT_Constants.BUSINESSDATE);
		String lBusinessDateStr = lBusinessDate.toString();
		DateFormat lDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date lBusinessDateInDate = lDateFormat.parse(lBusinessDateStr);
		
		// The value date and the midnight-parsed business date are compared with equals, which
		// compares milliseconds. A value date with a time part therefore counts as a different day
		// and returns "false" before any product lookup; the value date must not be null.
		if(!lValueDate.equals(lBusinessDateInDate))
			return "false";
		
		Map<String, Object> lPrimaryKeyProd = new TreeMap<String, Object>();
		String lProdDesc = null;
		Map<String, Object> lProdDet = null;
		String lIsCutOffTmAppl = null;
		
		// Fetches the product details
		// If cut off applicable is permitted in product settings, return true
		// Else return false
		Product_Entity lProdEntity = PT_BPSCacheAccessor.mGetItemTypeCache((Integer)pFieldData.get(PT_Constants.PRODUCT_ID));
		// Same product settings key as in mValidateProductSetDet.
		lProdDesc = lProdEntity.getItemDescription();
		lPrimaryKeyProd.put(PT_Constants.ENTITY_CODE, ((Integer)pFieldData.get(PT_Constants.TXN_ENTITY_ID)).toString());
		lPrimaryKeyProd.put(PT_Constants.COUNTRY_CD, (String)pFieldData.get(PT_Constants.TXN_COUNTRY_CODE));
		lPrimaryKeyProd.put(PT_Constants.SP_BASE_PRODUCT, ((Integer)pFieldData.get(PT_Constants.PRODUCT_ID)).toString());
		lPrimaryKeyProd.put(PT_Constants.PD_PRODUCT_DESC, lProdDesc);

		lProdDet = PT_BPSCacheAccessor.mAccessGetRecordByKey(
				PT_Constants.PRODUCT_PARAMETERS, lPrimaryKeyProd,
				"N");
		
		

		lIsCutOffTmAppl = (String) lProdDet.get(PT_Constants.SP_CUTOFFTIME_APP);
		
		// Only a checked SP_CUTOFFTIME_APP flag returns "true"; a missing flag returns "false".
		if(lIsCutOffTmAppl != null && lIsCutOffTmAppl.equals(PT_Constants.CHECKBOXVALSTAT))
		{
			if(isDebugEnabled)
				mPwLog.debug("Result in mIsCutOffTimeApplicable" + lResult);
			return lResult;
		}
		else return "false";
	}
	
	
	// Cut off time validation
	/*This method performs the following functionalities
	 * Fetches the following details from grid (validating on , product, country code , entity id)
	 * COT standards, weekend, transfer ccy, time zone
	 * Fetch the calendar (booking branch or source) to check weekend/holiday for the business date
	 * Perform the following
	 * Compare file time with COT standards (weekend also)
	 * Set the appropriate error message and status
	 */
	public String mValidateCutOffTime(Map<String, Object> pFieldData)
			throws Exception {

		// Stays null if an exception is caught; otherwise the method ends with SUCCESS or
		// CUTOFFTIMEFAIL.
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
		String lFinalCutOffTime =null;
		String lTimeZoneMaster=null;

		int lCount = 0;
		int lGridRecordSize = 0;

		Timestamp lBusinessDate = null;
		long lTimeinMilli = 0;

		Date lBusinessDateInDate = null;

		String lBookingBranchCode = null;
		Map<String, Object> lBookingBranchDet = null;
		String lCalCode = null;

		String lSourceCode = null;

		String lBusinessDateStr =null;
		DateFormat lDtFormat =null;

		int lProductId = 0;

		String lTrxType = null;

		String lBeneBIC = null;
		String lCountryCode = null;
		String lTxnCountryCd = null;
		
		String lBusinessTimeStr =null;
		Timestamp lServerTime =null;
		String pCustId =null;
		// Read before the try, so a missing PRODUCT_ID fails in the caller rather than being
		// logged here.
		String pProduct = ((Integer) pFieldData.get(PT_Constants.PRODUCT_ID)).toString();
		boolean extCutOffFlg = false ;
		String lIsCutOfReqd = null;
		String lCutOfTime = null;
		try {
			
			// Customer preferences are consulted only when VALIDATE_CUSTOMER_PREF is "Y". The
			// customer id comes from the field data or, failing that, from the first customer of
			// the debit account. A missing debit account throws PT_InsufficientInputException,
			// which the catch below logs, so the method returns null.
			if("Y".equals(PT_Constants.VALIDATE_CUSTOMER_PREF)){
				pCustId = (String) pFieldData.get(PT_Constants.ATA_DEB_CUST_ID);
				if (isDebugEnabled) {
					mPwLog.debug("Customer Id mValidateCutOffTime "+ pCustId);
				}
				
				 if(pCustId == null){
						String lDebitAccount = (String) pFieldData.get(PT_Constants.TXN_DEBIT_ACCOUNT);
						if (isDebugEnabled) {
							mPwLog.debug("lDebitAccount mValidateCutOffTime "+ lDebitAccount);
						}
						
						if (lDebitAccount == null || lDebitAccount.trim().length() == 0){
							throw new PT_InsufficientInputException(PT_Constants.INSUFFICIENT_INPUT_EXCEP);
						}
						
						List<Map<String, Object>> lCacheOutputListCust = PT_StaticEntity_DS.mFetchAcctCustDet(lDebitAccount);
						Map<String, Object> lCacheOutputMapCust =null;
						if (lCacheOutputListCust != null && !lCacheOutputListCust.isEmpty()) {
							lCacheOutputMapCust = lCacheOutputListCust.get(0);
						}

						if (isDebugEnabled) {
							mPwLog.debug("Cached op Customer grid account in mValidateCutOffTime"
									+ lCacheOutputMapCust);
						}

						if (lCacheOutputMapCust != null
								&& !lCacheOutputMapCust.isEmpty()){
							pCustId = (String) lCacheOutputMapCust.get(PT_Constants.ACC_CUSTOMER_ID);
						}
					}
				
				 
				 lSearchCond = new TreeMap<String, Object>();
					lOperators = new TreeMap<String, String>();
					lAndOrOperator = new TreeMap<String, String>();
					lSearchCond.put(PT_Constants.CUSTOMER_ID, pCustId);
					lOperators.put(PT_Constants.CUSTOMER_ID,
							PT_Constants.ASSIGN_OPERATOR);
					lAndOrOperator.put(PT_Constants.CUSTOMER_ID,
							PT_Constants.AND_OPERATOR);
					lSearchCond.put(PT_Constants.PRODUCT_ID, pProduct);
					lOperators.put(PT_Constants.PRODUCT_ID,
							PT_Constants.ASSIGN_OPERATOR);
					
					// The preference records are stored back into the caller's field map under
					// CUSTPREF_PROD_DETAILS. With no record, the cut-off check is skipped and
					// SUCCESS is returned.
					lGridRecords = PT_StaticEntity_DS.mFetchCustProdDet(pCustId, pProduct);
					pFieldData.put(PT_Constants.CUSTPREF_PROD_DETAILS, lGridRecords );
				    if(lGridRecords == null || lGridRecords.size() == 0){
				    	return "SUCCESS";
				    }
					Map<String, Object> lGridRecordsMap = lGridRecords.get(0);
					
					lIsCutOfReqd = (String) lGridRecordsMap.get(PT_Constants.EXT_CUTOFF_REQD);
					lCutOfTime = (String) lGridRecordsMap.get(PT_Constants.EXT_CUTOFF_TIME);
					
					// Extended cut-off applies when the preference flag is checked and an
					// extension time is present; the extension is added to the grid time further
					// down.
					if(PT_Constants.CHECKBOXVALSTAT.equals(lIsCutOfReqd) && lCutOfTime!=null){
						extCutOffFlg = true;
					}
			}

			lServerTimeZone = PT_Constants.SERVER_TIMEZONE;

			// Get the beneficiary country and transfer currency values
			lBeneCountry = (String) pFieldData.get(PT_Constants.TXN_COUNTRY);
			lTrfCcy = (String) pFieldData.get(PT_Constants.TXN_TRANSFER_CCY);

			lProdEntity = PT_BPSCacheAccessor
					.mGetItemTypeCache((Integer) pFieldData
							.get(PT_Constants.PRODUCT_ID));
			lProdDesc = lProdEntity.getItemDescription();

			lSearchCond.put(PT_Constants.ENTITY_CODE, ((Integer) pFieldData
					.get(PT_Constants.TXN_ENTITY_ID)).toString());
			lOperators.put(PT_Constants.ENTITY_CODE,
					PT_Constants.ASSIGN_OPERATOR);
			lAndOrOperator.put(PT_Constants.ENTITY_CODE,
					PT_Constants.AND_OPERATOR);

			lSearchCond.put(PT_Constants.COUNTRY_CD,
					(String) pFieldData.get(PT_Constants.TXN_COUNTRY_CODE));
			lOperators.put(PT_Constants.COUNTRY_CD,
					PT_Constants.ASSIGN_OPERATOR);
			lAndOrOperator.put(PT_Constants.COUNTRY_CD,
					PT_Constants.AND_OPERATOR);

			lSearchCond
					.put(PT_Constants.SP_BASE_PRODUCT,
							((Integer) pFieldData.get(PT_Constants.PRODUCT_ID))
									.toString());
			lOperators
					.put(PT_Constants.SP_BASE_PRODUCT, PT_Constants.ASSIGN_OPERATOR);
			lAndOrOperator.put(PT_Constants.SP_BASE_PRODUCT,
							PT_Constants.AND_OPERATOR);

			lSearchCond.put(PT_Constants.PD_PRODUCT_DESC, lProdDesc);
			lOperators.put(PT_Constants.PD_PRODUCT_DESC,
					PT_Constants.ASSIGN_OPERATOR);
			lAndOrOperator.put(PT_Constants.PD_PRODUCT_DESC,
					PT_Constants.AND_OPERATOR);

			lSearchCond.put(PT_Constants.SP_OPRATION,
					PT_Constants.PROD_OPERATION);
			lOperators
					.put(PT_Constants.SP_OPRATION, PT_Constants.ASSIGN_OPERATOR);

			// Deriving the transaction type
			lProductId = (Integer) pFieldData.get(PT_Constants.PRODUCT_ID);

			// The transaction type selects cut-off rows. SWIFT, FED and CHIPS take
			// FED_PAYMENT_TYP. If that is still null, SWIFT and CHAPS derive it from the
			// beneficiary BIC's bank country compared with the transaction country, and CHAPS
			// without a BIC is Domestic. A2A always uses the transfer-to value. The type stays
			// null when the bank country is unknown.
			if (lProductId == PT_Constants.PRODUCT_ID_SWIFT_CUST
					|| (lProductId == PT_Constants.PRODUCT_ID_FED_CUST || lProductId == PT_Constants.PRODUCT_ID_CHIPS_FT)) {
				lTrxType = (String) pFieldData.get(PT_Constants.FED_PAYMENT_TYP);
			}

			if (lTrxType == null && (lProductId == PT_Constants.PRODUCT_ID_SWIFT_CUST || lProductId == PT_Constants.PRODUCT_ID_CHAPS_OUT)) {
				lBeneBIC = (String) pFieldData.get(PT_Constants.TXN_BIC);

				if (!(lBeneBIC != null && !lBeneBIC.equals(""))
						&& lProductId == PT_Constants.PRODUCT_ID_CHAPS_OUT) {
					lTrxType = "Domestic";
				} else {
					lCountryCode = PT_StaticEntity_DS
							.mFetchBankDetails(lBeneBIC);

					lTxnCountryCd = (String) pFieldData
							.get(PT_Constants.TXN_COUNTRY_CODE);

					if (lCountryCode != null && lTxnCountryCd != null
							&& lTxnCountryCd.equals(lCountryCode)) {
						lTrxType = "Domestic";
					} else if (lCountryCode != null && lTxnCountryCd != null
							&& !lTxnCountryCd.equals(lCountryCode)) {
						lTrxType = "International";
					}
				}
			}

			if (lProductId == PT_Constants.PRODUCT_ID_A2A) {
				lTrxType = (String) pFieldData.get(PT_Constants.ATA_TRNF_TO);
			}

			mPwLog.debug("Transacton Type derived inside mValidateCutOffTime"
					+ lTrxType);

			// Rows are fetched by entity, country, product, description, the product operation and
			// the derived transaction type.
			lGridRecords = PT_StaticEntity_DS.mFetchCutOffDet(((Integer) pFieldData
					.get(PT_Constants.TXN_ENTITY_ID)).toString(),
							(String) pFieldData.get(PT_Constants.TXN_COUNTRY_CODE), ((Integer) pFieldData
							.get(PT_Constants.PRODUCT_ID)).toString(),lProdDesc,
							PT_Constants.PROD_OPERATION,
							lTrxType);

			if (isDebugEnabled)
				mPwLog.debug("Grid Records inside mValidateCutOffTime"
						+ lGridRecords);

			// If grid is not null
			// Iterate through grid to find the exact match for beneficiary and
			// transfer currency
			// If not found, search for those on transfer currency alone.
			// If not found even there, search for the ones having both as null
			// If found, store the time values

			if (lGridRecords != null && !lGridRecords.isEmpty()) {

				// Rows are searched in three passes of falling precision: currency with
				// beneficiary country, currency with no country, then neither. lCount counts
				// misses and equals the row count only when a pass found nothing. Example: three
				// rows with no exact match give lCount 3, so the second pass runs; if it matches
				// the second row, lCount becomes 1 and the third pass is skipped.
				lGridRecordSize = lGridRecords.size();

				/*
				 * The first and last search are performed only if extended cut off is
				 * not applicable
				 */
				
				if(!extCutOffFlg){
					for (Map<String, Object> lGridRecord : lGridRecords) {
						lTrfCcyMaster = (String) lGridRecord.get(PT_Constants.SP_AUTH_CURR);
						lBeneCountryMaster = (String) lGridRecord.get(PT_Constants.SP_BENE_COUNTRY_CD);
		
						if (lTrfCcyMaster != null
								&& lBeneCountryMaster != null
								&& lTrfCcyMaster.equals(lTrfCcy)
								&& (lBeneCountry != null && lBeneCountryMaster.equals(lBeneCountry))) {
							lCutOffStd = (String) lGridRecord.get(PT_Constants.SP_COT_STAND);
							lCutOffWeekEnd = (String) lGridRecord.get(PT_Constants.SP_COT_WEEKEND);
							lTimeZoneMaster=(String) lGridRecord.get(PT_Constants.SP_TIME_ZONE);
							break;
						} else {
							lCount++;
						}
					}
				}

				// With extended cut-off only the currency-only pass runs; if it finds nothing,
				// both times stay null and the check later returns SUCCESS.
				if (extCutOffFlg || lCount == lGridRecordSize) {
					lCount = 0;

					for (Map<String, Object> lGridRecord : lGridRecords) {
						lTrfCcyMaster = (String) lGridRecord.get(PT_Constants.SP_AUTH_CURR);
						lBeneCountryMaster = (String) lGridRecord.get(PT_Constants.SP_BENE_COUNTRY_CD);

						if (lTrfCcyMaster != null
								&& lTrfCcyMaster.equals(lTrfCcy)
								&& lBeneCountryMaster == null) {
							lCutOffStd = (String) lGridRecord
									.get(PT_Constants.SP_COT_STAND);
							lCutOffWeekEnd = (String) lGridRecord
									.get(PT_Constants.SP_COT_WEEKEND);
							lTimeZoneMaster=(String) lGridRecord.get(PT_Constants.SP_TIME_ZONE);			

							break;
						} else {
							lCount++;
						}
					}
				}

				if (!extCutOffFlg && lCount == lGridRecordSize) {

					for (Map<String, Object> lGridRecord : lGridRecords) {
						lTrfCcyMaster = (String) lGridRecord.get(PT_Constants.SP_AUTH_CURR);
						lBeneCountryMaster = (String) lGridRecord.get(PT_Constants.SP_BENE_COUNTRY_CD);

						if (lTrfCcyMaster == null
								&& lBeneCountryMaster == null) {
							lCutOffStd = (String) lGridRecord.get(PT_Constants.SP_COT_STAND);
							lCutOffWeekEnd = (String) lGridRecord.get(PT_Constants.SP_COT_WEEKEND);
							lTimeZoneMaster=(String) lGridRecord.get(PT_Constants.SP_TIME_ZONE);
							break;
						}
					}
				}
			}

			if (isDebugEnabled) {
				mPwLog.debug("COT std inside mValidateCutOffTime" + lCutOffStd);
				mPwLog.debug("COT weekend inside mValidateCutOffTime"+ lCutOffWeekEnd);
				mPwLog.debug("Master Time Zone inside mValidateCutOffTime"+ lTimeZoneMaster);
			}

			lBusinessDate=(Timestamp) pFieldData.get(PT_Constants.BUSINESSDATE);
			lBusinessDateStr = lBusinessDate.toString();
			
			lDtFormat = new SimpleDateFormat("yyyy-MM-dd");
			lBusinessDateInDate = lDtFormat.parse(lBusinessDateStr);	
			
			// Here the booking branch key also carries entity and country, unlike the branch
			// lookups in mValidateProductSetDet.
			lBookingBranchCode = (String) pFieldData.get(PT_Constants.TXN_BRANCH_CODE);
			if (lBookingBranchCode != null) {
				Map<String, Object> lPrimaryKeyBkBranch = new HashMap<String, Object>();
				lPrimaryKeyBkBranch.put(PT_Constants.BRANCH_CODE,
						lBookingBranchCode);
				lPrimaryKeyBkBranch.put(PT_Constants.ENTITY_CODE, ((Integer) pFieldData
						.get(PT_Constants.TXN_ENTITY_ID)).toString());
				lPrimaryKeyBkBranch.put(PT_Constants.COUNTRY_CD,(String) pFieldData.get(PT_Constants.TXN_COUNTRY_CODE));
				
				mPwLog.debug("lBookingBranchCode:"+lBookingBranchCode);
		
				lBookingBranchDet = PT_BPSCacheAccessor.mAccessGetRecordByKey(
						PT_Constants.ENTITYBRANCH, lPrimaryKeyBkBranch,
						"N");
				lCalCode = (String) lBookingBranchDet.get(PT_Constants.CALENDAR_CODE);
			} else {
				lSourceCode = (String) pFieldData
						.get(PT_Constants.TXN_SOURCE_CODE);
				
				Source_Entity lSourceEntity = PT_BPSCacheAccessor
						.mGetSourceCache(lSourceCode);
				lCalCode = lSourceEntity.getCalendarCode();
			}
			
			// Weekend and holiday are judged on the business date, to choose between the weekend
			// and the standard cut-off time.
			boolean lIsWeekEnd = PT_BPSCacheAccessor.mIsDateWeekend(lCalCode, lBusinessDateInDate);
			boolean lIsHoliday = PT_BPSCacheAccessor.mIsDateHoliday(lCalCode, lBusinessDateInDate);
			
			mPwLog.debug(lCutOffStd+"lCutOffStd "+lCutOffWeekEnd+"lCutOffWeekEnd "+"lCalCode:"+lCalCode+"lIsWeekEnd:"+lIsWeekEnd+"lIsHoliday:"+lIsHoliday);
			
			if(lIsWeekEnd || lIsHoliday)
			{
				lFinalCutOffTime = lCutOffWeekEnd;
			}else
			{
				lFinalCutOffTime = lCutOffStd;	
			}
			
			// No configured time for the applicable kind of day means no cut-off applies.
			if(lCutOffStd == null && !lIsWeekEnd && !lIsHoliday) return "SUCCESS"; 
			
			if(lCutOffWeekEnd == null && (lIsWeekEnd ||lIsHoliday) ) return "SUCCESS"; 
			
			mPwLog.debug("hiii");
			// FileTimeinHHMM and the cut-off times are split on CUTOFFTIME_SEPARATOR into hour and
			// minute; each needs both parts, in numeric text, for the parsing below.
			String lFileTime=(String) pFieldData.get("FileTimeinHHMM");
			
			mPwLog.debug("lFileTime:"+lFileTime);
			
			
			// Extracting COT Standards in hours and minutes
			List<String> lCutOffTimeLst = PT_Util.mAddStringToList(
					lFinalCutOffTime, PT_Constants.CUTOFFTIME_SEPARATOR);

			String lCutOffTimeinHrs = lCutOffTimeLst.get(0);
			String lCutOffTimeinMm = lCutOffTimeLst.get(1);
			
			
			List<String> lFileTimeList = PT_Util.mAddStringToList(
					lFileTime, PT_Constants.CUTOFFTIME_SEPARATOR);

			String lBusinessDateinHr = lFileTimeList.get(0);
			String lBusinessDateinMm =lFileTimeList.get(1);
			
			mPwLog.debug("lFileTime:"+lFileTime+" lCutOffTimeinHrs:"+lCutOffTimeinHrs+" lCutOffTimeinMm:"+lCutOffTimeinMm);
			
			// The extension is added part by part, with minutes carried into hours. Example:
			// cut-off 14:45 plus extension 01:30 gives 15 hours 75 minutes, then 16 hours 15
			// minutes. Hours are not wrapped at 24.
			if(extCutOffFlg){
				/* calculate the extended cut off time*/
				
				lCutOffTimeLst = PT_Util.mAddStringToList(lCutOfTime, PT_Constants.CUTOFFTIME_SEPARATOR);
				String lExtCutOffTimeinHrs = lCutOffTimeLst.get(0);
				String lExtCutOffTimeinMm = lCutOffTimeLst.get(1);
				
				if (isDebugEnabled) {
				mPwLog.debug("COT hr inside extCutOffFlg "+ lExtCutOffTimeinHrs);
				mPwLog.debug("COT mm inside extCutOffFlg "+ lExtCutOffTimeinMm);
				}
				
				Integer lFinalHr = Integer.parseInt(lCutOffTimeinHrs) +  Integer.parseInt(lExtCutOffTimeinHrs) ;
				Integer lFinalMin = Integer.parseInt(lCutOffTimeinMm) + Integer.parseInt(lExtCutOffTimeinMm);
				
				if(lFinalMin >= 60) {
					lFinalHr = lFinalHr + lFinalMin / 60;
					lFinalMin = lFinalMin % 60;
				}
				
				/* Add 0 to single digit hours and minutes*/
				lCutOffTimeinHrs = lFinalHr.toString().length()<2 ? "0"+lFinalHr.toString() : lFinalHr.toString();
				// Zero padding affects only the strings; the comparison below parses them back to
				// integers.
				lCutOffTimeinMm = lFinalMin.toString().length()<2 ? "0"+lFinalMin.toString(): lFinalMin.toString();
			}
			
			// The comparison below fails only when the file time is strictly later. Cut-off 15:30
			// with file time 15:31 gives CUTOFFTIMEFAIL and ER_COTVAL_0001_001 with the grid time
			// and zone, while 15:30 passes.
			if (isDebugEnabled) {
				mPwLog.debug("Buisness date hr inside mValidateCutOffTime"+ lBusinessDateinHr);
				mPwLog.debug("Buisness date mm inside mValidateCutOffTime"+ lBusinessDateinMm);
				
				mPwLog.debug("COT hr inside mValidateCutOffTime"+ lCutOffTimeinHrs);
				mPwLog.debug("COT mm inside mValidateCutOffTime"+ lCutOffTimeinMm);
			}
			// Now, compare the file time with the one extracted from grid
			// Set appropriate error message and status
			if(Integer.parseInt(lBusinessDateinHr) > Integer.parseInt(lCutOffTimeinHrs)) {
				lResultCutOffTime = PT_Constants.CUTOFFTIMEFAIL;
				mErrorCodes.put(PT_Constants.ER_COTVAL_0001_001, lFinalCutOffTime +" "+lTimeZoneMaster);
			}else if(Integer.parseInt(lBusinessDateinHr) == Integer.parseInt(lCutOffTimeinHrs)){
				if((Integer.parseInt(lBusinessDateinMm) > Integer.parseInt(lCutOffTimeinMm))){
					lResultCutOffTime = PT_Constants.CUTOFFTIMEFAIL;
					mErrorCodes.put(PT_Constants.ER_COTVAL_0001_001, lFinalCutOffTime+" "+lTimeZoneMaster);
				} else {
					lResultCutOffTime = "SUCCESS";
				}
			}else{
				lResultCutOffTime = "SUCCESS";
			}

			if(isDebugEnabled)
				mPwLog.debug("Result in mValidateCutOffTime" + lResultCutOffTime);
		} catch (Exception pEx) {
			mPwLog.error("Exception:", pEx);
		}

		return lResultCutOffTime;
	}

	// Compliance check 
	/* Check for activity alert
	 * If flag value is set, return status as failure
	 */
	public String mCheckForCompliance(Map<String, Object> pFieldData) {
		// Returns COMPLIANCEFAIL when the bank account's ACTIVITY_ALERT flag is checked, without
		// adding an error code; an exception is logged and null is returned.
		String lActivityAlert=null;
		Map<String, Object> lAccDet = null;
		String lStatus = null;
		
		try{
			String lAcct = (String) pFieldData.get(PT_Constants.TXN_DEBIT_ACCOUNT);
			String lBranch = (String) pFieldData.get(PT_Constants.TXN_ACCOUNT_BRANCH);
									
			// The account is read by debit account and TXN_ACCOUNT_BRANCH through the data source,
			// not through the cache.
			lAccDet = PT_TrxUtil_DS.mGetBankAcctDetails(lAcct, lBranch);
			lActivityAlert = (String) lAccDet.get("ACTIVITY_ALERT");
			
			if (lActivityAlert != null
					&& lActivityAlert.equals(PT_Constants.CHECKBOXVALSTAT))
				lStatus = "COMPLIANCEFAIL";
			else
				lStatus = "SUCCESS";
			
			if(isDebugEnabled)
				mPwLog.debug("lStatus inside mCheckForCompliance" + lStatus);
		
		}catch(Exception pEx){
			mPwLog.error("Exception:"+pEx);
		}
		
		return lStatus;
	}
	
	// Checks for suspect transactions 
	/* This method performs the following functionalities 
	 * Calls the sub method to check for keyword hit , internal black list check , external black list check(Vigil)
	 * The final status is marked  as failure , in case of any of them return failure status */
	
	public String mCheckForSuspectTrx(Map<String, Object> pFieldData) throws Exception{
		
		// SUSPTRX from any of the three screens makes the result SUSPTRX; SUCCESS needs all three
		// to report SUCCESS. If the keyword check returns null after a caught exception and no
		// screen reports a hit, the result stays null.
		String lStatus = null;
		
		String lStatusKeyword = null;
		String lStatusInterBlackList = null;
		String lStatVigil = null;

		lStatusKeyword = mCheckForKeyWordHit(pFieldData);
		// Neither the internal black list check nor this method catches its exceptions, so they
		// reach the caller.
		lStatusInterBlackList = mCheckForInternalBlackList(pFieldData);
		
		// External black list using Vigil
		PT_VigilIntegrator lVigil=new PT_VigilIntegrator();
		
		ArrayList<String> lVigilReqList = new ArrayList<String>();
		// Only the beneficiary name is screened; the list holds it even when it is null.
		lVigilReqList.add((String) pFieldData.get(PT_Constants.TXN_BENE_NAME));
		mPwLog.debug("lVigilReqList"+lVigilReqList);
		
		HashMap<String,Object> lVigilOp = null;
		lVigilOp = lVigil.getSDNResponseList(lVigilReqList);
		
		// A hit is a non-empty AML_LIST entry in the response; it records ER_SUSPECT_0001_005 with
		// the beneficiary name.
		if(lVigilOp !=null && !lVigilOp.isEmpty() && lVigilOp.get("AML_LIST") !=null && !(((ArrayList)lVigilOp.get("AML_LIST")).isEmpty()))
		{
			lStatVigil = "SUSPTRX";
			lStatus = "SUSPTRX";
			mErrorCodes.put(PT_Constants.ER_SUSPECT_0001_005, (String) pFieldData.get(PT_Constants.TXN_BENE_NAME));
		}
		else
			lStatVigil = "SUCCESS";
		
		if (lStatusKeyword != null
				&& lStatusKeyword.equals("SUSPTRX"))
			lStatus = "SUSPTRX";
		
		if(lStatusInterBlackList != null && lStatusInterBlackList.equals("SUSPTRX"))
			lStatus = "SUSPTRX";
		
		if (lStatusKeyword != null && lStatusInterBlackList != null
				&& (lStatusKeyword.equals("SUCCESS"))
				&& (lStatusInterBlackList.equals("SUCCESS"))
				&& (lStatVigil != null) && (lStatVigil.equals("SUCCESS")))
			lStatus = "SUCCESS";

		return lStatus;
	}
	
	// Check for keyword hit
	/* This method performs the following functionalities
	 * Fetches all the information related with keywords for the product
	 * Iterates through all the records fetched
	 * Fetches all the values for the fields specified in the grid record from post data
	 * Compares the above fetched data with all the keyword patterns present
	 * If match is found, then the status is marked as failure
	 * Also, saving the matched data for error reporting purpose */
	public String mCheckForKeyWordHit(Map<String, Object> pFieldData) {
		// The data source maps an attribute list string to a keyword list string. Every entry is
		// checked and all matching patterns are collected, so one SUSPTRX result carries every
		// hit.
		String lStatus = null;
		Map<String, String> lAttrKeywords = null;

		try {
			
			// Fetching attributes/Keyword records
			lAttrKeywords = PT_StaticEntity_DS.mGetAttriButeKeywords(((Integer) pFieldData
							.get(PT_Constants.PRODUCT_ID)).toString());

			
			if (lAttrKeywords == null || lAttrKeywords.isEmpty())
				return "SUCCESS";

			// Iterating through attribute keywords map
			Iterator<Map.Entry<String, String>> lIterate = lAttrKeywords.entrySet().iterator();
			
			String lAttributes = null;
			String lKeywords = null;

			List<String> lAttributeList = null;
			List<String> lKeywordList = null;

			String lAttributeData = null;
			
			List<String> lSuspectData = null;
			while (lIterate.hasNext()) {
				Map.Entry<String, String> lEntry = lIterate.next();
				lAttributes = lEntry.getKey();
				lKeywords = lEntry.getValue();

				lAttributeList = PT_Util.mAddStringToList(lAttributes, PT_Constants.MULTISELECTSEPARATE);
				lKeywordList = PT_Util.mAddStringToList(lKeywords, PT_Constants.MULTISELECTSEPARATE);

				// String values of the listed fields are trimmed and joined with no separator, so
				// a pattern can match text that spans two fields. Example: fields holding " Acme "
				// and "Gold bar" give "acmegold bar" after lowercasing. Non-string and absent
				// fields are skipped.
				lAttributeData = "";
				if(lAttributeList != null && !lAttributeList.isEmpty()){
					for (String lSingleAttribute : lAttributeList) {
	
						if (pFieldData.get(lSingleAttribute.trim()) != null
								&& pFieldData.get(lSingleAttribute.trim()) instanceof String) {
							lAttributeData = lAttributeData + ((String) pFieldData.get(lSingleAttribute.trim())).trim();
						}
					}
				}

				mPwLog.debug("lAttributeData" + lAttributeData);

				if (lKeywordList != null && !lKeywordList.isEmpty()
						&& (lAttributeData != null) && !lAttributeData.equals("")) {
					mPwLog.debug("lKeywordList" + lKeywordList);
					mPwLog.debug("lAttributeList" + lAttributeList);
					Map<String, String>	lKeywordsPatterns = PT_StaticEntity_DS.mGetKeywordPatterns(lKeywordList);
					mPwLog.debug("lKeywordsPatterns" + lKeywordsPatterns);
					
					// Converting attribute data to lower case for easy case-insensitive searching
					lAttributeData = lAttributeData.toLowerCase();
					
					if (lKeywordsPatterns != null && !lKeywordsPatterns.isEmpty()) {
						// Iterating through all keywords and checking for any intersection with attribute data
						for (String lSingleKeyword : lKeywordList) {
							// Each keyword's patterns come as one comma-separated string.
							String lKeywordPatterns=lKeywordsPatterns.get(lSingleKeyword.trim());
							List<String> lKeywordPatternLst = PT_Util.mAddStringToList(lKeywordPatterns, ",");
							for(String lSinglePattern:lKeywordPatternLst){
							// matches needs the whole string to match, so the (.*) on each side
							// turns the pattern into a substring search. Each pattern is a regular
							// expression, and "." does not cross line breaks by default.
							if (lAttributeData.matches("(.*)"+lSinglePattern+"(.*)")) {
								if (lStatus == null)
									lStatus = "SUSPTRX";
								if(lSuspectData == null)
									lSuspectData = new ArrayList<String>();
								lSuspectData.add(lSinglePattern);
								}
							}
						}
					}
				}
			}
			if (lStatus == null)
				lStatus = "SUCCESS";
			else if (lStatus.equals("SUSPTRX")) {
				String lErrParam = null;
				if (lSuspectData != null && !lSuspectData.isEmpty())
					lErrParam = PT_Util.mAddListToString(lSuspectData, ",");
				// All hits are joined with commas as the single parameter of ER_SUSPECT_0001_001;
				// a pattern found under two attribute entries appears twice.
				mErrorCodes.put(PT_Constants.ER_SUSPECT_0001_001, lErrParam);
			}

			if (isDebugEnabled) {
				mPwLog.debug("lStatus inside mCheckForKeyWordHit" + lStatus);
				mPwLog.debug("mErrorCodes inside mCheckForKeyWordHit" + mErrorCodes);
			}
		} catch (Exception pEx) {
			// An exception leaves the status as set so far, null or SUSPTRX, and skips the error
			// code when it happens before the end.
			mPwLog.error("Exception:", pEx);
		}

		return lStatus;
	}
	
	/* Customer account validation 
	 * This method performs the following functionalities
	 * 1. Check if account number or value date is null. If yes, throw exception
	 * 2. Check if product id is a2a or swift payment and transfer ccy is null. If yes, throw exception
	 * 3. If product id is fed and transfer ccy is null, set transfer ccy to USD
	 * Fetches the account details for the account, value date and product.
	 * Will check for validations like - blocked for customer record , foreign currency allowed,
	 * account active or not etc. If any of them fail, the appropriate
	 * error code is returned as the result of validation
	 * Also the errors are saved in mErrorCodes hash map */
	 
	public String mValidateCustomerAcct(String pAcct, String pTrfCcy,
			String pAcctCcy, Date pValueDate, int pProdId, String pDbCrFlag) throws Exception, PT_InsufficientInputException {

		// Result is NON_SYS_ACCT, ACCVALFAIL or SUCCESS. It is null when an exception is caught
		// and logged, including the PT_InsufficientInputException thrown below, so those
		// exceptions never leave this method.
		String lResultDbAcct = null;
		
		Integer lProdId=null;
		String lAcctDb = null;
		String lActSub = null;
		String lIsAllowedIntTrf = null;
		String lIsAllowedFcyCurrTrf = null;

		String lIsActive = null;
		String lIsDebitBlock = null;
		String lIsCreditBlock = null;
		Date lAcctCloseDate = null;
		String lBlockedFor = null;
		String lFrozen = null;
		Map<String, Object> lAccDetails = null;
		String lProdType = null;
		List<String> lProdTypeList = null;


		String lBranchLocalCcy = null;

		try {
			// If any of the values are null, throw exception
			if (pAcct == null || pValueDate == null) {

				throw new PT_InsufficientInputException(
						PT_Constants.INSUFFICIENT_INPUT_EXCEP);
			}

			if (pTrfCcy == null
					&& (pProdId == PT_Constants.PRODUCT_ID_A2A || pProdId == PT_Constants.PRODUCT_ID_SWIFT_CUST)) {
				throw new PT_InsufficientInputException(
						PT_Constants.INSUFFICIENT_INPUT_EXCEP);
			}

			// FED payments without a transfer currency default to USD, whereas A2A and SWIFT
			// without one are rejected above.
			if (pTrfCcy == null
					&& (pProdId == PT_Constants.PRODUCT_ID_FED_CUST)) {
				pTrfCcy = "USD";
			}
			
			lProdId = pProdId;
			// pValueDate is cast to java.sql.Date, so a plain java.util.Date raises
			// ClassCastException, which the generic catch turns into a null result.
			lAccDetails = PT_StaticEntity_DS.mFetchAcctDet(pAcct, (java.sql.Date) pValueDate,lProdId.toString());
			
			lAcctDb = (String) lAccDetails.get(PT_Constants.ACCOUNT_NO);

			lActSub = (String) lAccDetails.get(PT_Constants.ACCOUNT_NO_SUB);

			lIsAllowedIntTrf = (String) lAccDetails
					.get(PT_Constants.INTL_TRF);
			lIsAllowedFcyCurrTrf = (String) lAccDetails
					.get(PT_Constants.FCY_TRF);

			lIsActive = (String) lAccDetails.get(PT_Constants.IS_ACTIVE);

			lIsDebitBlock = (String) lAccDetails
					.get(PT_Constants.IS_DEBIT_BLOCK);
			lIsCreditBlock = (String) lAccDetails
					.get(PT_Constants.IS_CREDIT_BLOCK);
			lAcctCloseDate = (Date) lAccDetails.get(PT_Constants.CLOSE_DATE);
			lBlockedFor = (String) lAccDetails
					.get(PT_Constants.BLOCKED_FOR);

			lFrozen = (String) lAccDetails.get(PT_Constants.IS_FROZEN);

			lProdType = (String) lAccDetails.get(PT_Constants.PRODUCT_TYPE);
			// PRODUCT_TYPE may hold several types joined by CHECK_SEP; INTN_PROD_TYPE among them
			// brings in the international transfer rule.
			lProdTypeList = PT_Util.mAddStringToList(lProdType,PT_Constants.CHECK_SEP);

			lBranchLocalCcy = (String) lAccDetails
					.get(PT_Constants.BRANCH_LOCAL_CURRENCY);
			
			if (isDebugEnabled) {
				mPwLog.debug("Branch Local CCY" + lBranchLocalCcy);
				mPwLog.debug("Trf CCY" + pTrfCcy);
				mPwLog.debug("Allow Foreign CCY" + lIsAllowedFcyCurrTrf);
			}

			

			// Decision order: an unknown account gives NON_SYS_ACCT with 001, an inactive one 002,
			// and one closed on or before the value date 006. Otherwise the block and frozen
			// checks all run, then the sub account, international and foreign currency checks run
			// as a chain in which only the first failure is recorded.
			if (lAcctDb == null) {
				lResultDbAcct = "NON_SYS_ACCT";
				mErrorCodes.put(PT_Constants.ER_ACCVAL_0001_001, pAcct);
			} else if (lIsActive != null && lIsActive.equals(PT_Constants.CHECKBOXVALSTAT)){
				// Validate for account closure date 
				if(lAcctCloseDate != null && (lAcctCloseDate.before(pValueDate) || lAcctCloseDate.equals(pValueDate)) )
				{
					lResultDbAcct = PT_Constants.ACCVALFAIL;
					mErrorCodes.put(PT_Constants.ER_ACCVAL_0001_006, pAcct);
				} else{
					// Block rules depend on pDbCrFlag: debit-side blocks matter only for
					// DB_ACCT_FLAG and credit-side ones only for CR_ACCT_FLAG. A BLOCKED_FOR value
					// and a block flag for the same side write the same error key, so it appears
					// once.
					if (lBlockedFor != null && (lBlockedFor.equals(PT_Constants.DEBIT_ACCT_BLCK_STAT_VAL1)
							|| lBlockedFor.equals(PT_Constants.DEBIT_ACCT_BLCK_STAT_VAL2))
							&& (pDbCrFlag != null && (pDbCrFlag.equals(PT_Constants.DB_ACCT_FLAG)))){
						lResultDbAcct = PT_Constants.ACCVALFAIL;
				mErrorCodes.put(PT_Constants.ER_ACCVAL_0001_004, pAcct);
			}
					if (lBlockedFor != null && (lBlockedFor.equals(PT_Constants.CREDIT_ACCT_BLCK_STAT_VAL1)
							|| lBlockedFor.equals(PT_Constants.CREDIT_ACCT_BLCK_STAT_VAL2))
							&& (pDbCrFlag != null && (pDbCrFlag.equals(PT_Constants.CR_ACCT_FLAG)))){
						lResultDbAcct = PT_Constants.ACCVALFAIL;
				mErrorCodes.put(PT_Constants.ER_ACCVAL_0001_009, pAcct);
			}
			
					if (lIsDebitBlock != null && (lIsDebitBlock.equals(PT_Constants.DEBIT_BLOCK_STAT)
							)
							&& (pDbCrFlag != null && (pDbCrFlag.equals(PT_Constants.DB_ACCT_FLAG)))){
						lResultDbAcct = PT_Constants.ACCVALFAIL;
				mErrorCodes.put(PT_Constants.ER_ACCVAL_0001_004, pAcct);
			}
			
					if (lIsCreditBlock != null && (lIsCreditBlock.equals(PT_Constants.CREDIT_BLOCK_STAT)
							)
							&& (pDbCrFlag != null && (pDbCrFlag.equals(PT_Constants.CR_ACCT_FLAG)))){
						lResultDbAcct = PT_Constants.ACCVALFAIL;
				mErrorCodes.put(PT_Constants.ER_ACCVAL_0001_009, pAcct);
			}
			// Frozen fails whatever pDbCrFlag holds.
			if (lFrozen != null
					&& lFrozen.equals(PT_Constants.CHECKBOXVALSTAT)) {
				lResultDbAcct = PT_Constants.ACCVALFAIL;
				mErrorCodes.put(PT_Constants.ER_ACCVAL_0001_007, pAcct);
			}
			
			
			if (lActSub == null) {
				lResultDbAcct = PT_Constants.ACCVALFAIL;
				mErrorCodes.put(PT_Constants.ER_ACCVAL_0001_008, pAcct);
			} else if (lProdTypeList != null
					&& lProdTypeList.contains(PT_Constants.INTN_PROD_TYPE) 
					&& (lIsAllowedIntTrf == null || !lIsAllowedIntTrf
							.equals(PT_Constants.CHECKBOXVALSTAT))) {
				lResultDbAcct = PT_Constants.ACCVALFAIL;
				mErrorCodes.put(PT_Constants.ER_ACCVAL_0001_005, pAcct);
			}
			else if (pTrfCcy != null && lBranchLocalCcy != null && !(lBranchLocalCcy.equals(pTrfCcy)) 
					&& PT_StaticEntity_DS.mFetchISOCcy(pTrfCcy) != null &&
							(lIsAllowedFcyCurrTrf == null || !lIsAllowedFcyCurrTrf
							.equals(PT_Constants.CHECKBOXVALSTAT))) {
						// Mirrors the product currency check: a transfer currency that differs
						// from the branch local currency and has an ISO code needs the account's
						// FCY_TRF flag, else 010.
						lResultDbAcct = PT_Constants.ACCVALFAIL;
						mErrorCodes.put(PT_Constants.ER_ACCVAL_0001_010, pAcct);
					}
			
				}
			} else {
				lResultDbAcct = PT_Constants.ACCVALFAIL;
				mErrorCodes.put(PT_Constants.ER_ACCVAL_0001_002, pAcct);
			}
			if (lResultDbAcct == null) {
				lResultDbAcct = "SUCCESS";
			}

			if (isDebugEnabled)
				mPwLog.debug("Result in mValidateCustomerAcct" + lResultDbAcct);
		}catch (PT_InsufficientInputException pInsuffIp) {
			mPwLog.error(pInsuffIp.toString());
		}catch (Exception pEx) {
			mPwLog.error("Exception:"+ pEx);
		}

		return lResultDbAcct;
	}	
	
	
	// Check for internal black list
	/* This method performs the following functionalities
	 * 1.Check for the black listed countries
	 * 2.Check for the black listed currencies
	 * 3.Check for the black listed entities */
	public String mCheckForInternalBlackList(Map<String, Object> pFieldData) throws Exception{
		
		// Exceptions are not caught here. Each of the three checks records its own error code, and
		// the first hit sets SUSPTRX.
		String lResult = null;
		String lBeneCountry=null;
		String lTrfCcy=null;
		String lBeneName=null;
		
		// The data source returns lists under the keys "Country", "Currency" and "Entity"; a
		// missing key skips that check.
		Map<String, List<String>>  lInternalBlackList = PT_StaticEntity_DS.mGetInternalBlackList();
		
		// Checking for black listed beneficiary country
		
		lBeneCountry=(String) pFieldData.get(PT_Constants.TXN_COUNTRY);
		
		List<String> lBlackListCountries = lInternalBlackList.get("Country");
		
		Country_Entity lCountryEntity = null;
		String lCountryName = null;
		
		// The beneficiary country is trimmed and compared ignoring case. The error parameter is
		// the country name from the country cache, looked up with the list entry upper-cased.
		if(lBeneCountry != null && !(lBeneCountry.equals("")) && lBlackListCountries != null && !lBlackListCountries.isEmpty())
		{
			lBeneCountry = lBeneCountry.trim();
		
			for(String lCountry : lBlackListCountries )
			{
				if(lCountry.equalsIgnoreCase(lBeneCountry))
				{
					lResult = "SUSPTRX";
				
					lCountryEntity = PT_BPSCacheAccessor.mGetCountryCache(lCountry.toUpperCase());
					lCountryName = lCountryEntity.getCountryName();
					mErrorCodes.put(PT_Constants.ER_SUSPECT_0001_002, lCountryName);
					break;
				
				}
			}
		}
		
		
		// Checking for black listed transfer currency
		
		lTrfCcy=(String) pFieldData.get(PT_Constants.TXN_TRANSFER_CCY);
		
		List<String> lBlackListCurrencies = lInternalBlackList.get("Currency");

		// The currency is screened only when it has an ISO code; the error parameter is the list
		// entry as stored.
		if(lTrfCcy != null && !(lTrfCcy.equals("")) && PT_StaticEntity_DS.mFetchISOCcy(lTrfCcy.trim().toUpperCase()) != null 
				&& lBlackListCurrencies != null && !lBlackListCurrencies.isEmpty())
		{

			lTrfCcy = lTrfCcy.trim();
			
			for(String lCcy:lBlackListCurrencies)
			{
				if(lCcy.equalsIgnoreCase(lTrfCcy))
				{
					if(lResult == null) lResult = "SUSPTRX";
					mErrorCodes.put(PT_Constants.ER_SUSPECT_0001_003, lCcy);
					break;
				}
			}
		}
	
		// Checking for black listed beneficiary name
		
		lBeneName = (String) pFieldData.get(PT_Constants.TXN_BENE_NAME);
		List<String> lBlackListEntities = lInternalBlackList.get("Entity");
		Set<String> lHeuristicPatterns = null;
		
		if(lBeneName != null && !lBeneName.equals("") && lBlackListEntities != null && !lBlackListEntities.isEmpty())
		{
			lBeneName = lBeneName.trim();
			
			// A list entry matches on its trimmed text ignoring case, or when any heuristic
			// pattern generated from it equals the beneficiary name ignoring case; the first hit
			// ends the loop.
			for(String lEntity:lBlackListEntities)
			{
				if(lEntity.trim().equalsIgnoreCase(lBeneName))
				{
					if(lResult == null) lResult = "SUSPTRX";
					mErrorCodes.put(PT_Constants.ER_SUSPECT_0001_004, lBeneName);
					break;
				}
				else{
					lHeuristicPatterns = PT_PatternGenerator.mGenerateHeuristicPattern(lEntity);
					if(lHeuristicPatterns!=null && !lHeuristicPatterns.isEmpty()){
						for(String lSinglePattern:lHeuristicPatterns){
							if(lSinglePattern.equalsIgnoreCase(lBeneName)){
								if(lResult == null) lResult = "SUSPTRX";
								mErrorCodes.put(PT_Constants.ER_SUSPECT_0001_004, lBeneName);
								break;
							}
						}
					}
				}
				
				// This break also fires when the country or currency check has already set
				// SUSPTRX, so in that case only the first entity list entry is examined.
				if(lResult != null && lResult.equals("SUSPTRX"))
					break;
			}
		}
		
		if(lResult == null) lResult = "SUCCESS";
		
		if(isDebugEnabled)
		{
			mPwLog.debug("lStatus inside mCheckForInternalBlackList" + lResult);
			mPwLog.debug("mErrorCodes inside mCheckForInternalBlackList" + mErrorCodes);
		}
		
		return lResult;
	}

	/**
	 * Builds a field map with a padded lowercase country code and an instance, but runs no check.
	 */
	public static void main(String args[]) throws Exception {

		Map<String, Object> pField = new HashMap<String, Object>();

		pField.put("TXN_COUNTRY", "           ng ");

		PT_DataValidator lValidator = new PT_DataValidator();
	}
		
	// Generates the NUBAN check digit and appends it to the account number
	public String nubanCodeGenerator(String sCode, String sAccountNo) {

		// Weights 3, 7, 3 repeat across the digits of code plus account, chosen by position modulo
		// 3.
		int iData[] = { 3, 7, 3 };
		int iSum = 0;
		String sCombinedAcc = sCode + sAccountNo;
		try {
			for (int iCntr = 0; iCntr < sCombinedAcc.length(); iCntr++) {
				iSum = iSum
						+ (Integer.parseInt("" + sCombinedAcc.charAt(iCntr)) * iData[iCntr % 3]);
			}

			// The sum modulo 10 is subtracted from 10 and reduced modulo 10 again, so a remainder
			// of 0 yields check digit 0, not 10. Example: code "12" and account "3" give 1×3 + 2×7
			// + 3×3 = 26, remainder 6, 10 − 6 = 4, result "34".
			iSum = iSum % 10;
			iSum = 10 - iSum;

			int iCheckDigit = iSum % 10;
			mPwLog.debug("iCheckDigit------->" + iCheckDigit);
			return sAccountNo + iCheckDigit;

		} catch (Exception e) {

			// Any non-digit character, including the text "null" from a null argument, makes
			// parseInt throw, and the method returns "-1".
			mPwLog.fatal("Exception In nubanCodeGenerator", e);
			return "-1";

		}
	}

	
	// Checks if IBAN check is required or not
	
	public String mIsIBANCheckRequired(String beneAccountNo,String beneAccountCountry, int productId,String currency) throws SQLException{
	
	// A2A returns "false" with no separator or format; every other path returns "flag#format".
	if(productId ==  PT_Constants.PRODUCT_ID_A2A){
		return "false";
	}
	
	
	String lProductIdStr = Integer.valueOf(productId).toString();
	
	mPwLog.fatal("Inside isIBANCheckRequired");
	StringBuffer ibanCheck = new StringBuffer();
	String formatType = null;
	// When the product itself requires the check, the result is "true#null", because the format is
	// read only in the other branch and StringBuffer appends a null String as "null".
	boolean isIBANCheckRequired = PT_StaticEntity_DS
			.isIBANCheckRequiredForProduct(lProductIdStr);
	mPwLog.fatal("isIBANCheck Value : " + isIBANCheckRequired);
	// IBAN Check Not Required for Product
	if (!isIBANCheckRequired) {

		HashMap<String, Object> mapOfIBANCheck = null;
		// A blank country, or the literal text "null", is replaced by the country derived from the
		// account number.
		if ((beneAccountCountry == null) || "".equals(beneAccountCountry)
				|| "null".equalsIgnoreCase(beneAccountCountry)) {
			// Derive country code from the account number

			beneAccountCountry = PT_StaticEntity_DS
					.getCountryCodeOfAccountNo(beneAccountNo);
		}

		mapOfIBANCheck = PT_StaticEntity_DS.getIBANCheckCurrencyAndFormat(beneAccountCountry, lProductIdStr);
		
		List<String> currencyList = (List<String>) mapOfIBANCheck
		.get("CURRENCYLIST");
			
		
		// The check becomes required when this product's currency list for the country holds the
		// transfer currency or the entry "0"; the format from the same lookup is returned either
		// way. Example: list [EUR, GBP] with currency EUR gives "true#" followed by the format.
		if ((currencyList != null) && (currencyList.contains(currency) || currencyList.contains("0"))) {
			isIBANCheckRequired = true;
		}
		formatType = (String) mapOfIBANCheck.get("FORMAT");
	}
	mPwLog.fatal("isIBANCheck Value After Product: " + isIBANCheckRequired);
	mPwLog.fatal("formatType: " + formatType);
	ibanCheck.append(isIBANCheckRequired);
	ibanCheck.append("#");
	ibanCheck.append(formatType);
	
	return ibanCheck.toString();

}
	
	// Check for Customer Product Preference.
	 public String mValidateCustomerPref(Map<String, Object> pFieldData) throws Exception, PT_InsufficientInputException{
		 
		 // Unlike the other checks, this method lets PT_InsufficientInputException and other
		 // exceptions reach the caller. It returns null when every rule passes, because lResult is
		 // only ever set to CUSTPREFVALFAIL.
		 String pCustId			= (String) pFieldData.get(PT_Constants.ATA_DEB_CUST_ID);
		 String pCountry 	    = (String) pFieldData.get(PT_Constants.TXN_COUNTRY);
		 String pTrfCcy 		= (String) pFieldData.get(PT_Constants.TXN_TRANSFER_CCY);
		 Date pValueDate 	= (Date) pFieldData.get(PT_Constants.TXN_VALUE_DATE);
		 BigDecimal pTrfAmt  	= (BigDecimal) pFieldData.get(PT_Constants.TXN_TRANSFER_AMOUNT);

		 String pProduct		= ((Integer) pFieldData
					.get(PT_Constants.PRODUCT_ID)).toString();
		 String lResult = null;
		 if(isDebugEnabled){
			 mPwLog.debug("mValidateCustomerPref pCustId "+pCustId);
			 mPwLog.debug("mValidateCustomerPref pCountry "+pCountry);
			 mPwLog.debug("mValidateCustomerPref pTrfCcy "+pTrfCcy);
			 mPwLog.debug("mValidateCustomerPref pValueDate "+pValueDate);
			 mPwLog.debug("mValidateCustomerPref pTrfAmt "+pTrfAmt);
			 mPwLog.debug("mValidateCustomerPref pProduct "+pProduct);
		 }
		
	
		 // pProduct is never null here, because the Integer.toString above would already have
		 // thrown.
		 if (pTrfCcy == null || pValueDate == null || pProduct == null) {

				throw new PT_InsufficientInputException(
						PT_Constants.INSUFFICIENT_INPUT_EXCEP);
			}
		 
			// A blank customer id is resolved from the first customer of the debit account, as in
			// the cut-off check; a blank debit account then throws.
			if(pCustId == null || pCustId.trim().length() == 0){
				String lDebitAccount = (String) pFieldData.get(PT_Constants.TXN_DEBIT_ACCOUNT);
				
				if (lDebitAccount == null || lDebitAccount.trim().length() == 0){
					throw new PT_InsufficientInputException(PT_Constants.INSUFFICIENT_INPUT_EXCEP);
				}
				
				List<Map<String, Object>> lCacheOutputListCust = PT_StaticEntity_DS.mFetchAcctCustDet(lDebitAccount);
				Map<String, Object> lCacheOutputMapCust =null;
				if (lCacheOutputListCust != null && !lCacheOutputListCust.isEmpty()) {
					lCacheOutputMapCust = lCacheOutputListCust.get(0);
				}

				if (isDebugEnabled) {
					mPwLog.debug("Cached op Customer grid account in mValidateCustomerPref"
							+ lCacheOutputMapCust);
				}

				if (lCacheOutputMapCust != null
						&& !lCacheOutputMapCust.isEmpty()){
					pCustId = (String) lCacheOutputMapCust.get(PT_Constants.ACC_CUSTOMER_ID);
				}
			}

			if(isDebugEnabled)
				mPwLog.debug("mValidateCustomerPref debit pCustId "+pCustId);
			
			Map<String, Object> lPrimaryKeyFieldMap = new HashMap<String, Object>();
			lPrimaryKeyFieldMap.put(PT_Constants.SIGN_CUSTOMER_ID, pCustId);
			
			// The preference header must be ACTIVE; an inactive or unflagged customer fails with
			// 0001, but the remaining rules still run.
			Map<String, Object> lCustomerPrefDet = 
					PT_StaticEntity_DS.mFetchCustPrefCustDet(pCustId);
			
			
			
			String lIsActive = (String) lCustomerPrefDet
					.get("ACTIVE");
			
			if(lIsActive == null || !lIsActive.equals(PT_Constants.CHECKBOXVALSTAT)) 
			{
					lResult = PT_Constants.CUSTPREFVALFAIL;
					mErrorCodes.put(
							PT_Constants.ER_CUSTPREFVAL_0001_0001,
							pCustId);
				
			}
			
			
			Map<String, Object> lSearchCond = new TreeMap<String, Object>();
			Map<String, String> lOperators = new TreeMap<String, String>();
			Map<String, String> lAndOrOperator = new TreeMap<String, String>();
			
			List<Map<String, Object>> lGridRecords = null;

			lSearchCond = new TreeMap<String, Object>();
			lOperators = new TreeMap<String, String>();
			lAndOrOperator = new TreeMap<String, String>();
			lSearchCond.put(PT_Constants.CUSTOMER_ID, pCustId);
			lOperators.put(PT_Constants.CUSTOMER_ID,
					PT_Constants.ASSIGN_OPERATOR);
			lAndOrOperator.put(PT_Constants.CUSTOMER_ID,
					PT_Constants.AND_OPERATOR);
			lSearchCond.put(PT_Constants.PRODUCT_ID, pProduct);
			lOperators.put(PT_Constants.PRODUCT_ID,
					PT_Constants.ASSIGN_OPERATOR);
			
			lGridRecords = PT_StaticEntity_DS.mFetchCustProdDet(pCustId, pProduct);
			
			
			mPwLog.fatal("lGridRecords::::"+lGridRecords);
			
			// Without a product preference row, only 0004 is recorded and the other rules are
			// skipped; otherwise the first row is used.
			if(lGridRecords == null || lGridRecords.size() == 0){
				lResult = PT_Constants.CUSTPREFVALFAIL;
				mErrorCodes.put(
						PT_Constants.ER_CUSTPREFVAL_0001_0004,
						pCustId);
			}else{
			Map<String, Object> lGridRecordsMap = lGridRecords.get(0);
			
			String lCountry = (String) lGridRecordsMap.get(PT_Constants.PREF_COUNTRY);
			String lTrxCcy = (String) lGridRecordsMap.get(PT_Constants.PREF_CURRENCY);
			
			List<String> lCountryList = PT_Util
					.mAddStringToList(lCountry, PT_Constants.MULTISELECTSEPARATE);
			
			List<String> lCurrencyList = PT_Util
					.mAddStringToList(lTrxCcy, PT_Constants.MULTISELECTSEPARATE);
			
			
			// Country and currency lists accept ALL_VALUES in place of a match. A null transaction
			// country skips the country rule, but the currency is always checked.
			if( pCountry != null && !lCountryList.contains(pCountry) && !lCountryList.contains(PT_Constants.ALL_VALUES))
			{			
						lResult = PT_Constants.CUSTPREFVALFAIL;
						mErrorCodes.put(
								PT_Constants.ER_CUSTPREFVAL_0001_0005,
								pCustId);
					
			}
			
			if(!lCurrencyList.contains(pTrfCcy) && !lCurrencyList.contains(PT_Constants.ALL_VALUES))
			{			
						lResult = PT_Constants.CUSTPREFVALFAIL;
						mErrorCodes.put(
								PT_Constants.ER_CUSTPREFVAL_0001_0006,
								pCustId);
					
			}
			
			// Limits are stored as strings, and both bounds are inclusive. Example: from 100 and
			// to 5000 accept 100 and 5000 but reject 5000.01 and 99.99 with 0007.
			BigDecimal lTrxLimitFrom = new BigDecimal((String) lGridRecordsMap.get(PT_Constants.TXN_LIMIT_FROM));
			BigDecimal lTrxLimitTo = new BigDecimal((String) lGridRecordsMap.get(PT_Constants.TXN_LIMIT_TO));
			
			if(pTrfAmt.compareTo(lTrxLimitTo) == 1 || pTrfAmt.compareTo(lTrxLimitFrom) == -1){
				lResult = PT_Constants.CUSTPREFVALFAIL;
				mErrorCodes.put(PT_Constants.ER_CUSTPREFVAL_0001_0007,
								pCustId);
			}
			
			
			Timestamp lBusinessDate = null;
			String lBusinessDateStr = null;
			Date lBusinessDateInDate = null;
			
			lBusinessDate = (Timestamp) pFieldData.get(PT_Constants.BUSINESSDATE);
			
			// Without a business date, the current moment, including its time of day, stands in
			// for it.
			if(lBusinessDate != null){
				lBusinessDateStr = lBusinessDate.toString();
				SimpleDateFormat lDtFormat = new SimpleDateFormat("yyyy-MM-dd");
				lBusinessDateInDate = lDtFormat.parse(lBusinessDateStr);
			}else{
				lBusinessDateInDate = Calendar.getInstance().getTime();
			}
			
			// Value dates other than the business date go through the future-date rules. A null or
			// "N" flag rejects later dates with 0002, and a "Y" flag allows up to NO_FUTURE_DAYS
			// days counted from the current clock, not from the business date. Earlier value dates
			// pass both rules.
			if(pValueDate.compareTo(lBusinessDateInDate) != 0){
			String lfutureDateAllowed = (String) lGridRecordsMap.get(PT_Constants.FUTURE_DATE_ALLO);
			int nooffuturedays = "Y".equals(lfutureDateAllowed) ? Integer.parseInt((String) lGridRecordsMap.get(PT_Constants.NO_FUTURE_DAYS)) : 0;
			if((lfutureDateAllowed == null || "N".equals(lfutureDateAllowed)) && pValueDate.after(lBusinessDateInDate)){
				lResult = PT_Constants.CUSTPREFVALFAIL;
				mErrorCodes.put(PT_Constants.ER_CUSTPREFVAL_0001_0002,
								pCustId);	
			}
			
			if("Y".equals(lfutureDateAllowed))
			{
				// Example: 3 future days add 3 × 86,400,000 = 259,200,000 ms to now; a value date
				// beyond that moment fails with 0003 and a null parameter.
				long tme = Calendar.getInstance().getTimeInMillis()+(86400000L*nooffuturedays);
				Date dte = new Date(tme);
				if(pValueDate.compareTo(dte) == 1){
					lResult = PT_Constants.CUSTPREFVALFAIL;
					mErrorCodes.put(PT_Constants.ER_CUSTPREFVAL_0001_0003,null);
				}
			}
			}
			}
		
			return lResult;
	}
	 
		/**
		 * This method validates the BIC Code
		 */
		
		public boolean mCheckBICValidity(String pBicCode)
		{
			// True when GTB_BICDIR has at least one row whose BIC_CODE equals the argument; any
			// exception is printed and leaves the result false.
			boolean isBICValid = false;

			PreparedStatement mPreparedStatement = null;
			ResultSet mResultSet = null;
			Connection mConnection = null;
			try {
				mConnection = PT_DatabaseUtil.mGetConnection();
				StringBuilder lQuery = new StringBuilder();

				lQuery.append("SELECT distinct BIC_CODE FROM GTB_BICDIR " 
						+ "where BIC_CODE = ? ");
				mPreparedStatement = mConnection.prepareStatement(lQuery.toString());

				mPreparedStatement.setString(1, pBicCode);
				
				mPwLog.debug("pBicCode= "+pBicCode);
				mPwLog.debug("SQL Query after parameters passed= "+lQuery);
				
				mResultSet = mPreparedStatement.executeQuery();

				if (mResultSet != null && mResultSet.next()) {
					isBICValid=true;
				}else
				{
					isBICValid=false;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			finally {
				try {
					// Statement, result set and connection are released in finally on both the
					// success and the exception path.
					PT_DatabaseUtil.mCloseResources(mPreparedStatement, mResultSet,
							mConnection);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			return isBICValid;
		}
	 

		// Cut off time validation for a given cut off type
		/*This method performs the following functionalities
		 * Get COT time from the product cut off details
		 * compares it with the file time
		 * reports the cut off time in error, if the file time is later than the cut off time*/
		 public String mValidateCutOffTime(Map<String, Object> pFieldData,String pCotType)
				throws Exception {
			// This overload selects rows by pCotType in place of the product operation and uses an
			// empty transaction type. It applies no weekend, holiday, currency or extended cut-off
			// rules, and it does not catch exceptions.
			List<Map<String, Object>> lGridRecords = null;
			String lProdDesc = null;
			String lCutOffStd = null;
			String lResultCutOffTime  = null;
			String lTimeZoneMaster=null;
			Product_Entity lProdEntity = PT_BPSCacheAccessor
					.mGetItemTypeCache((Integer) pFieldData
							.get(PT_Constants.PRODUCT_ID));
			lProdDesc = lProdEntity.getItemDescription();
			lGridRecords = PT_StaticEntity_DS.mFetchCutOffDet(((Integer) pFieldData
					.get(PT_Constants.TXN_ENTITY_ID)).toString(),
							(String) pFieldData.get(PT_Constants.TXN_COUNTRY_CODE), ((Integer) pFieldData
							.get(PT_Constants.PRODUCT_ID)).toString(),lProdDesc,
							pCotType,"");
			
			if (lGridRecords != null && !lGridRecords.isEmpty()) {
				// No break: when several rows come back, the last row's time and zone are used.
				for (Map<String, Object> lGridRecord : lGridRecords) {
					lCutOffStd = (String) lGridRecord.get(PT_Constants.SP_COT_STAND);
					lTimeZoneMaster=(String) lGridRecord.get(PT_Constants.SP_TIME_ZONE);
				}
				
			}
			 
		 // Same hour and minute split and strict later-than comparison as the single-argument
		 // overload.
		 String lFileTime=(String) pFieldData.get("FileTimeinHHMM");
			
		 	
		 	List<String> lCutOffTimeLst = PT_Util.mAddStringToList(
					lCutOffStd, PT_Constants.CUTOFFTIME_SEPARATOR);

			String lCutOffTimeinHrs = lCutOffTimeLst.get(0);
			String lCutOffTimeinMm = lCutOffTimeLst.get(1);
			
			
			List<String> lFileTimeList = PT_Util.mAddStringToList(
					lFileTime, PT_Constants.CUTOFFTIME_SEPARATOR);

			String lBusinessDateinHr = lFileTimeList.get(0);
			String lBusinessDateinMm =lFileTimeList.get(1);
		 
			if(Integer.parseInt(lBusinessDateinHr) > Integer.parseInt(lCutOffTimeinHrs)) {
				lResultCutOffTime = PT_Constants.CUTOFFTIMEFAIL;
				mErrorCodes.put(PT_Constants.ER_COTVAL_0001_001, lCutOffStd +" "+lTimeZoneMaster);
			}else if(Integer.parseInt(lBusinessDateinHr) == Integer.parseInt(lCutOffTimeinHrs)){
				if((Integer.parseInt(lBusinessDateinMm) > Integer.parseInt(lCutOffTimeinMm))){
					lResultCutOffTime = PT_Constants.CUTOFFTIMEFAIL;
					mErrorCodes.put(PT_Constants.ER_COTVAL_0001_001, lCutOffStd+" "+lTimeZoneMaster);
				} else {
					lResultCutOffTime = "SUCCESS";
				}
			}else{
				lResultCutOffTime = "SUCCESS";
			}
			return lResultCutOffTime;
		 }

		 

}
