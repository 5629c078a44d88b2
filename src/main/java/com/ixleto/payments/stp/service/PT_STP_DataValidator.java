/*
 * Extends the base data validator with straight-through-processing checks. Most overrides call the
 * parent check first, then copy the parent's instance error map mErrorCodes into the static
 * mSTPErrorCodes, so codes from every step of a pass build up in one place. mCheckBlankMandData
 * starts a pass: it replaces mSTPErrorCodes with a new map and stores the field map in static
 * mFieldData, which validateCustomerDetails later reads, so it must run before the other checks or
 * their codes are wiped. The rest builds outgoing network messages through the IPSH accessor,
 * looks up the authorisation level and compares the debit amount with database balances. It also
 * flags duplicate batches and transactions in a composition and returns an error map for
 * batch-level rules. All three public maps are static, so every instance and thread shares them.
 */
package com.ixleto.payments.stp.service;

import com.ixleto.ipsh.common.IPSHUnitComposition;
import com.ixleto.ipsh.file.dto.Batch;
import com.ixleto.ipsh.file.dto.Transaction;
import com.ixleto.payments.api.PT_BPSCacheAccessor;
import com.ixleto.payments.api.PT_IPSHAPIAccessor;
import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.PT_Query;
import com.ixleto.payments.common.util.PT_DatabaseUtil;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.common.util.PT_Util;
import com.ixleto.payments.data.PT_StaticEntity_DS;
import com.ixleto.payments.exception.PT_InsufficientInputException;
import com.ixleto.payments.service.PT_DataValidator;
import com.ixleto.workflow.entity.Product_Entity;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class provides the STP validations.
 * It can be overridden to provide custom logic of validation.
 */

public class PT_STP_DataValidator extends PT_DataValidator {
	/**
	 * One logger shared by every instance of the class.
	 */
	private static PT_Logger mPtLog = PT_Logger.getInstance(PT_STP_DataValidator.class.getName());
	/**
	 * Read once when the class loads, so a later change of log level does not affect the debug
	 * lines guarded by this flag.
	 */
	private static boolean isDebugEnabled=mPtLog.isDebugEnabled();
	/**
	 * Error code mapped to its parameter text (null when none). mCheckBlankMandData replaces it
	 * with a new map; every other method creates it lazily if needed and only adds to it.
	 */
	public static Map<String, String> mSTPErrorCodes; 
	/**
	 * Formatting errors returned by message generation. It is created lazily and never cleared
	 * here, so entries from earlier calls stay in it.
	 */
	public static Map<String, String> mExtServCodes;
	/**
	 * Written by mCheckBlankMandData and mPerformCustomerBalanceValidation, and read by
	 * validateCustomerDetails to compare the entered details with the customer master.
	 */
	public static Map<String, Object> mFieldData;		//Field data reachable outside the scope of the parent class variable
	/**
	 * @param pAcct Account Number
	 * @param pTrfCcy Transfer Currency
	 * @param pAcctCcy Account Currency
	 * @param pValueDate Value Date
	 * @param pProdId Product Id
     * @param pDbCrFlag Debit/Credit Flag
	 * @return SUCCESS OR the failed status
	 * @throws Exception If any unhandled error occurs
	 * @throws PT_InsufficientInputException If any of the mandatory fields required for validation have not been provided
	 * 
	 */


	public String mValidateCustomerAcct(String pAcct,String pTrfCcy,String pAcctCcy,Date pValueDate,int pProdId,String pDbCrFlag)
	throws Exception,PT_InsufficientInputException{

		String lResult=null;
		String lCustResult=null;
		// Starts as failed and becomes "SUCCESS" only when both the parent check and the
		// customer-details check return exactly "SUCCESS".
		String lFinalResult=PT_Constants.STATUS_FAILED;

		// The parent check runs first and may add codes to the inherited mErrorCodes, which are
		// copied below.
		lResult=super.mValidateCustomerAcct(pAcct,pTrfCcy,pAcctCcy,pValueDate,pProdId,pDbCrFlag);
		//Add customer details validation
		lCustResult=validateCustomerDetails(pAcct);

		if(isDebugEnabled) mPtLog.debug("lResult :"+lResult +"  lCustResult :"+lCustResult);	
		// putAll keeps codes that earlier checks added and overwrites any key that is already
		// present.
		if((mErrorCodes != null) && (!mErrorCodes.isEmpty()))
		{
			if(mSTPErrorCodes ==null)
			{
				mSTPErrorCodes=new HashMap<String, String>();
			}
			mSTPErrorCodes.putAll(mErrorCodes);		
		}

		// Example: parent "SUCCESS" but a branch mismatch in validateCustomerDetails gives
		// STATUS_FAILED, and no extra error code is added for that mismatch.
		if ((lResult.equals("SUCCESS")) && (lCustResult.equals("SUCCESS"))){
			lFinalResult="SUCCESS";

		}	
		if(isDebugEnabled) mPtLog.debug("lFinalResult :"+lFinalResult);
		return lFinalResult;
	}

	/**
	 * @param pFieldData The namevalue pairs for transaction details
	 * @return SUCCESS Or INSUFFDATA
	 * @throws Exception If any unhandled error occurs
	 * 
	 */

	public String mCheckBlankMandData(Map<String, Object> pFieldData)
	throws Exception{

		String lResult=null;	
		// Exposes this transaction's fields to validateCustomerDetails through the static field.
		mFieldData = pFieldData;	//keeps the field data accessible at application level
		String lDebitAcct=(String) pFieldData.get(PT_Constants.TXN_DEBIT_ACCOUNT);
		Date lValueDate = (Date)pFieldData.get(PT_Constants.TXN_VALUE_DATE);
		// A new map for each call discards codes left by the previous transaction, so this method
		// opens a validation pass.
		mSTPErrorCodes=new HashMap<String, String>();
		// Both checks run on their own, so a request missing both fields records two codes, each
		// with null parameter text.
		if(lDebitAcct == null)
		{
			lResult=PT_Constants.INSUFFDATA;	
			mSTPErrorCodes.put(PT_Constants.ER_BMIC_0001_001,null);
		}
		if(lValueDate == null)
		{
			mSTPErrorCodes.put(PT_Constants.ER_BMIC_0002_006,null);
			lResult=PT_Constants.INSUFFDATA;
		}
		// lResult is still null only when neither mandatory field was missing.
		if(lResult == null) lResult="SUCCESS";

		if(isDebugEnabled) mPtLog.debug("Result in mCheckBlankMandData"+lResult);
		return lResult;
	}

	/**
	 * @param pFieldData Input data from the UI
	 * @param pEntities List of entities
	 * @return SUCCESS Or PRODVALFAIL
	 * @throws Exception If any unhandled error occurs
	 * 
	 */
	@Override
	public String mValidateProductSetDet(Map<String, Object> pFieldData,List<String> pEntities) throws Exception{

		String lResultProdVal=null;
		String lAllowedBranches=null;
		String lRestrictedBranches=null;
		String lAllowedAcctTypes=null;
		String lSupportedTrfCurrencies=null;
		List<String> lAllowedAcctTypesList=null;
		List<String> lSupportedTrfCcyList=null;
		String lAcctType=null;
		//standing instruction fields
		Date lSIExecStartDate = null;                           // START DATE
		String lExecFreq = null;                                // EXECUTION FREQUENCY
		BigDecimal lNoOfPayments = null;                        // NO OF PAYMENTS
		String lHolidayExec= null ;                             // HOLIDAY EXECUTION
		Date lNextExecDate= null ;

		try{
			// The parent's result is kept unless a check below sets PRODVALFAIL. No check here
			// turns a failure back into success.
			lResultProdVal=super.mValidateProductSetDet(pFieldData, pEntities);			
			// With no booking branch code, the allowed and restricted branch lists are rebuilt
			// from the product's multi-select strings. Otherwise the inherited lists are used as
			// they are.
			if(mBookingBranchCode == null){
				lAllowedBranches=(String)mProdDet.get(PT_Constants.SCHM_BRANCH);
				lRestrictedBranches=(String)mProdDet.get(PT_Constants.SP_RESTRICT_BRANCH);
				if(lAllowedBranches != null) 
					mAllowedBranchList=PT_Util.mAddStringToList(lAllowedBranches,PT_Constants.MULTISELECTSEPARATE);
				if(lRestrictedBranches != null) 
					mRestrictedBranchList=PT_Util.mAddStringToList(lRestrictedBranches,PT_Constants.MULTISELECTSEPARATE);
			}	
			// Fails when the account branch is in the restricted list, or when an allowed list
			// exists without it. Example: allowed list [A, B] and account branch C gives
			// PRODVALFAIL with code ER_PRODSETT_0001_002 and the text "C" + delimiter + product
			// description.
			if((mRestrictedBranchList != null && mRestrictedBranchList.contains(mAcctBranchCode)) || 
					(mAllowedBranchList!= null && !mAllowedBranchList.contains(mAcctBranchCode))){
				lResultProdVal=PT_Constants.PRODVALFAIL;
				mErrorCodes.put(PT_Constants.ER_PRODSETT_0001_002, mAcctBranchCode+PT_Constants.EXCEP_DESC_PARAM_DEL+mProdDesc);
			}
			//allowed account types			
			lAcctType=(String)mAcctDet.get(PT_Constants.ACC_TYPE);
			// The account-type match uses List.contains, so it is exact and case-sensitive, unlike
			// the trimmed, case-insensitive currency match below.
			lAllowedAcctTypes=(String)mProdDet.get(PT_Constants.SCM_CUSTOMER_CAT);
			if(lAllowedAcctTypes != null) 
				lAllowedAcctTypesList=PT_Util.mAddStringToList(lAllowedAcctTypes,PT_Constants.MULTISELECTSEPARATE);
			//Check account category supported
			if(lAllowedAcctTypesList != null && !lAllowedAcctTypesList.contains(lAcctType)){
				lResultProdVal=PT_Constants.PRODVALFAIL;
				mErrorCodes.put(PT_Constants.ER_PRODSETT_0001_003, lAcctType+PT_Constants.EXCEP_DESC_PARAM_DEL+mProdDesc);
			}

			// check supported curency 
			lSupportedTrfCurrencies=(String)mProdDet.get(PT_Constants.SP_TRNF_CCY_SUPP);
			if(lSupportedTrfCurrencies != null) 
				lSupportedTrfCcyList=PT_Util.mAddStringToList(lSupportedTrfCurrencies,PT_Constants.MULTISELECTSEPARATE);
			//Check transfer currency supported
			if(lSupportedTrfCcyList != null  && mTrfCcy != null && mISOTrfCurrency != null){
				String lStat = null;
				for(String lTrfCcySupprted:lSupportedTrfCcyList){
					if(lTrfCcySupprted.trim().equalsIgnoreCase(mTrfCcy)){
						lStat="SUCCESS";
						break;
					}
				}
				// lStat stays null only when the loop found no matching entry.
				if(lStat == null){
					lResultProdVal=PT_Constants.PRODVALFAIL;
					mErrorCodes.put(PT_Constants.ER_PRODSETT_0001_004, mTrfCcy+PT_Constants.EXCEP_DESC_PARAM_DEL+mProdDesc);
				}
			}else if(lSupportedTrfCcyList != null && !lSupportedTrfCcyList.isEmpty()) {
				//nothing to validate                              
			}else {
				// A product with no supported-currency setting fails here even when a transfer
				// currency was entered.
				lResultProdVal=PT_Constants.PRODVALFAIL;
				mErrorCodes.put(PT_Constants.ER_PRODSETT_0001_004, mTrfCcy+PT_Constants.EXCEP_DESC_PARAM_DEL+mProdDesc);
			}
			//SI validation: SI fields are not allowed when the product does not allow SI booking
			if(mIsAllowedSIBooking==null || !mIsAllowedSIBooking.equals(PT_Constants.CHECKBOXVALSTAT)){
				//finding SI specific fields                              
				lSIExecStartDate=(Date)pFieldData.get(PT_Constants.TXN_EXEC_STRT_DT);//fetch SI START DATE
				lExecFreq=(String)pFieldData.get(PT_Constants.TXN_EXEC_FREQ); //fetch SI EXECUTION FREQUENCY                             

				lNoOfPayments=(BigDecimal)pFieldData.get(PT_Constants.TXN_EXEC_NO_PAYMT); 
				lHolidayExec=(String)pFieldData.get(PT_Constants.TXN_EXEC_HOLID);
				lNextExecDate=(Date)pFieldData.get(PT_Constants.TXN_EXEC_NEW_DT);

				// Any single standing-instruction value fails the product, including the inherited
				// mSIExecEndDate. It is recorded as ER_PRODSETT_0001_014 with the product
				// description.
				if(lSIExecStartDate!=null || mSIExecEndDate!=null || lExecFreq!=null || lNoOfPayments!=null || lHolidayExec!=null || lNextExecDate!=null)
				{
					lResultProdVal=PT_Constants.PRODVALFAIL;
					mErrorCodes.put(PT_Constants.ER_PRODSETT_0001_014, mProdDesc );		

				}
			}                             

			// Codes from both the parent check and the checks above are copied together.
			if((mErrorCodes != null) && (!mErrorCodes.isEmpty()))
			{
				if(mSTPErrorCodes ==null)
				{
					mSTPErrorCodes=new HashMap<String, String>();
				}
				mSTPErrorCodes.putAll(mErrorCodes);		
			}	

			if(isDebugEnabled) mPtLog.debug("STP Errorcodes"+ mSTPErrorCodes);
		}catch(Exception pEx){
			// Exceptions are logged and swallowed. The method returns whatever result was set
			// before the failure, which is null if the parent call itself threw.
			mPtLog.error("Exception:",pEx);
		}
		return lResultProdVal;
	}

	/**
	 * @param pIban IBAN
	 * @param pFormatType FORMAT TYPE
	 * @param pBicCode BICCODE
	 * @return Status of SUCCESS OR FAILURE
	 * 
	 */
	@Override
	public  String mIsIBANValid(String pIban,String pFormatType,String pBicCode)
	{
		String lResultIBAN=null;
		// Delegates the IBAN check to the parent, then copies any codes it recorded into the
		// shared static map.
		lResultIBAN=super.mIsIBANValid(pIban,pFormatType,pBicCode);

		if((mErrorCodes != null) && (!mErrorCodes.isEmpty()))		
		{			
			if(mSTPErrorCodes ==null)		
			{			
				mSTPErrorCodes=new HashMap<String, String>();
			}			
			mSTPErrorCodes.putAll(mErrorCodes);			
		}

		return lResultIBAN;
	}

	/**
	 * @param pFieldData
	 * @return SUCCESS OR Failure
	 * @throws Exception if any unhandled error occurs
	 * 
	 */
	@Override
	public String mValidateCutOffTime(Map<String, Object> pFieldData) throws Exception{

		String lResultCutOffTime=null;
		// Delegates to the parent, then copies any recorded codes into the static map the same
		// way.
		lResultCutOffTime =super.mValidateCutOffTime(pFieldData);

		if((mErrorCodes != null) && (!mErrorCodes.isEmpty()))
		{		
			if(mSTPErrorCodes == null)		
			{				
				mSTPErrorCodes=new HashMap<String, String>();		
			}		
			mSTPErrorCodes.putAll(mErrorCodes);			
		}		

		return lResultCutOffTime;
	}


	/**
	 * @param pFieldData
	 * @return SUCCESS Or Failure	
	 * @throws Exception if any unhandled error occurs
	 */
	public String mValidateNetworkRules(Map<String, Object> pFieldData) throws Exception{
		new PT_IPSHAPIAccessor();

		//flags for message generation
		String lPreviewFlag= (String)pFieldData.get("PRVW_FLAG");
		String lValidateFlag=(String)pFieldData.get("VLDT_MSG_FLAG");
		String lStatus=null;
		Map<String, Object> lPrimaryKeyBranch = null;
		Map<String, Object> lBranchDet = null;
		Map<String, Object> lPrimaryKeyRoute = null;
		Map<String, Object> lRouteCodeDet = null;
		String lPaymentMsgType = null;

		lPrimaryKeyBranch = new HashMap<String, Object>();
		lBranchDet = new HashMap<String, Object>();

		String lBranchCode = null;
		String lBranchBIC = null;


		lBranchCode = (String)pFieldData.get(PT_Constants.TXN_BRANCH_CODE);
		mPtLog.debug("lBranchCode == "+lBranchCode);
		lPrimaryKeyBranch.put(PT_Constants.BRANCH_CODE, lBranchCode);

		// For every product other than 662, the branch BIC is read from the branch cache. For 662,
		// lBranchBIC stays null, and that null is what is later written as the sender or LT
		// address.
		if(((Integer)pFieldData.get(PT_Constants.PRODUCT_ID)).intValue() !=  662){
			lBranchDet= PT_BPSCacheAccessor.mAccessGetRecordByKey(PT_Constants.ENTITYBRANCH, lPrimaryKeyBranch, "N");
			mPtLog.debug("lBranchDet == "+lBranchDet);
			lBranchBIC= (String) lBranchDet.get(PT_Constants.BRANCH_BIC);
			// Compares two configured constants. When the setting is "Y", the logical terminal is
			// inserted at offset 8. An 11-character BIC gets it after its eighth character, an
			// 8-character BIC gets it appended, and a shorter one makes StringBuffer.insert throw.
			if("Y".equalsIgnoreCase(PT_Constants.SWIFT_MT103_APPEND_LOGICAL_TERMINAL)){
				lBranchBIC = new StringBuffer(lBranchBIC).insert(8, PT_Constants.LOGICAL_TERMINAL).toString();
			}
			mPtLog.debug("lBranchBIC == "+lBranchBIC);
		}

		// For the SWIFT customer product, the payment message type comes from the selected
		// settlement route, and the sender and receiver addresses are filled in.
		if(((Integer)pFieldData.get(PT_Constants.PRODUCT_ID)).intValue() ==  PT_Constants.PRODUCT_ID_SWIFT_CUST){
			String lRouteCode = null;
			lRouteCode = (String)pFieldData.get(PT_Constants.TXN_SELECT_ROUTE);
			mPtLog.debug("lRouteCode..."+lRouteCode);
			lPrimaryKeyRoute = new HashMap<String, Object>(); 
			// A null or empty route code skips the route cache and defaults to the serial message
			// type.
			if(lRouteCode != null && !("".equalsIgnoreCase(lRouteCode))){
				lPrimaryKeyRoute.put(PT_Constants.SR_ROUTE_CODE, lRouteCode);		
				lRouteCodeDet = PT_BPSCacheAccessor.mAccessGetRecordByKey(PT_Constants.SETT_ROUTE_CODE, lPrimaryKeyRoute, "N");
				mPtLog.debug("lRouteCodeDet..."+lRouteCodeDet);

				lPaymentMsgType = (String)lRouteCodeDet.get(PT_Constants.SR_PAYMENT_MSG_TYPE);
			}else{
				lPaymentMsgType = PT_Constants.PAYMENT_MSG_TYPE_SERIAL;
			}

			// Only a non-empty message type is written back, so a route without one leaves any
			// earlier value in the map.
			if(null!=lPaymentMsgType && !"".equalsIgnoreCase(lPaymentMsgType)){
				pFieldData.put(PT_Constants.SR_PAYMENT_MSG_TYPE, lPaymentMsgType);
			}
			mPtLog.debug("lPaymentMsgType..."+lPaymentMsgType);
			pFieldData.put(PT_Constants.TXN_SENDER_BIC, lBranchBIC);
			// The receiver is the beneficiary BIC when the message type equals
			// PAYMENT_MESSAGE_TYPE, ignoring case. Otherwise it is the correspondent BIC.
			if(PT_Constants.PAYMENT_MESSAGE_TYPE.equalsIgnoreCase(lPaymentMsgType)){
				pFieldData.put(PT_Constants.TXN_REC_ADDR, pFieldData.get(PT_Constants.TXN_BIC));
			}
			else{
				pFieldData.put(PT_Constants.TXN_REC_ADDR, pFieldData.get(PT_Constants.TXN_S_CORR_BIC));
			}
			if("Y".equalsIgnoreCase(PT_Constants.SWIFT_MT103_APPEND_LOGICAL_TERMINAL)
					&&(pFieldData.get(PT_Constants.TXN_REC_ADDR)!=null)){
				String lTxnRecAddr = (String)pFieldData.get(PT_Constants.TXN_REC_ADDR);
				// Math.min keeps the insert in range. A 6-character address gets the receiver
				// terminal appended, and an 11-character one gets it after the ninth character.
				lTxnRecAddr = new StringBuffer(lTxnRecAddr).insert(Math.min(9, lTxnRecAddr.length()),PT_Constants.LOGICAL_TERMINAL_REC).toString();
				pFieldData.put(PT_Constants.TXN_REC_ADDR,lTxnRecAddr);
			}

		}
		// For the CHAPS outward product, the branch BIC (with terminal, if appended) is stored
		// under TXN_LT_ADDR.
		if(((Integer)pFieldData.get(PT_Constants.PRODUCT_ID)).intValue() ==  PT_Constants.PRODUCT_ID_CHAPS_OUT){
			pFieldData.put("TXN_LT_ADDR", lBranchBIC);
		}
		mPtLog.fatal("Input Map  for  mValidateNetworkRules :: "+pFieldData);
		// pFieldData has been changed in place above, so the caller sees the added sender,
		// receiver, message type and LT entries.
		Map lOpMap = PT_IPSHAPIAccessor.mAccessGenerateMessage(pFieldData, lPreviewFlag, lValidateFlag);
		mPtLog.fatal("lOpMap in mValidateNetworkRules == "+lOpMap);
		// Status mapping: RJCT (any case) becomes SWIFTVAL, any other non-null status becomes
		// "SUCCESS", and a missing status stays null.
		lStatus = (String)lOpMap.get("STATUS");
		if(lStatus!=null && !lStatus.equalsIgnoreCase("RJCT")){
			lStatus="SUCCESS";
		}else if(lStatus!=null && lStatus.equalsIgnoreCase("RJCT")){
			lStatus=PT_Constants.SWIFTVAL;
		}
		if(mExtServCodes==null){
			mExtServCodes = new HashMap<String, String>();
		}
		// Only a non-empty FMT_ERRORMAP is merged. Its entries are added to codes kept from
		// earlier calls.
		if(lOpMap.get("FMT_ERRORMAP")!=null && !((Map)lOpMap.get("FMT_ERRORMAP")).isEmpty()){
			mExtServCodes.putAll((Map)lOpMap.get("FMT_ERRORMAP"));
		}
		mPtLog.fatal("mExtServCodes ="+mExtServCodes);
		return lStatus;
	}



	/**
	 * @param pFieldData
	 * @return Authorization level for the product
	 * @throws Exception if any unhandled error occurs
	 */
	public String mGetTransactionAuthLevel(Map<String, Object> pFieldData) throws Exception{
		String lAuthLevel=null;

		String lEntityId = null;
		String lProdId =null;
		String lProdDesc =null;
		String lCcy = null;
		BigDecimal lTrfAmount = null;

		try{
			// The product and entity ids are stored as Integer and turned into strings for the
			// lookup.
			if((pFieldData.get(PT_Constants.PRODUCT_ID)!= null)){
				lProdId = ((Integer)pFieldData.get(PT_Constants.PRODUCT_ID)).toString();
			}
			if((pFieldData.get(PT_Constants.TXN_ENTITY_ID)!= null)){
				lEntityId = ((Integer)pFieldData.get(PT_Constants.TXN_ENTITY_ID)).toString();
			}
			String lCountry = (String)pFieldData.get(PT_Constants.TXN_COUNTRY_CODE);
			// If PRODUCT_ID is missing, lProdId is null and parseInt throws. The catch below then
			// makes the method return null.
			Product_Entity lProdEntity = PT_BPSCacheAccessor.mGetItemTypeCache(Integer.parseInt(lProdId));
			lProdDesc = lProdEntity.getItemDescription();
			lCcy = (String)pFieldData.get(PT_Constants.TXN_TRANSFER_CCY);

			// The amount may arrive as a String or a BigDecimal. Any other type leaves lTrfAmount
			// null.
			if(pFieldData.get(PT_Constants.TXN_TRANSFER_AMOUNT)!= null){
				if(pFieldData.get(PT_Constants.TXN_TRANSFER_AMOUNT) instanceof String){
					lTrfAmount = new BigDecimal((String)pFieldData.get(PT_Constants.TXN_TRANSFER_AMOUNT));
				}else if(pFieldData.get(PT_Constants.TXN_TRANSFER_AMOUNT) instanceof BigDecimal){
					lTrfAmount = (BigDecimal)pFieldData.get(PT_Constants.TXN_TRANSFER_AMOUNT);
				}
			}

			// The authorisation level is looked up by entity, country, product id and description,
			// amount and currency.
			lAuthLevel = PT_StaticEntity_DS.mFetchProdAuthDet(lEntityId, lCountry,lProdId,lProdDesc,lTrfAmount,lCcy);
		}catch(Exception pEx){
			// Any failure is logged and null is returned instead of an authorisation level.
			mPtLog.error("Exception:"+pEx );
		}
		return lAuthLevel;
	}	

	/**
	 * @param pFieldData
	 * @return SUCCESS Or the underlying result
	 */
	@Override
	public String mCheckForCompliance(Map<String, Object> pFieldData)
	{
		String lResult=null;
		lResult=super.mCheckForCompliance(pFieldData);
		String lException=null;
		lException=(String)pFieldData.get(PT_Constants.PARAM_EXCEPCATG);

		// On a compliance failure, codes are copied for display only when the transaction is not
		// already being processed under the COMPLIANCE exception category.
		if(lResult != null && lResult.equals("COMPLIANCEFAIL"))
		{
			if(lException !=null && lException.equals("COMPLIANCE")) 		
			{		
			}
			else //copy the error codes for display
			{	
				if((mErrorCodes != null) && (!mErrorCodes.isEmpty()))
				{
					if(mSTPErrorCodes ==null)
					{
						mSTPErrorCodes=new HashMap<String, String>();
					}
					mSTPErrorCodes.putAll(mErrorCodes);							
				}
			}								
		}
		// Under the COMPLIANCE category the result is forced to "SUCCESS" whatever the parent
		// returned. Example: parent COMPLIANCEFAIL with category COMPLIANCE gives "SUCCESS", and
		// no codes are copied.
		if(lException != null && lException.equals("COMPLIANCE"))
		{
			lResult="SUCCESS";		
		}

		return lResult;
	}

	/**
	 * @param pFieldData
	 * @return SUSPTRX or SUCCESS or Other Underlying Error Codes
	 * @throws Exception if any unhandled error Occurs
	 * 
	 */
	@Override
	public String mCheckForSuspectTrx(Map<String, Object> pFieldData) throws Exception{

		String lResult=null;
		lResult=super.mCheckForSuspectTrx(pFieldData);
		String lException=null;

		lException=(String)pFieldData.get(PT_Constants.PARAM_EXCEPCATG);

		// Same pattern as the compliance check: on SUSPTRX, codes are copied only when the
		// category is not already SUSPTRX.
		if(lResult != null && lResult.equals("SUSPTRX"))
		{
			if(lException !=null && lException.equals("SUSPTRX")) 
			{	
			}
			else //copy the error codes for display
			{

				if((mErrorCodes != null) && (!mErrorCodes.isEmpty()))
				{
					if(mSTPErrorCodes ==null)
					{
						mSTPErrorCodes=new HashMap<String, String>();
					}
					mSTPErrorCodes.putAll(mErrorCodes);							
				}

			}							
		}
		// Under the SUSPTRX category the result is forced to "SUCCESS", so a suspect transaction
		// already in that exception flow passes.
		if(lException != null && lException.equals("SUSPTRX"))
		{
			lResult="SUCCESS";
		}

		return lResult;

	}
	/**
	 * @param pFieldData
	 * @return CUSTPREFVALFAIL or SUCCESS or Other Underlying Error Codes
	 * @throws Exception
	 * @throws PT_InsufficientInputException
	 */

	@Override
	public String mValidateCustomerPref(Map<String, Object> pFieldData) throws Exception,PT_InsufficientInputException{
		if(isDebugEnabled) mPtLog.debug("in mValidateCustomerPref ");
		String lResult="SUCCESS";
		// The parent preference check runs only when the VALIDATE_CUSTOMER_PREF setting is "Y".
		// Otherwise the result stays "SUCCESS".
		if("Y".equals(PT_Constants.VALIDATE_CUSTOMER_PREF)){
			if(isDebugEnabled) mPtLog.debug("in mValidateCustomerPref calling super "+pFieldData);
			lResult = super.mValidateCustomerPref(pFieldData);
		}
		if(isDebugEnabled) mPtLog.debug("in mValidateCustomerPref lResult "+lResult);
		// Codes are copied only on CUSTPREFVALFAIL. Other failure results pass through without
		// copying.
		if(lResult != null && lResult.equals(PT_Constants.CUSTPREFVALFAIL))
		{
			if((mErrorCodes != null) && (!mErrorCodes.isEmpty()))
			{
				if(mSTPErrorCodes == null)
				{
					mSTPErrorCodes=new HashMap<String, String>();
				}
				mSTPErrorCodes.putAll(mErrorCodes);							
			}

		}
		// A null from the parent is treated as success.
		if(lResult == null) lResult="SUCCESS";
		return lResult;
	}

	/**
	 * Returns the balance fields as strings, with ERROR_CODE "0" when the account row exists and
	 * "Account No Not Found" when it does not.
	 */
	public HashMap<String, String> getCustomerBalanceDetails(String debitAccNo) {

		PreparedStatement mPreparedStatement = null;

		ResultSet mResultSet = null;

		Connection mConnection = null;

		mPtLog.debug("Inside getCustomerBalanceDetails ");

		HashMap<String, String> lCustomerBalanceDetailsMap = new HashMap<String, String>();

		try {

			mConnection = PT_DatabaseUtil.mGetConnection();

			StringBuilder lQuery = new StringBuilder();

			// Inner-joins limit headroom, balance and account preference rows, so only an account
			// present in all three tables is found.
			lQuery.append(
					"SELECT TB1.BRANCH_CODE,TB1.ACCOUNT_NUMBER,TB1.BLOCK_AMOUNT,TB1.BOOK_AMOUNT,TB1.SANCTION_AMOUNT,TB1.HEADROOM, ");

			lQuery.append(
					" TB2.AVAILABLE_BAL,TB2.UNCLEARED_BAL,TB2.SWEEP_BAL,TB2.HOLD_BAL, TB3.FUND_UTIL_TYPE ");

			lQuery.append(
					" FROM LIMIT_HEADROOM_DETAILS TB1, CUST_ACCOUNT_BALANCE_DETAILS TB2, GTB_CUST_ACCOUNT_PREF TB3 ");

			lQuery.append(" WHERE TB1.BRANCH_CODE=TB2.BRANCH_CODE ");

			lQuery.append(" AND TB1.ACCOUNT_NUMBER = TB2.ACCOUNT_NUMBER ");

			lQuery.append(" AND TB1.ACCOUNT_NUMBER = TB3.ACCOUNT_NO ");

			lQuery.append(" AND TB1.ACCOUNT_NUMBER= ? ");

			mPreparedStatement = mConnection.prepareStatement(lQuery.toString());

			// The account number is bound as a parameter rather than joined into the SQL text.
			mPreparedStatement.setString(1, debitAccNo);

			mPtLog.debug("SQL Query after parameters passed= " + lQuery);

			mResultSet = mPreparedStatement.executeQuery();

			// Only the first matching row is used.
			if (mResultSet != null && mResultSet.next()) {

				lCustomerBalanceDetailsMap.put("ERROR_CODE", "0");

				lCustomerBalanceDetailsMap.put("AVAIL_BALANCE",
						mResultSet.getString("AVAILABLE_BAL"));

				lCustomerBalanceDetailsMap.put("FUND_HOLD", mResultSet.getString("HOLD_BAL"));

				lCustomerBalanceDetailsMap.put("FUND_CLEARING",
						mResultSet.getString("UNCLEARED_BAL"));

				lCustomerBalanceDetailsMap.put("SWEEP_BALANCE",
						mResultSet.getString("SWEEP_BAL"));

				lCustomerBalanceDetailsMap.put("BRANCH_CODE",
						mResultSet.getString("BRANCH_CODE"));

				lCustomerBalanceDetailsMap.put("BLOCK_AMOUNT",
						mResultSet.getString("BLOCK_AMOUNT"));

				lCustomerBalanceDetailsMap.put("BOOK_AMOUNT",
						mResultSet.getString("BOOK_AMOUNT"));

				lCustomerBalanceDetailsMap.put("SANCTION_AMOUNT",
						mResultSet.getString("SANCTION_AMOUNT"));

				lCustomerBalanceDetailsMap.put("HEADROOM", mResultSet.getString("HEADROOM"));

				lCustomerBalanceDetailsMap.put("FUND_UTIL_TYPE",
						mResultSet.getString("FUND_UTIL_TYPE"));

			}

			else {

				lCustomerBalanceDetailsMap.put("ERROR_CODE", "Account No Not Found");

			}

			mPtLog.debug("lCustomerBalanceDetailsMap = " + lCustomerBalanceDetailsMap);

		} catch (Exception e) {

			e.printStackTrace();

		}

		finally {

			try {

				// Statement, result set and connection are closed in finally on both the normal
				// and the failure path.
				PT_DatabaseUtil.mCloseResources(mPreparedStatement, mResultSet, mConnection);

			} catch (Exception e) {

				e.printStackTrace();

			}

		}

		return lCustomerBalanceDetailsMap;

	}

	public String mPerformCustomerBalanceValidation(Map<String, Object> lTrxData) {

		String lStatus = "SUCCESS";

		// Expects the transaction map to hold its fields as a HashMap under "FIELDDATA". This
		// replaces the static mFieldData shared with validateCustomerDetails.
		mFieldData = (HashMap<String, Object>) lTrxData.get("FIELDDATA");

		mPtLog.debug("Inside performCustomerBalanceValidation of PT_STP_ProcImpl ::: " + mFieldData);

		String lAcctNo = (String) mFieldData.get(PT_Constants.TXN_DEBIT_ACCOUNT);

		mPtLog.debug("lAcctNo = " + lAcctNo);

		// The debit amount must be a String that BigDecimal can parse. A null or another type
		// throws here.
		BigDecimal lDebitAmount = new BigDecimal((String) mFieldData.get(PT_Constants.TXN_DEBIT_AMOUNT));

		mPtLog.debug("lAcctNo = " + lAcctNo + " lDebitAmount: " + lDebitAmount);

		HashMap<String, String> lCustomerBalanceDetailsMap = getCustomerBalanceDetails(lAcctNo);

		// The check runs only when the account was found. Otherwise the status stays "SUCCESS".
		if (lCustomerBalanceDetailsMap.get("ERROR_CODE").equals("0")) {

			String fundUtilType = lCustomerBalanceDetailsMap.get("FUND_UTIL_TYPE");

			// Without a fund utilisation type no comparison is made, and any type other than A, L
			// or B also falls through with "SUCCESS".
			if (lDebitAmount != null && fundUtilType != null) {

				BigDecimal accBalance = new BigDecimal(lCustomerBalanceDetailsMap.get("AVAIL_BALANCE"));

				BigDecimal limitHeadroom = new BigDecimal(lCustomerBalanceDetailsMap.get("HEADROOM"));

				mPtLog.debug("accBalance = " + accBalance.intValue() + " limitHeadroom= " + limitHeadroom.intValue());

				// Codes are added to the existing static map without resetting it, so they join
				// codes from earlier checks in the pass.
				if (mSTPErrorCodes == null) {

					mSTPErrorCodes = new HashMap<String, String>();

				}

				if (fundUtilType.equals("A")) {

					// compareTo returns 1 only when the debit is strictly larger. A debit of
					// 100.00 against a balance of 100 passes, while 100.01 gives INSUFF_FUNDS.
					if (lDebitAmount.compareTo(accBalance) == 1) {

						lStatus = "INSUFF_FUNDS";

						mSTPErrorCodes.put("ER_INSUFFUNDS_0001_001", null);

						mPtLog.debug("INSUFF_FUNDS :::ER_INSUFFUNDS_0001_001 ::: Account Balance is less ");

					}

				}

				else if (fundUtilType.equals("L")) {

					// Type L checks against the limit headroom only, ignoring the available
					// balance.
					if (lDebitAmount.compareTo(limitHeadroom) == 1) {

						lStatus = "INSUFF_FUNDS";

						mSTPErrorCodes.put("ER_INSUFFUNDS_0001_002", null);

						mPtLog.debug("INSUFF_FUNDS :::ER_INSUFFUNDS_0001_002 ::: limitHeadroom is less ");

					}

				}

				else if (fundUtilType.equals("B")) {

					// Type B allows balance plus headroom. With balance 40 and headroom 70, a
					// debit of 100 passes because 100 does not exceed 110.
					BigDecimal summationAmt = accBalance.add(limitHeadroom);

					mPtLog.debug(" summationAmt= " + summationAmt.intValue());

					if (lDebitAmount.compareTo(summationAmt) == 1) {

						lStatus = "INSUFF_FUNDS";

						mSTPErrorCodes.put("ER_INSUFFUNDS_0001_003", null);

						mPtLog.debug("INSUFF_FUNDS :::ER_INSUFFUNDS_0001_003 ::: (Account Balance +limitHeadroom) is less ");

					}

				}

			}

		}

		mPtLog.debug("lStatus = " + lStatus);

		return lStatus;

	}
	/**
	 * @return SUCCESS or Failure
	 * @param mAcctNo
	 */
	public String validateCustomerDetails(String mAcctNo){

		List<Map<String, Object>> lCacheOutputListCust=null;
		Map<String, Object> lCacheOutputMapCust = null;
		Map<String, Object> lCacheOutputMastCust = null;	
		String lCustId = null;
		String lCustName =null;
		String lCcyCode  =null;
		String lAccType =null;
		String lBranchCode =null;
		String lResult = PT_Constants.STATUS_FAILED;


		try{
			// Only the first account-customer row is used to find the customer id.
			lCacheOutputListCust=PT_StaticEntity_DS.mFetchAcctCustDet(mAcctNo);

			if(!(lCacheOutputListCust==null || lCacheOutputListCust.isEmpty())){
				lCacheOutputMapCust = lCacheOutputListCust.get(0);			
			}
			if(isDebugEnabled) mPtLog.debug("Cached op   validateCustomerDetails"+lCacheOutputMapCust);

			if(!(lCacheOutputMapCust == null || lCacheOutputMapCust.isEmpty())){
				lCustId=(String)lCacheOutputMapCust.get(PT_Constants.ACC_CUSTOMER_ID);
			}

			// Without a non-empty customer id, no comparison is made and the result stays failed.
			if(!(lCustId == null || lCustId.equals(""))){
				lCacheOutputMastCust=PT_StaticEntity_DS.getCustomerName(lCustId);
				if(isDebugEnabled) mPtLog.debug("Cached op Customer master in validateCustomerDetails :::" +lCacheOutputMastCust);

				lCustName=(String)lCacheOutputMastCust.get("DFD_PE_COM_ACC_HOLDER_NAME");
				lCcyCode=(String)lCacheOutputMastCust.get(PT_Constants.TXN_ACCOUNT_CCY);
				lAccType=(String)lCacheOutputMastCust.get(PT_Constants.DEB_ACCT_TYPE);
				lBranchCode=(String)lCacheOutputMastCust.get(PT_Constants.TXN_ACCOUNT_BRANCH);

				//fetch data from mFieldData
				if(mFieldData!=null)
				{
					mPtLog.debug("mFieldData"+mFieldData);
					if(isDebugEnabled) mPtLog.debug("Name ::" +mFieldData.get("DFD_PE_COM_ACC_HOLDER_NAME") +
							", Account Currency ::" + mFieldData.get(PT_Constants.TXN_ACCOUNT_CCY) + 
							", Account Type::" + mFieldData.get(PT_Constants.DEB_ACCT_TYPE) + 
							", Branch ::" + mFieldData.get(PT_Constants.TXN_ACCOUNT_BRANCH));
					// All four entered values must equal the master values exactly and
					// case-sensitively. A null in mFieldData throws, and the catch leaves the
					// result failed.
					if(
							(((String)mFieldData.get("DFD_PE_COM_ACC_HOLDER_NAME")).equals(lCustName)) && 
							(((String)mFieldData.get(PT_Constants.TXN_ACCOUNT_CCY)).equals(lCcyCode)) &&
							(((String)mFieldData.get(PT_Constants.DEB_ACCT_TYPE)).equals(lAccType)) && 
							(((String)mFieldData.get(PT_Constants.TXN_ACCOUNT_BRANCH)).equals(lBranchCode))

					)
					{
						lResult="SUCCESS";

					}
				}

				else {
					// With no stored field data the comparison is skipped, so the result stays
					// failed.
					mPtLog.debug("mFieldData is empty"+mFieldData);
				}
			}
		}
		catch(Exception e)
		{
			// Any exception is logged and STATUS_FAILED is returned.
			mPtLog.fatal("Exception in validateCustomerDetails method  ::"+e);
		}
		if(isDebugEnabled) mPtLog.debug("Result ::" +lResult);
		return lResult;

	}

	/**
	 * Makes two passes over the batches. The first collects payment-information ids seen more than
	 * once. The second rejects every batch with such an id and runs the transaction duplicate
	 * check on the rest. The composition is changed in place and returned.
	 */
	public IPSHUnitComposition checkDuplicate(IPSHUnitComposition composition)throws Exception {
		mPtLog.debug("inside checkDuplicateBatch............");


		Batch lBatch = null;
		Set<String> lBatchSet = new HashSet<String>();
		Set<String> lDuplicateBatchSet = null;

		try {

			// The forwarding agent BIC from the composition is copied into each batch, where
			// validateBatch later reads it.
			String lInitgBicCode = (String)composition.getPersistanceDetails().get("DFD_PE_COM_FWDG_AGT_BIC");
			Iterator iterator = composition.getContentList().iterator();

			while (iterator.hasNext()) {

				lBatch = (Batch) iterator.next();
				Map lBatchDetails = lBatch.getPersistanceDetails();
				lBatchDetails.put("DFD_PE_COM_FWDG_AGT_BIC", lInitgBicCode);
				String lBatchId = (String) lBatchDetails.get(PT_Constants.PAYMENT_INF_ID);

				// Set.add returns false from the second sighting on. Example: ids P1, P2, P1 give
				// the duplicate set {P1}, and both P1 batches are rejected, not only the second.
				// HashSet accepts null, so two batches without an id also count as duplicates.
				if (!lBatchSet.add(lBatchId)){
					if(lDuplicateBatchSet == null) {
						lDuplicateBatchSet = new HashSet<String>();
					}
					lDuplicateBatchSet.add(lBatchId);
				}
			}
			mPtLog.debug("lDuplicateBatchList:::" + lDuplicateBatchSet);

			Iterator iterator1 = composition.getContentList().iterator();
			while (iterator1.hasNext()) {
				StringBuffer ERROR_CODE = new StringBuffer();
				StringBuffer ERROR_DESCRIPTION = new StringBuffer();
				lBatch = (Batch) iterator1.next();
				Map lBatchDetails = lBatch.getPersistanceDetails();
				String lBatchId = (String) lBatchDetails.get(PT_Constants.PAYMENT_INF_ID);

				// A rejected batch gets the rejected status and its error code in the exception
				// details, and its transactions are not checked.
				if (lDuplicateBatchSet!=null && lDuplicateBatchSet.contains(lBatchId)) {
					ERROR_CODE.append(PT_Constants.ERR_BAT_VAL_001);
					ERROR_DESCRIPTION.append(PT_Constants.BATCH_DUPLICATE);

					mPtLog.debug("ERROR_CODE::::" + ERROR_CODE.toString() + " ERROR_DESCRIPTION:::" + ERROR_DESCRIPTION.toString());
					lBatchDetails.put(PT_Constants.BATCH_STS_CODE_FLD, PT_Constants.BATCH_STS_CODE);
					lBatchDetails.put(PT_Constants.BATCH_STS_DESC_FLD, PT_Constants.BATCH_REJECTED);

					// validateBatch reads this entry and reports it with the duplicate-batch
					// description.
					lBatchDetails.put("DFD_PE_COM_EXCEPTION_DETLS", ERROR_CODE.toString());
				} else {
					checkTxnDuplicateCheck(lBatch);

				}
			}

		} catch (Exception e) {
			mPtLog.fatal("Exception in validateBatch method  ::", e);
			throw e;

		}
		return composition;
	}

	/**
	 * Flags transactions whose customer reference repeats within this one batch. The same
	 * reference in different batches is not compared.
	 */
	private void checkTxnDuplicateCheck(Batch pBatchObject) throws Exception {

		Transaction lTxn = null;
		Map lTxnDetails = null;
		String lTxnRefNo = null;
		Set<String> lTxnDuplicateSet = new HashSet<String>();
		Set<String> lTxnSet = new HashSet<String>();
		try {

			Iterator iterator = pBatchObject.getContentList().iterator();
			while (iterator.hasNext()) {
				lTxn = (Transaction) iterator.next();

				lTxnDetails = lTxn.getPersistanceDetails();
				lTxnRefNo = (String)lTxnDetails.get(PT_Constants.DFD_PE_COM_CUST_REF_NO);
				// As with batches, every transaction sharing a repeated reference is marked,
				// including the first one.
				if (!lTxnSet.add(lTxnRefNo)){
					lTxnDuplicateSet.add(lTxnRefNo);
				}
			}
			mPtLog.debug("lTxnDuplicateSet:::" + lTxnDuplicateSet);

			Iterator iterator1 = pBatchObject.getContentList().iterator();

			while (iterator1.hasNext()) {
				lTxn = (Transaction) iterator1.next();
				lTxnRefNo =(String)lTxn.getPersistanceDetails().get(PT_Constants.DFD_PE_COM_CUST_REF_NO);

				if (lTxnDuplicateSet!=null && lTxnDuplicateSet.contains(lTxnRefNo)) {

					// Only the status is set here. No error code is recorded for the transaction.
					lTxn.getPersistanceDetails().put(PT_Constants.DFD_PE_COM_STATUS, "Payment Rejected");
				}
			}

		} catch (Exception ex) {
			mPtLog.fatal("Exception in checkTxnDuplicateCheck.........", ex);
			throw ex;
		}

	}

	/**
	 * Returns an error code to description map for one batch. An empty map means the batch passed.
	 * Errors from several rules can appear together, but the client authorisation check runs only
	 * when all earlier rules passed.
	 */
	public Map validateBatch(Batch pBatchDetails) throws Exception {

		BigDecimal lTotTxns = null;         //NUMBER OF TRANSACTIONS
		String lPaymentMthd = null;        //PAYMENT METHOD
		String lDrAccNo = null;              //DEBIT ACCOUNT NUMBER
		String lDrAccTransitId = null;      //DEBIT ACCOUNT TRANSIT ID
		String lDrAgentName = null;
		String lDrAgentBic = null;
		String lBatchErrorCode = null;
		String lBatchErrorDesc = null;
		String lFileCustId = null;
		BigDecimal lParentWorkitemId = null;
		BigDecimal lInstdAmt = null;
		// Running total of the transaction amounts, compared with the batch control sum.
		BigDecimal lControlSumCalc = new BigDecimal(0.0); //TOTAL AMOUNT
		Map<String, String> lErrorMap = new HashMap<String, String>();
		String lOrdCustName = null;
		String lInitgBicCode = null;
		String lBatchId = null;
		Transaction lTxn = null;
		BigDecimal lControlSum = null;
		Map lBatchDetails = null;
		Map lTxnDetails = null;
		try {
			lBatchDetails = pBatchDetails.getPersistanceDetails();

			if (lBatchDetails.get("DFD_PE_COM_TOTAL_TXN_COUNT")!=null) {
				// The count is parsed from its string form, so it accepts either a number or
				// numeric text.
				lTotTxns = new BigDecimal(lBatchDetails.get("DFD_PE_COM_TOTAL_TXN_COUNT").toString());
			}
			if (lBatchDetails.get(PT_Constants.CONTROL_SUM)!=null) {
				lControlSum = new BigDecimal(lBatchDetails.get(PT_Constants.CONTROL_SUM).toString());
			}

			lInitgBicCode = (String)lBatchDetails.get("DFD_PE_COM_FWDG_AGT_BIC");
			lPaymentMthd = (String)lBatchDetails.get(PT_Constants.PAYMENT_MTHD);
			lDrAccNo = (String)lBatchDetails.get(PT_Constants.BATCH_DR_ACC_NO);
			lDrAccTransitId = (String)lBatchDetails.get(PT_Constants.DR_AGT_BR);
			lDrAgentName = (String)lBatchDetails.get(PT_Constants.DR_AGT_NAME);
			lDrAgentBic = (String)lBatchDetails.get(PT_Constants.DR_AGT_BIC);
			lBatchErrorCode = (String)lBatchDetails.get("DFD_PE_COM_EXCEPTION_DETLS");
			lBatchId = (String) lBatchDetails.get(PT_Constants.BATCH_ID);
			// The exception details set by checkDuplicate are reported with the duplicate-batch
			// description.
			if (lBatchErrorCode!=null) {
				lBatchErrorDesc = PT_Constants.BATCH_DUPLICATE;
			}
			lParentWorkitemId = (BigDecimal) lBatchDetails.get("DFD_PE_COM_FILE_ID");
			// The company id on the parent file record is used by checkAuthClient to match the
			// debtor company.
			lFileCustId = getFileCompanyId(lParentWorkitemId);
			lOrdCustName = (String)lBatchDetails.get("DFD_PE_COM_DR_NAME");
			mPtLog.debug("lOrdCustName::" + lOrdCustName + " lBatchId:" + lBatchId);

			if (lBatchErrorCode!=null) {
				lErrorMap.put(lBatchErrorCode, lBatchErrorDesc);
			}
			mPtLog.debug("lTotTxns:::" + lTotTxns + " pBatchDetails.getContentList().size()::" + pBatchDetails.getContentList().size());
			// BigDecimal.equals also compares scale, so a count stored as 3 matches three
			// transactions but a count stored as 3.0 does not.
			if ((lTotTxns!=null) && (!lTotTxns
					.equals(new BigDecimal(pBatchDetails.getContentList().size())))) {
				lErrorMap.put(PT_Constants.ERR_BATCH_VAL_001, PT_Constants.ERR_BATCH_VAL_001_DESC);
			}
			// If a payment method is given, it must be exactly "TRF".
			if (lPaymentMthd!=null && !lPaymentMthd.equals("TRF")) {
				lErrorMap.put(PT_Constants.ERR_BATCH_VAL_006, PT_Constants.ERR_BATCH_VAL_006_DESC);
			}

			if (lControlSum!=null) {
				// With a control sum present, the content list must be non-empty, because get(0)
				// is called. Amounts are summed only when it holds Transaction objects.
				if (pBatchDetails.getContentList().get(0) instanceof Transaction) {

					Iterator iterator1 = pBatchDetails.getContentList().iterator();
					while (iterator1.hasNext()) {
						lTxn = (Transaction) iterator1.next();

						lTxnDetails = lTxn.getPersistanceDetails();

						// Each transaction uses its instructed amount, or its equivalent amount
						// when that is missing. A transaction with neither throws.
						if (lTxnDetails.get(PT_Constants.INSTRUCTED_AMT) != null) {
							lInstdAmt = new BigDecimal(lTxnDetails.get(PT_Constants.INSTRUCTED_AMT).toString());
						} else {
							lInstdAmt = new BigDecimal(lTxnDetails.get(PT_Constants.DFD_PE_COM_EQVT_AMT).toString());
						}


						// The sum is built through double arithmetic, so the total can carry
						// binary rounding digits that the setScale below removes.
						lControlSumCalc = new BigDecimal(lControlSumCalc.doubleValue() + lInstdAmt.doubleValue());
						mPtLog.debug("lControlSumCalc Batch::" + lControlSumCalc);
					}
				}

				// scale the calculated sum to the number of decimals of the batch control sum
				String lControlSumStr = lControlSum.toString();
				// The scale is the number of digits after the '.' in the control sum, and mode 6
				// is ROUND_HALF_EVEN. Example: control sum 150.25 gives scale 2, so 150.2500000001
				// becomes 150.25. With no '.', indexOf gives -1 and the scale is the whole
				// string's length, for example 3 for "150".
				lControlSumCalc = lControlSumCalc
						.setScale(lControlSumStr.substring(lControlSumStr.indexOf('.')+1).length(), 6);

				int lSumvalue = Double.valueOf(lControlSum.doubleValue())
						.compareTo(Double.valueOf(lControlSumCalc.doubleValue()));
				mPtLog.debug("lControlSum BATCH level::" + lControlSum + " tot txn level lControlSumCalc::" + lControlSumCalc + " lSumvalue:" + lSumvalue);
				// Any difference after rounding, compared as doubles, adds ERR_BATCH_VAL_002.
				if (lSumvalue!=0) {
					lErrorMap.put(PT_Constants.ERR_BATCH_VAL_002, PT_Constants.ERR_BATCH_VAL_002_DESC);
				}
			}
			// The length checks always run. Client authorisation runs only if no error at all has
			// been recorded, including duplicate, count, method and sum errors.
			checkDrAccNoAndTransidval(lDrAccNo, lDrAccTransitId, lErrorMap);
			if (lErrorMap.isEmpty()){
				checkAuthClient(lDrAccNo,lDrAccTransitId, lOrdCustName, lFileCustId, lErrorMap);
			}
		} catch (Exception ex) {
			mPtLog.fatal("Exception in validate Batch......", ex);
			throw ex;
		}

		return lErrorMap;

	}

	public Map<String, String> checkDrAccNoAndTransidval(String lDrAccNo, String lDrAccTransitId, Map<String, String> pErrorMap) throws Exception  {
		try {
			// The debit account must be exactly 7 characters and the transit id exactly 5. Null
			// fails both. Errors are added to the given map, and that same map is returned.
			if (lDrAccNo==null || lDrAccNo.length()!=7) {
				pErrorMap.put(PT_Constants.ERR_BATCH_VAL_003, PT_Constants.ERR_BATCH_VAL_003_DESC);
			}
			if (lDrAccTransitId==null || lDrAccTransitId.length()!=5) {
				pErrorMap.put(PT_Constants.ERR_BATCH_VAL_004, PT_Constants.ERR_BATCH_VAL_004_DESC);
			}
			mPtLog.debug("Values in Error list after validation of checkDrAccNoAndTransidval:::" + pErrorMap);
			return pErrorMap;

		} catch (Exception ex) {
			mPtLog.fatal("Exception in checkDrAccNoAndTransidval,,,,, " + ex);
			throw ex;
		}
	}

	public Map checkAuthClient(String pDrAccNo, String pDrAccTransitId, String pOrdCustName, String pFileCustId, Map<String, String> pErrorMap) throws Exception {
		String lInstrPrtyLink = null;
		String lCompanyId = null;
		String lBranhCode = null;
		String lDrName = null;
		String lAccStatus = null;
		String lCustStatus = null;
		int lTotRecordCount = 0;
		Map lCustDetMap = null;
		try {
			// Looks up account and customer status for the account, transit id and ordering name.
			// An empty result adds ERR_TXN_CUST_VAL_001.
			lCustDetMap = PT_StaticEntity_DS.getCustAccStatus(pDrAccNo, pDrAccTransitId,pOrdCustName);
			if (!lCustDetMap.isEmpty()) {
				lAccStatus = (String)lCustDetMap.get(PT_Constants.ACCOUNT_STATUS);
				lCustStatus = (String)lCustDetMap.get(PT_Constants.CUST_STATUS);
				lInstrPrtyLink = (String)lCustDetMap.get(PT_Constants.INS_PARTY_LINK);
				lTotRecordCount = ((Integer)lCustDetMap.get(PT_Constants.TOT_COUNT)).intValue();
				lCompanyId =(String)lCustDetMap.get(PT_Constants.COMPANY_ID);
				lDrName = (String)lCustDetMap.get("CUSTOMER_LEGAL_NAME");
				// The checks run in a fixed order and the first failure returns at once: account
				// status "1", customer status "1", company mismatch, name mismatch, then more than
				// one matching record.
				if (lAccStatus.equals("1")){
					pErrorMap.put(PT_Constants.ERR_TXN_CUST_VAL_002, PT_Constants.ERR_TXN_CUST_VAL_002_DESC);
					return pErrorMap;
				}
				else if (lCustStatus.equals("1")) {
					pErrorMap.put(PT_Constants.ERR_TXN_CUST_VAL_003, PT_Constants.ERR_TXN_CUST_VAL_003_DESC);
					return pErrorMap;
				}else if (!lCompanyId.equals(pFileCustId) && (pFileCustId == null || !pFileCustId.equals(lInstrPrtyLink))){
					pErrorMap.put(PT_Constants.ERR_TXN_CUST_VAL_004, PT_Constants.ERR_TXN_CUST_VAL_004_DESC);
					return pErrorMap;
				}else if (!lDrName.trim().equals(pOrdCustName.trim())){
					pErrorMap.put(PT_Constants.ERR_TXN_CUST_VAL_004, PT_Constants.ERR_TXN_CUST_VAL_004_DESC);
					return pErrorMap;
				}
				else if (lTotRecordCount>1) {
					pErrorMap.put(PT_Constants.ERR_TXN_CUST_VAL_001, PT_Constants.ERR_TXN_CUST_VAL_001_DESC);
					return pErrorMap;
				}
			}
			else {
				pErrorMap.put(PT_Constants.ERR_TXN_CUST_VAL_001, PT_Constants.ERR_TXN_CUST_VAL_001_DESC);
			}

			mPtLog.debug("Values in Error list after validation of checkAuthClient:::" + pErrorMap);
			return pErrorMap;
		} catch (Exception ex) {
			mPtLog.fatal("Exception in checkAuthClient,,,,, ", ex);
			throw ex;
		}
	}

	public static void main(String[] args) throws Exception {
	}


	public void isValidNotifyCall(BigDecimal lTxnWorkitemId) {
	}

	/**
	 * @param pAcctNo Account number
	 * @return Customer legal name of the account holder
	 * 
	 */
	private String getAccountDetails(String pAcctNo)
	throws Exception{
		Connection lCon=null;
		StringBuffer lStrQuery=null;
		PreparedStatement lExecPrepareStatement=null;
		ResultSet lRs=null;
		String lAcctName=null;

		try{
			lCon=PT_DatabaseUtil.mGetConnection();
			lStrQuery=new StringBuffer();
			lStrQuery.append("select TRIM(CUSTOMER_LEGAL_NAME) from GTB_CUSTOMER,GTB_ACC_OWNERSHIP,GTB_CUST_ACCOUNT where GTB_CUSTOMER.COMPANY_ID=GTB_ACC_OWNERSHIP.COMPANY_ID " +
			"and GTB_ACC_OWNERSHIP.ACCOUNT_NO=GTB_CUST_ACCOUNT.ACCOUNT_NO and GTB_CUST_ACCOUNT.ACCOUNT_NO=?");
			lExecPrepareStatement=lCon.prepareStatement(lStrQuery.toString());
			lExecPrepareStatement.setString(1,pAcctNo);
			lRs=lExecPrepareStatement.executeQuery();
			// If several rows match, the loop keeps the last one's name.
			while((lRs != null) && lRs.next()){
				lAcctName=lRs.getString(1);
			}

			if(isDebugEnabled) mPtLog.debug("Accont Name inside getAccountDetails"+lAcctName);
		}catch(SQLException PSq){
			mPtLog.error("SQLException"+PSq);
		}catch(Exception pEx){
			mPtLog.error("Exception"+pEx);
		}finally{
			PT_DatabaseUtil.mCloseResources(lExecPrepareStatement,lRs, lCon);
		}
		return lAcctName;

	}

	private String getFileCompanyId(BigDecimal lParentWorkitemId) throws Exception {

		Connection lCon = null;
		PreparedStatement lPstmt = null;
		ResultSet lResult = null;
		String lCustId = null;
		String lQuery = null;

		try {
			lCon = PT_DatabaseUtil.mGetConnection();

			lQuery = PT_Query.GET_FILE_LEVEL_CUST_ID;
			if (mPtLog.isDebugEnabled()) {
				mPtLog.debug("GET_FILE_LEVEL_CUST_ID= " + lQuery);
			}
			lPstmt = lCon.prepareStatement(lQuery);
			lPstmt.setBigDecimal(1, lParentWorkitemId);
			lResult = lPstmt.executeQuery();
			// Takes CUST_ID from the first row only, and returns null when no row matches the
			// file's work item id.
			if(lResult.next())
				lCustId = lResult.getString("CUST_ID");

		} catch (SQLException e) {
			// A SQLException is logged and rethrown, so validateBatch fails instead of continuing
			// without a company id.
			mPtLog.fatal("Error While updating into interface_log table", e);
			throw e;
		} finally {
			// Resources are closed on both the success and the failure path.
			PT_DatabaseUtil.mCloseResources(lPstmt, lResult, lCon);
		}		
		return lCustId;
	}

}
