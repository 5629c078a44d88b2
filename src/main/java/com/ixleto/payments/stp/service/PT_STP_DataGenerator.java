/*
 * Enriches a payment transaction's field map for straight-through processing and drives its
 * external steps: filling currency and branch defaults from the account cache, pricing the
 * exchange rate, looking up customer and settlement-route data, building and posting accounting
 * entries, generating the payment message and booking an FX deal. Most steps write their results
 * into the inherited mGeneratedFieldData map rather than into the caller's map. Later steps read
 * earlier results from that map, so mGenerateTransferDetails and mGenerateCustDetails must run on
 * the same instance before mGenerateAccountingEntrySet for their rate, amounts, holder name and
 * branch to reach the posting. Failures are reported as status strings such as FXCURRFAIL or
 * ACCOUNTINGFAIL, and the error codes and descriptions are collected in static maps shared by
 * every instance. Two static helpers compute a weighted modulo-10 check digit and a numeric
 * transaction code.
 */
package com.ixleto.payments.stp.service;

import com.ixleto.payments.api.PT_BPSCacheAccessor;
import com.ixleto.payments.api.PT_IPSHAPIAccessor;
import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.data.PT_StaticEntity_DS;
import com.ixleto.payments.data.PT_TrxUtil_DS;
import com.ixleto.payments.exception.PT_InsufficientInputException;
import com.ixleto.payments.service.PT_DataGenerator;
import com.ixleto.payments.service.PT_DataGeneratorFactory;
import com.ixleto.payments.vo.PT_ExchangeRateVO;
import com.ixleto.workflow.entity.Country_Entity;
import com.ixleto.workflow.entity.Entity_Entity;

import java.math.BigDecimal;
import java.sql.Connection;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PT_STP_DataGenerator extends PT_DataGenerator{
	private static PT_Logger mPtLog = PT_Logger.getInstance(PT_STP_DataValidator.class.getName());
	/**
	 * Read once when the class loads, so a log level changed at runtime does not affect the debug
	 * lines guarded by this flag.
	 */
	private static boolean isDebugEnabled =  mPtLog.isDebugEnabled();
	/**
	 * Static and shared by every instance; created lazily by mGenerateRouteDetails and filled with
	 * route errors whose descriptions are parameter values joined by
	 * PT_Constants.EXCEP_DESC_PARAM_DEL, plus any inherited mErrorCodes.
	 */
	public static Map<String, String> mSTPErrorCodes;
	public static Map<String, String> mExtServCodes;
	/**
	 * Static and shared, created lazily by whichever method first needs it, and keyed by the
	 * external error code with its description. It collects rate-service, accounting, FX-deal and
	 * message-formatter errors, and a repeated code overwrites the earlier description.
	 */
	public static Map<String, String> mSTPExtServiceErrCodes;
	
	
	/**
	 * Copies the rate-request fields out of the transaction map into a new exchange-rate VO with
	 * the booking event code and the standard rate type. The entity id must be an Integer, and a
	 * missing id throws NullPointerException on toString. Each amount is copied only when present,
	 * so a request with only a transfer amount leaves the debit amount for the rate service to
	 * compute, and the reverse.
	 */
	protected PT_ExchangeRateVO mSetExRateDTOObject(Map<String, Object> pExRateIp) {
		PT_ExchangeRateVO lExchangeRate = new PT_ExchangeRateVO();
		lExchangeRate.setEntityCode(((Integer)pExRateIp.get(PT_Constants.TXN_ENTITY_ID)).toString());				
		lExchangeRate.setProductId((String)pExRateIp.get(PT_Constants.PRODUCT_CODE));	
		lExchangeRate.setEventCode(PT_Constants.BOOK_EVENT_CODE);
		lExchangeRate.setRateType(PT_Constants.EXRATE_STD_RATE_TYPE);
		lExchangeRate.setBranchCountry((String)pExRateIp.get(PT_Constants.TXN_COUNTRY_CODE));		
		lExchangeRate.setBranchCode((String)pExRateIp.get(PT_Constants.TXN_BRANCH_CODE));
		lExchangeRate.setDebitAccountNo((String)pExRateIp.get(PT_Constants.TXN_DEBIT_ACCOUNT));
		lExchangeRate.setDebitCurrency((String)pExRateIp.get(PT_Constants.TXN_DEBIT_CCY));
		lExchangeRate.setTransferCurrency((String)pExRateIp.get(PT_Constants.TXN_TRANSFER_CCY));
		// The business date must be a non-null java.util.Date, because formatting a null date
		// throws; it is sent to the rate service as text with a two-digit day, a two-digit month
		// and a four-digit year separated by slashes.
		Date lBusinessDateTS = (Date)pExRateIp.get(PT_Constants.BUSINESSDATE);
		mPtLog.debug(" lBusinessDateTS is  ----> "+lBusinessDateTS);
		// A new formatter is created on each call because SimpleDateFormat holds mutable state and
		// cannot be shared between threads.
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
		String lBusinessDate = dateFormat.format(lBusinessDateTS);
		mPtLog.debug(" lBusinessDate is  ----> "+lBusinessDate);
		lExchangeRate.setBusinessDate(lBusinessDate);
		mPtLog.debug("lTrfAmount IN mSetExRateDTOObject "+pExRateIp.get(PT_Constants.TXN_TRANSFER_AMOUNT));
		mPtLog.debug("lDebitAmt IN mSetExRateDTOObject "+pExRateIp.get(PT_Constants.TXN_DEBIT_AMOUNT));
		if (pExRateIp.get(PT_Constants.TXN_DEBIT_AMOUNT) != null)
			lExchangeRate.setDebitAmount((BigDecimal)pExRateIp.get(PT_Constants.TXN_DEBIT_AMOUNT));
		if (pExRateIp.get(PT_Constants.TXN_TRANSFER_AMOUNT) != null)
			lExchangeRate.setTransferAmount((BigDecimal)pExRateIp.get(PT_Constants.TXN_TRANSFER_AMOUNT));
		mPtLog.debug(" ExchangeRate Map in STP_DataGen  ----> "+lExchangeRate);
		return lExchangeRate;
	}
	/**
	 * Resolves the currencies and the branch, prices the transfer through the inherited
	 * exchange-rate call, and stores the derived amount and rate in mGeneratedFieldData. It
	 * returns "SUCCESS" or FXCURRFAIL. FXCURRFAIL comes back both when the rate service reports an
	 * error code and when any exception occurs, including a non-numeric rate string. pFieldData is
	 * changed in place: a missing debit currency or branch is written back so that the rate
	 * request built from it sees the value.
	 */
	public String mGenerateTransferDetails(Map<String, Object> pFieldData) {
			String lResultExRate = "SUCCESS";	
			String lTrfCurrency = null;
			BigDecimal lTrfAmount = null;
			String lDebitCurrency = null;
			BigDecimal lDebitAmount = null;
			String lAcctNo = null;
			String lAccCurrency = null;
			Map<String, Object> lAccDetails = null;
			Map<String, Object> lPrimaryKeyAcc = new HashMap<String, Object>();
			String lCcy = null;
			PT_ExchangeRateVO lExRateVO = null;
			String lDebitAmtStr = null;
			String lTrfAmtStr = null;
			String lRateStr = null;
			String lAcctBranch = null;
			String lErrorCode = null;
			String lErrorDesc = null;
			Map<String, Object> lCcyDetails  = new HashMap<String, Object>();
			try {
					lTrfCurrency = (String)pFieldData.get(PT_Constants.TXN_TRANSFER_CCY);
					if(pFieldData.get(PT_Constants.TXN_TRANSFER_AMOUNT) != null){
					    lTrfAmount = (BigDecimal)pFieldData.get(PT_Constants.TXN_TRANSFER_AMOUNT);
					}
					lDebitCurrency = (String)pFieldData.get(PT_Constants.TXN_DEBIT_CCY);
					if(pFieldData.get(PT_Constants.TXN_DEBIT_AMOUNT) != null){
					 lDebitAmount = (BigDecimal)pFieldData.get(PT_Constants.TXN_DEBIT_AMOUNT);
					}
					lAcctNo = (String)pFieldData.get(PT_Constants.TXN_DEBIT_ACCOUNT);
					lAccCurrency = (String)pFieldData.get(PT_Constants.TXN_ACCOUNT_CCY);
					// When only the account currency is known, it becomes the debit currency. It
					// is written both to the map passed in, for the rate request, and to
					// lCcyDetails, for the enriched output.
					if(lDebitCurrency == null && lAccCurrency!=null){
						lDebitCurrency = lAccCurrency;
						lCcyDetails.put(PT_Constants.TXN_DEBIT_CCY,lDebitCurrency);
						pFieldData.put(PT_Constants.TXN_DEBIT_CCY,lDebitCurrency);
					 }
					// The reverse default, where only the debit currency is known, goes only into
					// lCcyDetails; pFieldData keeps no account currency.
					if(lAccCurrency == null && lDebitCurrency!=null){
						lAccCurrency = lDebitCurrency;
						lCcyDetails.put(PT_Constants.TXN_ACCOUNT_CCY,lAccCurrency);
					}
					if(pFieldData.get(PT_Constants.TXN_TRANSFER_AMOUNT) != null){
					mPtLog.debug("lTrfAmount IN MAP "+pFieldData.get(PT_Constants.TXN_TRANSFER_AMOUNT));}
					mPtLog.debug("lDebitAmount IN MAP "+pFieldData.get(PT_Constants.TXN_DEBIT_AMOUNT));
					// With neither currency known, the account record is read from the cache by
					// account number. A missing record leaves lCcy null, and that null is still
					// stored as both currencies.
					if(lDebitCurrency == null && lAccCurrency == null){
						lPrimaryKeyAcc.put(PT_Constants.ACC_ACCT_NO, lAcctNo);
						lAccDetails = PT_BPSCacheAccessor.mAccessGetRecordByKey(PT_Constants.ACCOUNT, lPrimaryKeyAcc, null);
						if(lAccDetails!=null){
							lCcy = (String)lAccDetails.get(PT_Constants.ACC_CURRENCY);
						}	
						lCcyDetails.put(PT_Constants.TXN_DEBIT_CCY, lCcy);
						lCcyDetails.put(PT_Constants.TXN_ACCOUNT_CCY, lCcy);
						pFieldData.put(PT_Constants.TXN_DEBIT_CCY,lCcy);
					}
					// A missing branch is taken from the account record. The record fetched just
					// above is reused when there is one, so the cache is read at most once for
					// both needs; the branch is stored even when it resolves to null.
					if((String)pFieldData.get(PT_Constants.TXN_BRANCH_CODE) == null){
						if(lAccDetails!=null){
							lAcctBranch = (String)lAccDetails.get(PT_Constants.ACC_BRANCH);
						}else{
							lPrimaryKeyAcc.put(PT_Constants.ACC_ACCT_NO, lAcctNo);
							lAccDetails = PT_BPSCacheAccessor.mAccessGetRecordByKey(PT_Constants.ACCOUNT, lPrimaryKeyAcc, null);
							if(lAccDetails!=null){
								lAcctBranch = (String)lAccDetails.get(PT_Constants.ACC_BRANCH);
							}	
						}	
						pFieldData.put(PT_Constants.TXN_BRANCH_CODE,lAcctBranch);						
					}
					mPtLog.debug("lTrfCurrency"+lTrfCurrency);
					mPtLog.debug("lTrfAmount"+lTrfAmount);
					mPtLog.debug("lAcctNo"+lAcctNo);
					mPtLog.debug("lDebitCurrency"+lDebitCurrency);
					// The VO is built only after the writes above, so defaulted currencies and the
					// branch become part of the rate request.
					lExRateVO = mSetExRateDTOObject(pFieldData);
					// The rate result is cast back to the VO type and read for an error code, the
					// derived amounts and the compute rate.
					lExRateVO = (PT_ExchangeRateVO) super.mGenerateExRateDetails(lExRateVO);					
					// On a rate error the method returns before mGeneratedFieldData is touched.
					// Currency defaults gathered in lCcyDetails are therefore discarded, while the
					// debit currency and branch already written into pFieldData remain.
					if (lExRateVO.getErrorCode() != null) {
						lResultExRate = PT_Constants.FXCURRFAIL;
						if(mSTPExtServiceErrCodes == null) {
							mSTPExtServiceErrCodes = new HashMap<String, String>();
						}
						lErrorCode = lExRateVO.getErrorCode();
						lErrorDesc = lExRateVO.getErrorDesc();
						mSTPExtServiceErrCodes.put(lErrorCode, lErrorDesc);
						return lResultExRate;
					}
					
					
					if(mGeneratedFieldData == null) {
						mGeneratedFieldData = new HashMap<String, Object>();
					}
					if(!lCcyDetails.isEmpty()){
						mGeneratedFieldData.putAll(lCcyDetails);
					}
					// Only the side that was missing is taken from the rate result. For example, a
					// transfer amount of 100 with no debit amount stores the service's debit
					// amount under TXN_DEBIT_AMOUNT. When both amounts or neither are supplied, no
					// amount is written and only the rate is stored.
					if(lDebitAmount == null && lTrfAmount != null) {
						lDebitAmount = lExRateVO.getDebitAmount();
						if (lDebitAmount != null)
							mGeneratedFieldData.put(PT_Constants.TXN_DEBIT_AMOUNT,lDebitAmount);
					}
					if(lDebitAmount != null && lTrfAmount == null) {
						lTrfAmount = lExRateVO.getTransferAmount();
						if (lTrfAmount != null)
							mGeneratedFieldData.put(PT_Constants.TXN_TRANSFER_AMOUNT,lTrfAmount);
					}

					// The rate arrives as a string and is stored as a BigDecimal. A string that
					// cannot be parsed throws NumberFormatException, which the handler below turns
					// into FXCURRFAIL.
					lRateStr = lExRateVO.getComputeRate();
					if (lRateStr != null)
							 mGeneratedFieldData.put(PT_Constants.TXN_EXCHG_RATE,new BigDecimal(lRateStr));
					
						if (isDebugEnabled)
							mPtLog.debug("Enriched Data in mGenerateTransferDetails"+mGeneratedFieldData);
				}
				
				catch(Exception pEx) {
					mPtLog.error("Exception:",pEx);
					lResultExRate = PT_Constants.FXCURRFAIL;
				}		
			return lResultExRate;
		}
	/**
	 * Prices a transfer for the accounting settlement row and stores the derived debit amount,
	 * credit amount and rate under the SETT_DR_AMT, SETT_CR_AMT and SETT_EXCHANGE_RATE keys of
	 * mGeneratedFieldData. Unlike mGenerateTransferDetails, it copies no currency when only one of
	 * the two is known and does not check the VO's error code. The result string is never changed
	 * from "SUCCESS", so callers read the stored keys to learn what was derived.
	 */
	public String mGenerateTransferDetailsForAccting(Map<String, Object> pFieldData) {
		String lResultExRate = "SUCCESS";	
		String lTrfCurrency = null;
		BigDecimal lTrfAmount = null;
		String lDebitCurrency = null;
		BigDecimal lDebitAmount = null;
		String lAcctNo = null;
		String lAccCurrency = null;
		Map<String, Object> lAccDetails = null;
		Map<String, Object> lPrimaryKeyAcc = new HashMap<String, Object>();
		String lCcy = null;
		PT_ExchangeRateVO lExRateVO = null;
		String lTrfAmtStr = null;
		String lRateStr = null;
		String lAcctBranch = null;
		Map<String, Object> lCcyDetails  = new HashMap<String, Object>();
		try {
				lTrfCurrency = (String)pFieldData.get(PT_Constants.TXN_TRANSFER_CCY);
				if(pFieldData.get(PT_Constants.TXN_TRANSFER_AMOUNT) != null){
				    lTrfAmount = (BigDecimal)pFieldData.get(PT_Constants.TXN_TRANSFER_AMOUNT);
				}
				lDebitCurrency = (String)pFieldData.get(PT_Constants.TXN_DEBIT_CCY);
				if(pFieldData.get(PT_Constants.TXN_DEBIT_AMOUNT) != null){
				 lDebitAmount = (BigDecimal)pFieldData.get(PT_Constants.TXN_DEBIT_AMOUNT);
				}
				lAcctNo = (String)pFieldData.get(PT_Constants.TXN_DEBIT_ACCOUNT);
				lAccCurrency = (String)pFieldData.get(PT_Constants.TXN_ACCOUNT_CCY);
				if(pFieldData.get(PT_Constants.TXN_TRANSFER_AMOUNT) != null){
				mPtLog.debug("lTrfAmount IN MAP "+pFieldData.get(PT_Constants.TXN_TRANSFER_AMOUNT));}
				mPtLog.debug("lDebitAmount IN MAP "+pFieldData.get(PT_Constants.TXN_DEBIT_AMOUNT));
				// Both currencies missing triggers an account-cache lookup. The looked-up
				// currency, which may be null, becomes the debit currency in pFieldData for the
				// rate request.
				if(lDebitCurrency == null && lAccCurrency == null){
					lPrimaryKeyAcc.put(PT_Constants.ACC_ACCT_NO, lAcctNo);
					lAccDetails = PT_BPSCacheAccessor.mAccessGetRecordByKey(PT_Constants.ACCOUNT, lPrimaryKeyAcc, null);
					if(lAccDetails!=null){
						lCcy = (String)lAccDetails.get(PT_Constants.ACC_CURRENCY);
					}	
					lCcyDetails.put(PT_Constants.TXN_DEBIT_CCY, lCcy);
					lCcyDetails.put(PT_Constants.TXN_ACCOUNT_CCY, lCcy);
					pFieldData.put(PT_Constants.TXN_DEBIT_CCY,lCcy);
				}
				// The branch is filled the same way as in mGenerateTransferDetails: the account
				// record already fetched is reused, otherwise the cache is read once.
				if((String)pFieldData.get(PT_Constants.TXN_BRANCH_CODE) == null){
					if(lAccDetails!=null){
						lAcctBranch = (String)lAccDetails.get(PT_Constants.ACC_BRANCH);
					}else{
						lPrimaryKeyAcc.put(PT_Constants.ACC_ACCT_NO, lAcctNo);
						lAccDetails = PT_BPSCacheAccessor.mAccessGetRecordByKey(PT_Constants.ACCOUNT, lPrimaryKeyAcc, null);
						if(lAccDetails!=null){
							lAcctBranch = (String)lAccDetails.get(PT_Constants.ACC_BRANCH);
						}	
					}	
					pFieldData.put(PT_Constants.TXN_BRANCH_CODE,lAcctBranch);						
				}
				mPtLog.debug("lTrfCurrency"+lTrfCurrency);
				mPtLog.debug("lTrfAmount"+lTrfAmount);
				mPtLog.debug("lAcctNo"+lAcctNo);
				mPtLog.debug("lDebitCurrency"+lDebitCurrency);
				lExRateVO = mSetExRateDTOObject(pFieldData);
				// No error check follows. When the service returns no amounts or rate, the null
				// checks below leave the SETT_ keys unset and the caller sees nulls.
				lExRateVO = (PT_ExchangeRateVO) super.mGenerateExRateDetails(lExRateVO);					
				
				if(mGeneratedFieldData == null) {
					mGeneratedFieldData = new HashMap<String, Object>();
				}
				// mGenerateAccountingEntrySet clears the debit amount and sets the transfer amount
				// before calling here, so this branch supplies the SETT_DR_AMT it reads back.
				if(lDebitAmount == null && lTrfAmount != null) {
					lDebitAmount = lExRateVO.getDebitAmount();
					if (lDebitAmount != null)
						mGeneratedFieldData.put("SETT_DR_AMT",lDebitAmount);
				}
				if(lDebitAmount != null && lTrfAmount == null) {
					lTrfAmount = lExRateVO.getTransferAmount();
					if (lTrfAmount != null)
						mGeneratedFieldData.put("SETT_CR_AMT",lTrfAmount);
				}
				// An unparsable rate string throws. The exception is only logged, and the method
				// still returns "SUCCESS" without SETT_EXCHANGE_RATE.
				lRateStr = lExRateVO.getComputeRate();
				if (lRateStr != null)
						 mGeneratedFieldData.put("SETT_EXCHANGE_RATE",new BigDecimal(lRateStr));
				
				if (isDebugEnabled)
						mPtLog.debug("Enriched Data in mGenerateTransferDetailsForAcctPosting"+mGeneratedFieldData);
			}
			
			catch(Exception pEx) {
				mPtLog.error("Exception:",pEx);
			}		
		return lResultExRate;
	}
	/**
	 * Builds the accounting entry set for a work item. It deletes any manual accounting rows for
	 * the work item, fills the branch and posting flags, copies the enriched rate, amounts, holder
	 * name and account branch into the input, and calls the inherited generator. A non-success
	 * ERROR_CODE records the error and returns ACCOUNTINGFAIL. Otherwise the first row of the
	 * settlement grid is rewritten with settlement debit and credit details. The result is
	 * "SUCCESS", or ACCOUNTINGFAIL when any exception occurs.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public Object mGenerateAccountingEntrySet(Map<String, Object> pAcctIpMap) {
		
		Map<String, Object> lPrimaryKey = null;
		String lResult =null;
		Map<String, Object> lCacheOutputMap = null;
		String lDebitBranch = null;
		String lCreditBranch = null;
		try {
				mPtLog.debug("Accoint Inpu Map in PT_STP_DataGenerator"+pAcctIpMap);
				// Existing manual accounting rows for the work item are removed before new entries
				// are generated; WORKITEMID must be a BigDecimal.
				PT_TrxUtil_DS.mDeleteManualAcct((BigDecimal)pAcctIpMap.get( PT_Constants.WORKITEMID));
				// The branch is filled from the debit account's cache record. A missing record
				// makes the get throw, which ends in ACCOUNTINGFAIL.
				if(pAcctIpMap.get(PT_Constants.TXN_BRANCH_CODE)== null){
						lPrimaryKey = new HashMap<String, Object>();
						lPrimaryKey.put(PT_Constants.ACC_ACCT_NO, pAcctIpMap.get(PT_Constants.TXN_DEBIT_ACCOUNT));
					    lCacheOutputMap = PT_BPSCacheAccessor.mAccessGetRecordByKey(PT_Constants.ACCOUNT, lPrimaryKey, null);
						pAcctIpMap.put(PT_Constants.TXN_BRANCH_CODE, lCacheOutputMap.get(PT_Constants.ACC_BRANCH));
				}

				// The manual-transaction flag is copied under the ISAJAX key that the inherited
				// generator receives.
				pAcctIpMap.put("ISAJAX", pAcctIpMap.get("MANUAL_TRX_FLAG"));				
				// For the A2A product, INTERBRANCH is set to "Y" only when both branches are known
				// and differ; if either branch is null the flag stays unset.
				if("A2A".equalsIgnoreCase((String) pAcctIpMap.get("PRODUCT_CODE")))
				{					 
					lDebitBranch = (String)pAcctIpMap.get("TXN_ACCOUNT_BRANCH");
					lCreditBranch = (String)pAcctIpMap.get("TXN_BENE_BNK_BRN");
					mPtLog.debug("lDebitBranch "+lDebitBranch);
					mPtLog.debug("lCreditBranch "+lCreditBranch);
					if(lDebitBranch!=null && lCreditBranch!=null && !lDebitBranch.equals(lCreditBranch)){
						mPtLog.debug("lCreditBranch "+lCreditBranch+":::: lDebitBranch"+lDebitBranch);
						pAcctIpMap.put("INTERBRANCH", "Y");
					}
				} 
				String lParenWrkItmID = (String)pAcctIpMap.get("PARENT_WORKITEM_ID");			
				mPtLog.debug(" lFieldValueMap inside getTransactionData  "+lParenWrkItmID);
				// A parent work item marks a transaction inside a file; its payroll attributes
				// decide whether the posting carries the PAYROLL transfer reason.
				if(lParenWrkItmID == null){
					    mPtLog.debug(" ** Not a File level Txn from Corporate Payroll **");
				}
				else{
					    HashMap lPayrollAttributes = PT_TrxUtil_DS.mGetPayRollAttributes(lParenWrkItmID);
					    // Both payroll attributes must be Integers. A nonzero file-level
					    // transaction id together with the corporate payroll product id sets the
					    // reason.
					    int lPayRollTxnID = ((Integer)lPayrollAttributes.get("lFileLevelTxnID")).intValue();
					    int lPayRollProductID = ((Integer)lPayrollAttributes.get("lPayRollProductID")).intValue();
					    if(lPayRollTxnID != 0 && lPayRollProductID == PT_Constants.PRODUCT_CORP_PAYROLL){
					        mPtLog.debug("Inside PAyRoll Acconting Input Setting... ");
					        pAcctIpMap.put("TRANSFER_REASON","PAYROLL");    
					      }       
				}
				mPtLog.debug("mGeneratedFieldData  after Enricment:: "+mGeneratedFieldData);
				// Values enriched by earlier calls on this instance overwrite the caller's values
				// for the same five keys, so the posting uses the derived rate and amounts rather
				// than the raw input.
				if(mGeneratedFieldData!=null){
					mPtLog.debug("mGeneratedFieldData "+mGeneratedFieldData);
					if(mGeneratedFieldData.containsKey(PT_Constants.TXN_EXCHG_RATE))
						pAcctIpMap.put(PT_Constants.TXN_EXCHG_RATE, mGeneratedFieldData.get(PT_Constants.TXN_EXCHG_RATE));
					if(mGeneratedFieldData.containsKey(PT_Constants.TXN_DEBIT_AMOUNT))
						pAcctIpMap.put(PT_Constants.TXN_DEBIT_AMOUNT, mGeneratedFieldData.get(PT_Constants.TXN_DEBIT_AMOUNT));
					if(mGeneratedFieldData.containsKey(PT_Constants.TXN_TRANSFER_AMOUNT))
						pAcctIpMap.put(PT_Constants.TXN_TRANSFER_AMOUNT,mGeneratedFieldData.get(PT_Constants.TXN_TRANSFER_AMOUNT));
					if(mGeneratedFieldData.containsKey(PT_Constants.TXN_HOLDER_NAME))
						pAcctIpMap.put(PT_Constants.TXN_HOLDER_NAME, mGeneratedFieldData.get(PT_Constants.TXN_HOLDER_NAME));
					if(mGeneratedFieldData.containsKey(PT_Constants.TXN_ACCOUNT_BRANCH))
						pAcctIpMap.put(PT_Constants.TXN_ACCOUNT_BRANCH, mGeneratedFieldData.get(PT_Constants.TXN_ACCOUNT_BRANCH));
				}
				mPtLog.debug("pAcctIpMap  before calling API::::"+pAcctIpMap);
				Object lAccObject = super.mGenerateAccountingEntrySet(pAcctIpMap);
				mPtLog.debug("lAccObject  after calling API::::"+lAccObject);
				// The inherited result is cast to a map. A null ERROR_CODE and the success code
				// are both treated as success.
				String lErrorCode = (String)((Map<String, Object>)lAccObject).get("ERROR_CODE");
					// On failure the code and its description go into the shared external-error
					// map, and ACCOUNTINGFAIL is returned without touching the settlement grid.
					if(lErrorCode != null && !lErrorCode.equals(PT_Constants.ACCTSUCCESSCODE)){
						String lErrorDesc = (String)((Map<String, Object>)lAccObject).get("ERROR_DESC");
						lResult = PT_Constants.ACCOUNTINGFAIL;
						if(mSTPExtServiceErrCodes == null) {
							mSTPExtServiceErrCodes = new HashMap<String, String>();
						}
						mSTPExtServiceErrCodes.put(lErrorCode, lErrorDesc);
					}
					else if((lErrorCode != null && !lErrorCode.equals(PT_Constants.ACCTSUCCESSCODE)) || ((Integer)pAcctIpMap.get(PT_Constants.PRODUCT_ID)).intValue()==362)
					{
						if((lErrorCode != null && !lErrorCode.equals(PT_Constants.ACCTSUCCESSCODE)) || ((Integer)pAcctIpMap.get(PT_Constants.PRODUCT_ID)).intValue()!=362){
							if(lErrorCode == null || lErrorCode.equals(PT_Constants.ACCTSUCCESSCODE)){
								if(mGeneratedGrdFldData == null){
									mGeneratedGrdFldData = new HashMap<String, List<Map<String, Object>>>();
								}
								((Map<String, Object>)lAccObject).remove("ERROR_CODE");
								((Map<String, Object>)lAccObject).remove("ERROR_DESC");								
								mPtLog.debug("lAccObject  after removing error COdes::::"+lAccObject);
								mGeneratedGrdFldData.putAll((Map)lAccObject);
								
								lResult = "SUCCESS";

							}
						}
						else{						
							// For product id 362 with no posting error, the first settlement-grid
							// row is rewritten. The debit side comes from the account in
							// TXN_PAY_ACC and the credit side from the transaction's debit
							// account, with CASH methods and INT party roles on both sides.
							// lResult stays null on this path, so the method returns "SUCCESS"
							// through the final fallback.
							Map<String,String> lDet = null;
							Map<String,String> lCustDet = null;
							String lDebitAccount = null;
							String lDebitAccName = null;
							String lDbCcy=null;
							BigDecimal lCrAmt=null;
							String lDrMethod = null;
							String lCrPartyRole = null;
							String lDrPartyRole = null;
							String lCrPartyName = null;
							String lCrCcy = null;
							String lCrMethod = null;
							String lCrAcNo = null;
							BigDecimal lDbAmount = null;
							BigDecimal lExRate = null;
							List<Map<String,Object>> lAcctRecords = null;
							Map<String,Object> lRecord = null;
							
							
							
							// The paying account's details must exist: a null result makes the
							// next get throw, which ends in ACCOUNTINGFAIL.
							String lDbAcct = (String)pAcctIpMap.get("TXN_PAY_ACC");
							lDet = PT_StaticEntity_DS.mFetchDebitCustDetails(lDbAcct);
							lDebitAccName = lDet.get("ACC_TITLE");
							lDbCcy = lDet.get("EXT_ACC_CURR");
							lDebitAccount =  lDet.get("INT_ACC_NO");
							
							// The credit amount comes from the input debit amount, then from the
							// enriched debit amount, and otherwise defaults to zero.
							if(pAcctIpMap.get(PT_Constants.TXN_DEBIT_AMOUNT) != null)
								lCrAmt=(BigDecimal) pAcctIpMap.get(PT_Constants.TXN_DEBIT_AMOUNT);
							else if(mGeneratedFieldData != null && mGeneratedFieldData.get(PT_Constants.TXN_DEBIT_AMOUNT) != null)
								lCrAmt=(BigDecimal) mGeneratedFieldData.get(PT_Constants.TXN_DEBIT_AMOUNT);
							else
								lCrAmt= new BigDecimal(0);
							lDrMethod="CASH";
							lCrPartyRole="INT";
							lDrPartyRole="INT";
							if(pAcctIpMap.get(PT_Constants.TXN_DEBIT_ACCOUNT)!=null)
								lCustDet=PT_StaticEntity_DS.mFetchDebitCustDetails((String)pAcctIpMap.get(PT_Constants.TXN_DEBIT_ACCOUNT));
							
							if(lCustDet!=null)
							{
								lCrPartyName= lCustDet.get("ACC_TITLE");
								lCrCcy=lCustDet.get("EXT_ACC_CURR");
								lCrMethod="CASH";
								lCrAcNo=lCustDet.get("INT_ACC_NO");
							}
						         // pAcctIpMap is rewritten after posting so that the rate call
						         // below treats the credit amount as the transfer amount. Because
						         // the debit amount is cleared to null,
						         // mGenerateTransferDetailsForAccting derives SETT_DR_AMT in the
						         // paying account's currency. These changes remain visible to the
						         // caller.
						         pAcctIpMap.put(PT_Constants.TXN_DEBIT_ACCOUNT, lDbAcct);
							 pAcctIpMap.put(PT_Constants.TXN_DEBIT_CCY, lDbCcy);
							 pAcctIpMap.put(PT_Constants.TXN_TRANSFER_CCY, lCrCcy);
							 pAcctIpMap.put(PT_Constants.TXN_TRANSFER_AMOUNT, lCrAmt);
							 pAcctIpMap.put(PT_Constants.TXN_DEBIT_AMOUNT,null);
							 mPtLog.debug("Ip for ex rate in mGenerateAccountingEntrySet"+pAcctIpMap);
							 // The returned status is not used; the derived debit amount and rate
							 // are read back from the SETT_ keys, and either stays null when the
							 // lookup produced nothing.
							 mGenerateTransferDetailsForAccting(pAcctIpMap);
							 if(mGeneratedFieldData!= null && mGeneratedFieldData.get("SETT_DR_AMT") != null)
							 {	
								 lDbAmount = (BigDecimal) mGeneratedFieldData.get("SETT_DR_AMT");
							 }
							 if(mGeneratedFieldData!= null && mGeneratedFieldData.get("SETT_EXCHANGE_RATE") != null)
							 {
								 lExRate = (BigDecimal) mGeneratedFieldData.get("SETT_EXCHANGE_RATE");
							 }
							// The grid under SETT_ACC_GRID must exist and hold at least one row. A
							// missing or empty grid throws, and the method returns ACCOUNTINGFAIL.
							// Only row 0 is rewritten, and it is changed in place inside the
							// posting result.
							if(( Map<String, Object>)lAccObject!=null){
								Map<String, Object> lAcctingOp = ( Map<String, Object>)lAccObject;	
								lAcctRecords =  (List<Map<String, Object>>) lAcctingOp.get(PT_Constants.SETT_ACC_GRID);
								lRecord  =  lAcctRecords.get(0);
								lRecord.put("SETT_CR_ACC_NO", lCrAcNo);
								lRecord.put("SETT_CR_AMT", lCrAmt);
								lRecord.put("SETT_CR_CCY", lCrCcy );
								lRecord.put("SETT_CR_EXCHANGE_RATE", lExRate);
								lRecord.put("SETT_CR_METHOD", lCrMethod );;
								lRecord.put("SETT_CR_PARTY_NAME", lCrPartyName );;
								lRecord.put("SETT_CR_PARTY_ROLE", lCrPartyRole );;	
								lRecord.put("SETT_DR_ACC_NO", lDebitAccount );;
								lRecord.put("SETT_DR_AMT", lDbAmount );;
								lRecord.put("SETT_DR_CCY", lDbCcy );
								lRecord.put("SETT_DR_METHOD", lDrMethod );
								lRecord.put("SETT_DR_PARTY_NAME", lDebitAccName );
								lRecord.put("SETT_DR_PARTY_ROLE",lDrPartyRole );
								lRecord.put("SETT_EXCHANGE_RATE", lExRate );
								}
							   mPtLog.debug("op for ex rate in mGenerateAccountingEntrySet"+((List<Map<String, Object>>) ((Map<String, Object>)lAccObject).get(PT_Constants.SETT_ACC_GRID)).get(0));
						}
					}
					else{
						// For every other successful posting, the debit side comes from the
						// beneficiary record identified by TXN_BENE_IDT with method CUST_A/C, and
						// the credit side from the transaction's debit account with method CASH.
						// Without a beneficiary id the debit account, description and currency
						// stay null and are still written into the row.
						Map<String,String> lBeneCustDet = null;
						if(pAcctIpMap.get(PT_Constants.TXN_BENE_IDT)!=null)
							lBeneCustDet=PT_StaticEntity_DS.mFetchBeneCustDet((String)pAcctIpMap.get(PT_Constants.TXN_BENE_IDT));	
						String   lDebitAccount = null;
						String   lDebitAcDesc = null;
						String   lDebitCcy = null;
						BigDecimal lCrAmt=null;
						BigDecimal lDbAmount = null;
						String lDrMethod = null;
						String lCrPartyRole = null;
						String lDrPartyRole = null;
						String lCrPartyName = null;
						Map<String,String> lCustDet = null;
						String lCrCcy = null;
						String lCrMethod = null;
						String lCrAcNo = null;
						BigDecimal lExRate = null;
						List<Map<String,Object>> lAcctRecords = null;
						Map<String,Object> lRecord = null;
						if(lBeneCustDet!=null)
						{
							lDebitAccount =  lBeneCustDet.get("ACCOUNT_NO");
							lDebitAcDesc = lBeneCustDet.get("ACCOUNT_DESC");
							lDebitCcy = lBeneCustDet.get("CURRENCY_CODE");
						}
						
						// The debit amount goes through toString so that any numeric type in the
						// map becomes a BigDecimal, not only BigDecimal itself.
						if(pAcctIpMap.get(PT_Constants.TXN_DEBIT_AMOUNT) != null)
							lCrAmt=new BigDecimal(pAcctIpMap.get(PT_Constants.TXN_DEBIT_AMOUNT).toString());
						else if(mGeneratedFieldData != null && mGeneratedFieldData.get(PT_Constants.TXN_DEBIT_AMOUNT) != null)
							lCrAmt=(BigDecimal) mGeneratedFieldData.get(PT_Constants.TXN_DEBIT_AMOUNT);
						else
							lCrAmt= new BigDecimal(0);
						lDrMethod="CUST_A/C";
						lCrPartyRole="INT";
						lDrPartyRole="INT";
						if(pAcctIpMap.get(PT_Constants.TXN_DEBIT_ACCOUNT)!=null)
							lCustDet=PT_StaticEntity_DS.mFetchDebitCustDetails((String)pAcctIpMap.get(PT_Constants.TXN_DEBIT_ACCOUNT));
						
						if(lCustDet!=null)
						{
							lCrPartyName= lCustDet.get("ACC_TITLE");
							lCrCcy=lCustDet.get("EXT_ACC_CURR");
							lCrMethod="CASH";
							lCrAcNo=lCustDet.get("INT_ACC_NO");
						}
					         // The same rewrite-then-reprice sequence as the branch above: the
					         // credit amount becomes the transfer amount and the debit amount is
					         // cleared, so the SETT_DR_AMT read back is expressed in the
					         // beneficiary account's currency.
					         pAcctIpMap.put(PT_Constants.TXN_DEBIT_ACCOUNT, lDebitAccount);
						 pAcctIpMap.put(PT_Constants.TXN_DEBIT_CCY, lDebitCcy);
						 pAcctIpMap.put(PT_Constants.TXN_TRANSFER_CCY, lCrCcy);
						 pAcctIpMap.put(PT_Constants.TXN_TRANSFER_AMOUNT, lCrAmt);
						 pAcctIpMap.put(PT_Constants.TXN_DEBIT_AMOUNT,null);
						 mPtLog.debug("Ip for ex rate in mGenerateAccountingEntrySet"+pAcctIpMap);
						 mGenerateTransferDetailsForAccting(pAcctIpMap);
						 if(mGeneratedFieldData!= null && mGeneratedFieldData.get("SETT_DR_AMT") != null)
						 {	
							 lDbAmount = (BigDecimal) mGeneratedFieldData.get("SETT_DR_AMT");
						 }
						 if(mGeneratedFieldData!= null && mGeneratedFieldData.get("SETT_EXCHANGE_RATE") != null)
						 {
							 lExRate = (BigDecimal) mGeneratedFieldData.get("SETT_EXCHANGE_RATE");
						 }
						if(( Map<String, Object>)lAccObject!=null){
							Map<String, Object> lAcctingOp = ( Map<String, Object>)lAccObject;	
							lAcctRecords =  (List<Map<String, Object>>) lAcctingOp.get(PT_Constants.SETT_ACC_GRID);
							lRecord  =  lAcctRecords.get(0);
							lRecord.put("SETT_CR_ACC_NO", lCrAcNo);
							lRecord.put("SETT_CR_AMT", lCrAmt);
							lRecord.put("SETT_CR_CCY", lCrCcy );
							lRecord.put("SETT_CR_EXCHANGE_RATE", lExRate);
							lRecord.put("SETT_CR_METHOD", lCrMethod );;
							lRecord.put("SETT_CR_PARTY_NAME", lCrPartyName );;
							lRecord.put("SETT_CR_PARTY_ROLE", lCrPartyRole );;	
							lRecord.put("SETT_DR_ACC_NO", lDebitAccount );;
							lRecord.put("SETT_DR_AMT", lDbAmount );;
							lRecord.put("SETT_DR_CCY", lDebitCcy );
							lRecord.put("SETT_DR_METHOD", lDrMethod );
							lRecord.put("SETT_DR_PARTY_NAME", lDebitAcDesc );
							lRecord.put("SETT_DR_PARTY_ROLE",lDrPartyRole );
							lRecord.put("SETT_EXCHANGE_RATE", lExRate );
							}
						mPtLog.debug("op for ex rate in mGenerateAccountingEntrySet"+((List<Map<String, Object>>) ((Map<String, Object>)lAccObject).get(PT_Constants.SETT_ACC_GRID)).get(0));
						if(mGeneratedGrdFldData == null){
							mGeneratedGrdFldData = new HashMap<String, List<Map<String, Object>>>();
						}
						// The whole posting result, with the rewritten first row, is merged into
						// the inherited grid data that later steps read.
						mGeneratedGrdFldData.putAll((Map)lAccObject);
						lResult = "SUCCESS";
					}
			// A null lResult, which the product 362 path leaves, is reported as "SUCCESS".
			return lResult != null ? lResult : "SUCCESS";

		}	
		catch( Exception pEx ) {
			mPtLog.error("Exception in mGenerateAccountingEntrySet of PT_DataGenerator",pEx);
		}
		// Reached only when an exception was caught above.
		return PT_Constants.ACCOUNTINGFAIL;

	}
	@Override
	@SuppressWarnings("unchecked")
	public String mConcatPaymentRefParams(List<String> pPayRefList){
		String lPayRefNo = super.mConcatPaymentRefParams(pPayRefList);
		mPtLog.debug("lPayRefNo...."+lPayRefNo);
		if(mGeneratedFieldData == null) {
			mGeneratedFieldData = new HashMap<String, Object>();
		}
		mGeneratedFieldData.put(PT_Constants.TXN_PAYMENT_REF, lPayRefNo);
		return lPayRefNo;
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public Object mGenerateChargeDetails(Map<String, Object> pFieldData) {
		Map<String, Object> lPrimaryKey = null;
		String lResult =null;
		
		String lBranch = null;
		Map<String, Object> lCacheOutputMap = null;

		return "SUCCESS";
	}
	@SuppressWarnings("unchecked")
	public String mGenerateCustDetails(Map<String, Object> pFieldData) throws PT_InsufficientInputException {
		
		Map<String, Object> lPrimaryKey = null;
		Map<String, Object> lPrimaryKeyCust = null;
		Map<String, Object> lCacheOutputMap = null;
		String lAcctNo = null;
		String lCcy = null;
		String lAcctBranch = null;
		String lAccType = null;
		String lCustId= null;
		String lCustName = null;
		List<String> lCustIDList = null;
		List<Map<String, Object>> lCacheOutputListCust =  null;
		Map<String, Object> lCacheOutputMapCust = null;
		Map<String, Object> lSearchCondFieldData = new HashMap<String, Object>();
		Map<String, String> lOperators = new HashMap<String, String>();
		Map<String, String> lAndOrOperator = new HashMap<String, String>();
		Map<String, Object> lCacheOutputMastCust = null;

		try {
				if(mGeneratedFieldData == null) {
					mGeneratedFieldData = new HashMap<String, Object>();
				}
				lAcctNo = (String)pFieldData.get(PT_Constants.TXN_DEBIT_ACCOUNT);
				if(lAcctNo == null) {
					throw new PT_InsufficientInputException();
				}				
				lPrimaryKey = new HashMap<String, Object>();
				lPrimaryKey.put(PT_Constants.ACC_ACCT_NO, lAcctNo);
				lCacheOutputMap = PT_BPSCacheAccessor.mAccessGetRecordByKey(PT_Constants.ACCOUNT, lPrimaryKey, null);
				if (isDebugEnabled) {
					mPtLog.debug("Cached op account in mGenerateCustDetails"+lCacheOutputMap);
					
				}
				// A missing or empty cache record leaves currency, branch and type null, and the
				// blank checks below then skip them.
				if(lCacheOutputMap != null && !lCacheOutputMap.isEmpty()) {
					lCcy = (String)lCacheOutputMap.get(PT_Constants.ACC_CURRENCY);
					lAcctBranch = (String)lCacheOutputMap.get(PT_Constants.ACC_BRANCH);
					lAccType = (String)lCacheOutputMap.get(PT_Constants.ACC_TYPE);
				}
				lSearchCondFieldData.put(PT_Constants.ACC_ACCT_NO, lAcctNo);
				lSearchCondFieldData.put(PT_Constants.ACC_PRM_ACC, PT_Constants.CHECKBOXVALSTAT);
				lOperators.put(PT_Constants.ACC_ACCT_NO, PT_Constants.ASSIGN_OPERATOR);
				lOperators.put(PT_Constants.ACC_PRM_ACC, PT_Constants.ASSIGN_OPERATOR);
				lAndOrOperator.put(PT_Constants.ACC_ACCT_NO, PT_Constants.AND_OPERATOR);
				// Only the first customer row linked to the account is used.
				lCacheOutputListCust = PT_StaticEntity_DS.mFetchAcctCustDet(lAcctNo) ;
				if(lCacheOutputListCust != null && !lCacheOutputListCust.isEmpty()) {
					lCacheOutputMapCust = lCacheOutputListCust.get(0);
				}
				if (isDebugEnabled) {
					mPtLog.debug("Cached op Customer grid account in mGenerateCustDetails"+lCacheOutputMapCust);
					
				}
				if(lCacheOutputMapCust != null && !lCacheOutputMapCust.isEmpty()) {
					lCustId =(String)lCacheOutputMapCust.get(PT_Constants.ACC_CUSTOMER_ID);
				}
				// The holder name is looked up only for a non-blank customer id. A null master
				// record makes the get throw, and the handler keeps whatever was enriched up to
				// that point.
				if (lCustId != null && !lCustId.equals("")){
					lCacheOutputMastCust = PT_StaticEntity_DS.getCustomerName(lCustId) ;	
					if (isDebugEnabled) {
						mPtLog.debug("Cached op Customer master in mGenerateCustDetails"+lCacheOutputMastCust);
						
					}
						lCustName = (String)lCacheOutputMastCust.get("DFD_PE_COM_ACC_HOLDER_NAME");
				}
				
				
				// The one customer name fills both the holder name and the ordering customer name,
				// each only when that key is absent from pFieldData.
				if (lCustName != null && !lCustName.equals("")) {
					 if(pFieldData.get(PT_Constants.TXN_HOLDER_NAME) == null)
							 mGeneratedFieldData.put(PT_Constants.TXN_HOLDER_NAME, lCustName);
					 if(pFieldData.get(PT_Constants.TXN_ORD_CUST_NAME) == null)
							 mGeneratedFieldData.put(PT_Constants.TXN_ORD_CUST_NAME, lCustName);
				}
				if (lCustId != null && !lCustId.equals("") && pFieldData.get(PT_Constants.TXN_ORD_CUST_ID) == null) {
					
				mGeneratedFieldData.put(PT_Constants.TXN_ORD_CUST_ID, lCustId);
				}
				// The account currency fills both the account and the debit currency, each
				// independently and only when absent.
				if (lCcy != null && !lCcy.equals("")) {
					if(pFieldData.get(PT_Constants.TXN_ACCOUNT_CCY)== null)
						mGeneratedFieldData.put(PT_Constants.TXN_ACCOUNT_CCY, lCcy);
					if(pFieldData.get(PT_Constants.TXN_DEBIT_CCY) == null)
					mGeneratedFieldData.put(PT_Constants.TXN_DEBIT_CCY, lCcy);
				}
				if (lAccType != null && !lAccType.equals("") && pFieldData.get(PT_Constants.TXN_ACCOUNT_TYPE) == null) {
					
				mGeneratedFieldData.put(PT_Constants.TXN_ACCOUNT_TYPE, lAccType);
				}
				if (lAcctBranch != null && !lAcctBranch.equals("") && pFieldData.get(PT_Constants.TXN_ACCOUNT_BRANCH) == null) {
					mGeneratedFieldData.put(PT_Constants.TXN_ACCOUNT_BRANCH, lAcctBranch);
								
				}
					if (isDebugEnabled)
						mPtLog.debug("Enriched Data in mGenerateCustDetails"+mGeneratedFieldData);
				}
				catch(Exception pEx) {
					mPtLog.error("Exception in mGenerateCustDetails of PT_STP_DataGenerator",pEx);
				}	
			   return "SUCCESS";
			}
	   
	 /**
	  * Derives the settlement route for the transfer currency and beneficiary BIC. It returns
	  * "SETTLEROUTE" when neither a default route code nor a correspondent BIC is found. Otherwise
	  * it returns the status of the route lookup, and on SUCCESS it stores the route code and each
	  * party's BIC, bank name and address lines in mGeneratedFieldData. A missing currency or BIC,
	  * or any exception, returns the status reached so far, which is null when the failure comes
	  * before the lookup.
	  */
	 public Object mGenerateRouteDetails(Map<String, Object> pFieldData) throws PT_InsufficientInputException {
			
		 	mPtLog.debug(" Inside mGenerateRouteDetails...."+pFieldData);
		 	int lEntity = 0;
		 	String lBranchCode = null;
		 	String lCountry = null;
		 	String lDebitAcct = null;
		    Map<String, Object> lAccDetails = null;
		    Map<String,Object> lPrimaryKeyAcc =  new HashMap<String,Object>();
			String lStatus = null;
			String lRouteCode = null;
			String lEntityLabel = null;
			String lCountryName = null;
			Map<String,Object> lPrimaryKeyBranch = new HashMap<String,Object>();
			Map<String,Object> lBranchDet = null;
			String lBranch = null;
			Map<String, Object> lRouteDet = null; 
			List<String> lBICDetails = null;
			String lPartyType = null;
			String lCorrBic  = null;
			if(mGeneratedFieldData == null) {
				mGeneratedFieldData = new HashMap<String, Object>();
			}
			if(mSTPErrorCodes == null){
				mSTPErrorCodes = new HashMap<String, String>();
			}
			try{
				String lTfrCurrency = (String)pFieldData.get(PT_Constants.TXN_TRANSFER_CCY);
				String lBeneBIC = (String)pFieldData.get(PT_Constants.TXN_BIC);
				lCorrBic = PT_StaticEntity_DS.mFetchCorrBankDetails(lBeneBIC);
				// The insufficient-input exception thrown here is caught by the first handler
				// below, which returns the still-null status.
				if(lTfrCurrency == null || lBeneBIC == null) {
					throw new PT_InsufficientInputException(PT_Constants.INSUFFICIENT_INPUT_EXCEP);
				}
				// The entity id must be an Integer; a missing id throws and the method returns
				// null.
				lEntity = ((Integer)pFieldData.get(PT_Constants.TXN_ENTITY_ID)).intValue();
				lCountry = (String)pFieldData.get(PT_Constants.TXN_COUNTRY_CODE);
				lBranchCode = (String)pFieldData.get(PT_Constants.TXN_BRANCH_CODE);
				// A null or empty branch is taken from the debit account's cache record and stays
				// null when no record is found.
				if(lBranchCode == null || lBranchCode.equals("")) {
					lDebitAcct = (String)pFieldData.get(PT_Constants.TXN_DEBIT_ACCOUNT);
					lPrimaryKeyAcc.put( PT_Constants.ACC_ACCT_NO, lDebitAcct);
					lAccDetails = PT_BPSCacheAccessor.mAccessGetRecordByKey(PT_Constants.ACCOUNT, lPrimaryKeyAcc, null);
					if(lAccDetails!=null) 
						lBranchCode= (String)lAccDetails.get(PT_Constants.ACC_BRANCH);
				}
				lRouteCode = PT_StaticEntity_DS.mGetDefaultRoute(lTfrCurrency, lBeneBIC, lEntity, lCountry, lBranchCode);
				// With neither a route code nor a correspondent BIC, an error is recorded whose
				// description joins entity label, country name, branch long name, currency and BIC
				// with the parameter delimiter. The entity, country and branch caches must all
				// return records; a missing one throws and the method returns null instead of
				// SETTLEROUTE.
				if((lRouteCode == null || lRouteCode.equals("")) && (lCorrBic == null || lCorrBic.equals(""))) {
					Entity_Entity lEntityCh = PT_BPSCacheAccessor.mGetEntityCache(lEntity);
				    lEntityLabel = (String)lEntityCh.getEntityLabel();
				    Country_Entity lCountryEnt  = PT_BPSCacheAccessor.mGetCountryCache(lCountry);
				    lCountryName = lCountryEnt.getCountryName();
				    lPrimaryKeyBranch.put( PT_Constants.BRANCH_CODE, lBranchCode);
					lBranchDet = PT_BPSCacheAccessor.mAccessGetRecordByKey(PT_Constants.ENTITYBRANCH, lPrimaryKeyBranch, null);
					lBranch = (String)lBranchDet.get(PT_Constants.BRANCH_LONG_NAME);
					mSTPErrorCodes.put(PT_Constants.ER_SETROUTE_0001_002, lEntityLabel+PT_Constants.EXCEP_DESC_PARAM_DEL+lCountryName
										+PT_Constants.EXCEP_DESC_PARAM_DEL+lBranch
										+PT_Constants.EXCEP_DESC_PARAM_DEL+lTfrCurrency
										+PT_Constants.EXCEP_DESC_PARAM_DEL+lBeneBIC);
					lStatus = "SETTLEROUTE";
					return lStatus;
				}
				else if(lRouteCode != null && !lRouteCode.equals("") || lCorrBic != null && !lCorrBic.equals("")) {
					// Either value is enough to query the inherited route lookup, which returns a
					// STATUS entry plus one entry per party type.
					lRouteDet = mGetRouteDetailsOnRouteCd(lRouteCode,lCorrBic);
					if(lRouteDet != null && !lRouteDet.isEmpty()) {
						lStatus = (String)lRouteDet.get("STATUS");
						// The route is stored only for SUCCESS with at least one party entry
						// besides STATUS. A SUCCESS map holding only STATUS returns SUCCESS with
						// nothing stored.
						if(lStatus!=null && lStatus.equals("SUCCESS") && lRouteDet.size() > 1) {
							mGeneratedFieldData.put(PT_Constants.TXN_SELECT_ROUTE,lRouteCode);
						    lRouteDet.remove("STATUS");
						    // each remaining entry maps a party type to its BIC, bank name and three address lines
						    Iterator<Map.Entry<String, Object>> lIterate = lRouteDet.entrySet().iterator();
							while(lIterate.hasNext()){
								Map.Entry<String, Object> lEntry = lIterate.next();
								lPartyType = lEntry.getKey();
								lBICDetails = (List)lEntry.getValue();
								// The known party types are SC, RC, IB and TRI. A list shorter
								// than five elements, or any other type, is skipped without error.
								if(lPartyType != null && lPartyType.equals("SC") && lBICDetails != null && lBICDetails.size() >= 5){
									mGeneratedFieldData.put(PT_Constants.TXN_S_CORR_BIC,lBICDetails.get(0));
									mGeneratedFieldData.put(PT_Constants.TXN_S_CORR_BANK_NAME,lBICDetails.get(1));
									mGeneratedFieldData.put(PT_Constants.TXN_S_CORR_ADDR_1,lBICDetails.get(2));
									mGeneratedFieldData.put(PT_Constants.TXN_S_CORR_ADDR_2,lBICDetails.get(3));
									mGeneratedFieldData.put(PT_Constants.TXN_S_CORR_ADDR_3,lBICDetails.get(4));
								    }
								else if(lPartyType != null && lPartyType.equals("RC") && lBICDetails != null && lBICDetails.size() >= 5){
									mGeneratedFieldData.put(PT_Constants.TXN_R_CORR_BIC,lBICDetails.get(0));
									mGeneratedFieldData.put(PT_Constants.TXN_R_CORR_BANK_NAME,lBICDetails.get(1));
									mGeneratedFieldData.put(PT_Constants.TXN_R_CORR_ADDR_1,lBICDetails.get(2));
									mGeneratedFieldData.put(PT_Constants.TXN_R_CORR_ADDR_2,lBICDetails.get(3));
									mGeneratedFieldData.put(PT_Constants.TXN_R_CORR_ADDR_3,lBICDetails.get(4));
								    }
								else if(lPartyType != null && lPartyType.equals("IB") && lBICDetails != null && lBICDetails.size() >= 5){
									mGeneratedFieldData.put(PT_Constants.TXN_INTER_BIC,lBICDetails.get(0));
									mGeneratedFieldData.put(PT_Constants.TXN_INTER_BANK_NAME,lBICDetails.get(1));
									mGeneratedFieldData.put(PT_Constants.TXN_INTER_ADDR_1,lBICDetails.get(2));
									mGeneratedFieldData.put(PT_Constants.TXN_INTER_ADDR_2,lBICDetails.get(3));
									mGeneratedFieldData.put(PT_Constants.TXN_INTER_ADDR_3,lBICDetails.get(4));
								    }
								else if(lPartyType != null && lPartyType.equals("TRI") && lBICDetails != null && lBICDetails.size() >= 5){
									mGeneratedFieldData.put(PT_Constants.TXN_THIRD_BIC,lBICDetails.get(0));
									mGeneratedFieldData.put(PT_Constants.TXN_THIRD_BANK_NAME,lBICDetails.get(1));
									mGeneratedFieldData.put(PT_Constants.TXN_THIRD_ADDR_1,lBICDetails.get(2));
									mGeneratedFieldData.put(PT_Constants.TXN_THIRD_ADDR_2,lBICDetails.get(3));
									mGeneratedFieldData.put(PT_Constants.TXN_THIRD_ADDR_3,lBICDetails.get(4));
								    }
								
							 }
						}			
						else if(lStatus != null && lStatus.equals("CORR_BIC_STAT_PASS")){
								// A passed correspondent-BIC check counts as success even though
								// no route fields are stored.
								lStatus = "SUCCESS";
						}
						else if(mErrorCodes != null && !mErrorCodes.isEmpty()){
									// Any other status forwards the inherited error codes into the
									// shared route-error map and is returned unchanged.
									mSTPErrorCodes.putAll(mErrorCodes);
						}
					}	
						
					mPtLog.debug("Status in mPopulateRouteDetails of PT_STP_DataGenerator"+lStatus);
					return lStatus;		
				}
			}
			catch( PT_InsufficientInputException pEx ) {
				mPtLog.debug("Exception in mPopulateRouteDetails of PT_STP_DataGenerator",pEx);
				return lStatus;
			}
			catch(Exception pEx){
				mPtLog.debug("Exception in mPopulateRouteDetails of PT_STP_DataGenerator",pEx);
				return lStatus;
			}
			lStatus = "SUCCESS";
			return lStatus;
	}
	 
/**
 * Returns the array element at the given position, or an empty string when the array is null or
 * the position is out of range. For example, position 5 of a three-element array gives "". A null
 * element is returned as null.
 */
private String extractDataFromArray(String[] pBicdetails, int pArrPos){
        String lRetData = null;
        try {
              lRetData= pBicdetails[pArrPos];
        } catch (Exception e) {
              lRetData="";
        }
        return lRetData;
  }

	/**
	 * Prepares the sender and receiver addresses and asks the message API to build the payment
	 * message, then hands each accepted message to an image generator from the factory. For the
	 * SWIFT customer product it also builds an MT900, whose status overrides the main one. Returns
	 * "SUCCESS", MSGGENFAIL, the service's own status, or null when an exception occurs before any
	 * status is set. pFieldData is changed in place with the sender BIC, receiver address and
	 * message type.
	 */
	public String mGenerateMessage(Map<String, Object> pFieldData) throws Exception {
		String lStatus = null;
		String lMsg = null;
		Map<String, Object> lPrimaryKeyBranch = null;
		Map<String,Object> lBranchDet = null;
		Map<String, Object> lPrimaryKeyRoute = null;
		Map<String, Object> lRouteCodeDet = null;
		String lPaymentMsgType = null;
		if(mSTPExtServiceErrCodes == null) {
			mSTPExtServiceErrCodes = new HashMap<String,String>();
		}
		if(null == mGeneratedFieldData) {
			mGeneratedFieldData = new HashMap<String, Object>();
		}
		try{

			lPrimaryKeyBranch = new HashMap<String, Object>();
			lBranchDet = new HashMap<String,Object>();
			String lPreviewFlag = (String) pFieldData.get("PRVW_FLAG");
			String lValidateFlag = (String) pFieldData.get("VLDT_MSG_FLAG");
			String lBranchCode = null;
			String lBranchBIC = null;
			lBranchCode = (String) pFieldData.get(PT_Constants.TXN_BRANCH_CODE);
			mPtLog.debug("lBranchCode == "+lBranchCode);
			lPrimaryKeyBranch.put( PT_Constants.BRANCH_CODE, lBranchCode);
			// Product 662 skips the branch lookup, so the sender BIC stays null. Any other product
			// needs a cached branch record, or the get throws.
			if(((Integer)pFieldData.get(PT_Constants.PRODUCT_ID)).intValue()!= 662){
				lBranchDet = PT_BPSCacheAccessor.mAccessGetRecordByKey(PT_Constants.ENTITYBRANCH, lPrimaryKeyBranch, null);
				mPtLog.debug("lBranchDet == "+lBranchDet);
				lBranchBIC = (String) lBranchDet.get(PT_Constants.BRANCH_BIC);
				// When the logical-terminal flag is "Y", the terminal code is inserted after the
				// first eight characters of the BIC. An 8-character BIC gets it appended, and an
				// 11-character BIC gets it placed before the 3-character branch suffix. A BIC
				// shorter than eight characters makes insert throw, and the method returns null.
				if("Y".equalsIgnoreCase(PT_Constants.SWIFT_MT103_APPEND_LOGICAL_TERMINAL)) {
					lBranchBIC = new StringBuffer(lBranchBIC).insert(8, PT_Constants.LOGICAL_TERMINAL).toString() ;	
				}
				mPtLog.debug("lBranchBIC == "+lBranchBIC);
			}
			
	        // For customer SWIFT payments the receiver address depends on the route's payment message type.
			if(((Integer)pFieldData.get(PT_Constants.PRODUCT_ID)).intValue() == PT_Constants.PRODUCT_ID_SWIFT_CUST){
				String lRouteCode = (String)pFieldData.get(PT_Constants.TXN_SELECT_ROUTE);
				mPtLog.debug("lRouteCode..."+lRouteCode);
				lPrimaryKeyRoute = new HashMap<String, Object>();
				if(lRouteCode != null && !"".equalsIgnoreCase(lRouteCode)){
					lPrimaryKeyRoute.put( PT_Constants.SR_ROUTE_CODE, lRouteCode);
					lRouteCodeDet = PT_BPSCacheAccessor.mAccessGetRecordByKey(PT_Constants.SETT_ROUTE_CODE, lPrimaryKeyRoute, null);
					mPtLog.debug("lRouteCodeDet..."+lRouteCodeDet);
					lPaymentMsgType = (String) lRouteCodeDet.get(PT_Constants.SR_PAYMENT_MSG_TYPE);
				}else {
				  lPaymentMsgType = PT_Constants.PAYMENT_MSG_TYPE_SERIAL;
				}
				if (null != lPaymentMsgType && !"".equalsIgnoreCase(lPaymentMsgType)) {
					 pFieldData.put(PT_Constants.SR_PAYMENT_MSG_TYPE,lPaymentMsgType);
				}
				mPtLog.debug("lPaymentMsgType..."+lPaymentMsgType);
		        pFieldData.put(PT_Constants.TXN_SENDER_BIC,lBranchBIC);
				// For the PAYMENT_MESSAGE_TYPE type the receiver is the beneficiary BIC; any other
				// type sends to the sender's correspondent BIC. That BIC is read from pFieldData,
				// so it must already have been placed there.
				if(PT_Constants.PAYMENT_MESSAGE_TYPE.equalsIgnoreCase(lPaymentMsgType)){
					pFieldData.put(PT_Constants.TXN_REC_ADDR,pFieldData.get(PT_Constants.TXN_BIC));
					mGeneratedFieldData.put(PT_Constants.TXN_REC_ADDR, pFieldData.get(PT_Constants.TXN_BIC));
				} else {
					pFieldData.put(PT_Constants.TXN_REC_ADDR,pFieldData.get(PT_Constants.TXN_S_CORR_BIC));
					mGeneratedFieldData.put(PT_Constants.TXN_REC_ADDR, pFieldData.get(PT_Constants.TXN_S_CORR_BIC));
				}
				if("Y".equalsIgnoreCase(PT_Constants.SWIFT_MT103_APPEND_LOGICAL_TERMINAL)) {
					if(pFieldData.get(PT_Constants.TXN_REC_ADDR)!=null) {
						String lTxnRecAddr = (String) pFieldData.get(PT_Constants.TXN_REC_ADDR);
						// The receiver terminal code goes after at most nine characters. Math.min
						// keeps the insert in range, so a 6-character address simply gets the code
						// appended.
						lTxnRecAddr = new StringBuffer(lTxnRecAddr).insert(Math.min(9, lTxnRecAddr.length()), PT_Constants.LOGICAL_TERMINAL_REC).toString() ;	
						pFieldData.put(PT_Constants.TXN_REC_ADDR,lTxnRecAddr);					
					}
				}			
			}
			if(((Integer)pFieldData.get(PT_Constants.PRODUCT_ID)).intValue() == PT_Constants.PRODUCT_ID_CHAPS_OUT){

				pFieldData.put("TXN_LT_ADDR",lBranchBIC);
			}		
			Map lOpMap = PT_IPSHAPIAccessor.mAccessGenerateMessage(pFieldData,lPreviewFlag,lValidateFlag);
			mPtLog.debug("lOpMap in mGenerateMessage == "+lOpMap);
			
			if (lOpMap != null)
				lStatus = (String)lOpMap.get("STATUS");
			
			mPtLog.debug("lStatus in mGenerateMessage == "+lStatus);
			// Any status other than RJCT, compared without regard to case, counts as success; a
			// null status skips imaging.
			if (lStatus != null && !lStatus.equalsIgnoreCase("RJCT")) {	
			
				lStatus = "SUCCESS";
				lMsg = (String)lOpMap.get("MESSAGE");
				 mPtLog.debug("Before Calling Imaging API.....");
				// Images are produced by a generator the factory creates for the product, because
				// mGenerateImage does nothing in this class. A cover message is imaged with flag
				// "Y" when COVFLAG equals PAYMENT_MESSAGE_TYPE.
				PT_STP_DataGenerator lDataGen = PT_DataGeneratorFactory.mCreateDataGeneratorSTP(((Integer)pFieldData.get(PT_Constants.PRODUCT_ID)).intValue());
				 mPtLog.debug("After Calling Imaging API.....");
				lDataGen.mGenerateImage(lMsg, pFieldData);
				if(((Integer)pFieldData.get(PT_Constants.PRODUCT_ID)).intValue() == PT_Constants.PRODUCT_ID_SWIFT_CUST && PT_Constants.PAYMENT_MESSAGE_TYPE.equalsIgnoreCase((String) lOpMap.get(PT_Constants.COVFLAG))){
				  lMsg = (String)lOpMap.get(PT_Constants.COVERMESSAGE);
			      lDataGen.mGenerateImage(lMsg, pFieldData,"Y");
			     }
			}		  
		    // PRODUCT_ID is unboxed here, so a missing product id throws.
		    int lProdId = (Integer)pFieldData.get(PT_Constants.PRODUCT_ID);
		    if(lProdId== PT_Constants.PRODUCT_ID_SWIFT_CUST){
		    	Map lMt900OpMap = PT_IPSHAPIAccessor.mAccessGenerateMT900(pFieldData,lPreviewFlag,lValidateFlag, lProdId);
		    	String lMt900Msg =null;
		    	String lMsgIdentificationFlag = null;
		    	// The MT900 status replaces the main status unless the main message was rejected;
		    	// an accepted MT900 is imaged under the "MT900" flag.
		    	if (lMt900OpMap != null && !"RJCT".equalsIgnoreCase(lStatus)){
				lStatus = (String)lMt900OpMap.get("STATUS");
				lMsgIdentificationFlag = "MT900";
		    	
				if (lStatus != null && !lStatus.equalsIgnoreCase("RJCT")) {	
				 lStatus = "SUCCESS";
				 lMt900Msg = (String)lMt900OpMap.get("MESSAGE");
				 PT_STP_DataGenerator lDataGen = PT_DataGeneratorFactory.mCreateDataGeneratorSTP(lProdId);
				 if("MT900".equals(lMsgIdentificationFlag))
				 lDataGen.mGenerateImage(lMt900Msg, pFieldData,lMsgIdentificationFlag);
			    }
		    	}
			else if (lStatus!=null && lStatus.equalsIgnoreCase("RJCT")) {
		    		// A rejected main message becomes MSGGENFAIL, and its formatter errors go into
		    		// the shared external-error map. This mapping happens only for the SWIFT
		    		// customer product; other products return the raw RJCT status.
		    		lStatus = PT_Constants.MSGGENFAIL;
					//store the exception into error cache.
		    		if(lOpMap!=null && lOpMap.get("FMT_ERRORMAP")!=null && !((Map)lOpMap.get("FMT_ERRORMAP")).isEmpty())
		    		 mSTPExtServiceErrCodes.putAll((Map)lOpMap.get("FMT_ERRORMAP"));
		    		mPtLog.debug("mExtServCodes ="+mSTPExtServiceErrCodes);
		    						
			}
		  }
			
		}	
		
		catch(Exception pEx){
			// Exceptions are logged at debug level only, and the status reached so far is
			// returned.
			mPtLog.debug("Exception in mGenerateMessage ",pEx);
		}
		return lStatus;
	}
	/**
	 * Does nothing in this class; image output appears only when the object the factory returns
	 * supplies its own implementation.
	 */
	protected void mGenerateImage(String pMsg, Map<String, Object> pFieldData){}
	protected void mGenerateImage(String pMsg, Map<String, Object> pFieldData, String pFlag){}
	/**
	 * Books an FX deal through a database trigger call for products other than 362, which return
	 * "SUCCESS" at once. On a "0" error message, the three-decimal rate, the contract number and
	 * the returned amounts are stored in mGeneratedFieldData. Any other message records FXCURRFAIL
	 * and the message in the shared external-error map. Amounts are Doubles here, unlike the
	 * BigDecimals used elsewhere in this class.
	 */
	public String mGenerateFXDeal(Map<String,Object> pFieldData) {

		String lResultExRate = "SUCCESS";	
		String lTrfCurrency = null;
		Double lTrfAmount =null;
		String lDebitCurrency = null;
		Double lDebitAmount = null;
		String lAcctNo = null;
		Double lDebitAmtStr =null;
		Double lTrfAmtStr = null;
		Map lFXDealOpMap = null;
		try {
			
			lFXDealOpMap = new HashMap();
			if(((Integer)pFieldData.get(PT_Constants.PRODUCT_ID)).intValue()== 362)
				return "SUCCESS";
				lTrfCurrency = (String)pFieldData.get(PT_Constants.TXN_TRANSFER_CCY);
				lDebitCurrency = (String)pFieldData.get(PT_Constants.TXN_DEBIT_CCY);
				lAcctNo = (String)pFieldData.get(PT_Constants.TXN_DEBIT_ACCOUNT);
				Date lBusinessDate = null;
				
				lBusinessDate = (Date)pFieldData.get(PT_Constants.TXN_VALUE_DATE);				
				// Amounts are parsed only when stored as Strings. A BigDecimal amount leaves the
				// local null, which changes which side is treated as missing below.
				if(pFieldData.get(PT_Constants.TXN_TRANSFER_AMOUNT) != null && pFieldData.get(PT_Constants.TXN_TRANSFER_AMOUNT) instanceof String){
				    lTrfAmount = new Double((String)pFieldData.get(PT_Constants.TXN_TRANSFER_AMOUNT));
				}
				if(pFieldData.get(PT_Constants.TXN_DEBIT_AMOUNT) != null && pFieldData.get(PT_Constants.TXN_DEBIT_AMOUNT) instanceof String){				
				 lDebitAmount = new Double((String)pFieldData.get(PT_Constants.TXN_DEBIT_AMOUNT));
				}
				lAcctNo = (String)pFieldData.get(PT_Constants.TXN_DEBIT_ACCOUNT);
				mPtLog.debug("lDebitAmount in mGenerateFXDeal="+lDebitAmount);
				mPtLog.debug("lTrfAmount in mGenerateFXDeal="+lTrfAmount);
				HashMap pInputMap = new HashMap();
				// A missing branch falls back to "IBRD".
				if((String)pFieldData.get(PT_Constants.TXN_BRANCH_CODE) != null)
					pInputMap.put("vbrn_num", (String)pFieldData.get(PT_Constants.TXN_BRANCH_CODE));
				else
					pInputMap.put("vbrn_num", "IBRD");
				
				pInputMap.put("vSourceRefNum", (String)pFieldData.get(PT_Constants.TXN_PAYMENT_REF));
				// The value date is sent as both the transaction date and the maturity date.
				pInputMap.put("vTransactionDate", lBusinessDate);
				pInputMap.put("vMaturityDate", lBusinessDate);
				pInputMap.put("vSwiftCcyBght", lTrfCurrency);
				pInputMap.put("vAmountBought", lTrfAmount);
				pInputMap.put("vSwiftCcySold", lDebitCurrency);
				pInputMap.put("vAmountSold", lDebitAmount);
				pInputMap.put("vRCN", lAcctNo);
				mPtLog.debug("pInputMap inside mGenerateFXDeal="+pInputMap);
				lFXDealOpMap = PT_TrxUtil_DS.mCallAutoFXDealTrigger(pInputMap);
				mPtLog.debug("lFXDealOpMap  inside  mGenerateFXDeal="+lFXDealOpMap);
				if(mGeneratedFieldData == null) {
					mGeneratedFieldData = new HashMap<String, Object>();
				}
				mPtLog.debug("verr_msg inside mGenerateFXDeal="+(String)lFXDealOpMap.get("verr_msg"));
				// Only an error message of exactly "0" counts as success. A null result map throws
				// before this point, and the handler then returns "SUCCESS".
				if((String)lFXDealOpMap.get("verr_msg") != null && "0".equalsIgnoreCase((String)lFXDealOpMap.get("verr_msg"))){
					mPtLog.debug("verr_msg inside mGenerateFXDeal="+(String)lFXDealOpMap.get("verr_msg"));
					DecimalFormat newFormat = new DecimalFormat("#.###");
					// Values are rounded to at most three decimals by DecimalFormat's default
					// half-even mode and parsed back to Double. For example, a rate of 1.23456
					// becomes 1.235.
					mGeneratedFieldData.put(PT_Constants.TXN_EXCHG_RATE, Double.valueOf(newFormat.format((Double)lFXDealOpMap.get("vExchgRate"))));
					mGeneratedFieldData.put(PT_Constants.TXN_FX_CONTRACT_NO, lFXDealOpMap.get("VIntellectRefNum"));
					// Only the side that was missing is filled from the deal: a debit-only request
					// stores the returned sold amount, and a transfer-only request stores the
					// bought amount. When both were given, both are overwritten with the returned
					// values.
					if(lDebitAmount != null && lTrfAmount == null) {					
						lDebitAmtStr = (Double)lFXDealOpMap.get("vAmountSold");
						if (lDebitAmtStr != null)
								mGeneratedFieldData.put(PT_Constants.TXN_DEBIT_AMOUNT,Double.valueOf(newFormat.format(lDebitAmtStr)));
					}
					if(lDebitAmount == null && lTrfAmount != null) {
						lTrfAmtStr = (Double)lFXDealOpMap.get("vAmountBought");
						if (lTrfAmtStr != null)
								mGeneratedFieldData.put(PT_Constants.TXN_TRANSFER_AMOUNT,Double.valueOf(newFormat.format(lTrfAmtStr)));
					}
					if(lDebitAmount != null && lTrfAmount != null) {
						lDebitAmtStr = (Double)lFXDealOpMap.get("vAmountSold");
						lTrfAmtStr = (Double)lFXDealOpMap.get("vAmountBought");
						if (lTrfAmtStr != null && lDebitAmtStr !=null)
							mGeneratedFieldData.put(PT_Constants.TXN_DEBIT_AMOUNT,Double.valueOf(newFormat.format(lDebitAmtStr)));
						mGeneratedFieldData.put(PT_Constants.TXN_TRANSFER_AMOUNT,Double.valueOf(newFormat.format(lTrfAmtStr)));
					}
				}else{
					lResultExRate = PT_Constants.FXCURRFAIL;
					if(mSTPExtServiceErrCodes == null) {
						mSTPExtServiceErrCodes = new HashMap<String, String>();
					}
					// The error message serves as both the key and the description in the shared
					// error map.
					mSTPExtServiceErrCodes.put((String)lFXDealOpMap.get("verr_msg"), (String)lFXDealOpMap.get("verr_msg"));
				}
				mPtLog.debug("lResultExRate inside mGenerateFXDeal="+lResultExRate);
				mPtLog.debug("mGeneratedFieldData inside mGenerateFXDeal="+mGeneratedFieldData);
		}
		catch(Exception pEx){
			mPtLog.debug("Exception in of mGenerateFXDeal",pEx);
		}
		 return lResultExRate;
	}
	@Override
	public Object mAccountPosting(HashMap pInputData){
		mPtLog.debug("pInputData in of mAccountPosting::"+pInputData);
		String lResult =null;
		String lDebitBranch = null;
		String lCreditBranch = null;
		try{
				pInputData.put("ACCAPITYPE","GENACCENTRY");				
			   	HashMap lFldMap = (HashMap)pInputData.get("FIELDDATA");
			   	if("A2A".equalsIgnoreCase((String) lFldMap.get("PRODUCT_CODE")))
				{
			   		lDebitBranch = (String)lFldMap.get("TXN_ACCOUNT_BRANCH");
					lCreditBranch = (String)lFldMap.get("TXN_BENE_BNK_BRN");
					mPtLog.debug("lDebitBranch "+lDebitBranch);
					mPtLog.debug("lCreditBranch "+lCreditBranch);
					if(lDebitBranch!=null && lCreditBranch!=null && !lDebitBranch.equals(lCreditBranch)){
						mPtLog.debug("lCreditBranch "+lCreditBranch+":::: lDebitBranch"+lDebitBranch);
						pInputData.put("INTERBRANCH", "Y");
					}
				} 
			   	
			   	// The payroll check mirrors mGenerateAccountingEntrySet: a parent work item with a
			   	// nonzero file-level id and the corporate payroll product sets TRANSFER_REASON to
			   	// PAYROLL.
			   	String lParenWrkItmID = (String)lFldMap.get("PARENT_WORKITEM_ID");			
				mPtLog.debug(" lFieldValueMap inside getTransactionData  "+lParenWrkItmID);
				if(lParenWrkItmID == null){
					    mPtLog.debug(" ** Not a File level Txn from Corporate Payroll **");
				}
				else{
					    HashMap lPayrollAttributes = PT_TrxUtil_DS.mGetPayRollAttributes(lParenWrkItmID);
					    int lPayRollTxnID = ((Integer)lPayrollAttributes.get("lFileLevelTxnID")).intValue();
					    int lPayRollProductID = ((Integer)lPayrollAttributes.get("lPayRollProductID")).intValue();
					    if(lPayRollTxnID != 0 && lPayRollProductID == PT_Constants.PRODUCT_CORP_PAYROLL){
					        mPtLog.debug("Inside PAyRoll Acconting Input Setting... ");
					        pInputData.put("TRANSFER_REASON","PAYROLL");    
					      }       
				}
				
				Object lAccObject = super.mAccountPosting(pInputData);
			   	mPtLog.debug("pInputData in of mAccountPosting::"+pInputData);
			   	String lErrorCode = (String)((Map<String, Object>)lAccObject).get("ERROR_CODE");
			   	mPtLog.debug("lErrorCode in of mAccountPosting::"+lErrorCode);
			   	if(lErrorCode != null && !lErrorCode.equals(PT_Constants.ACCTSUCCESSCODE)){
					String lErrorDesc = (String)((Map<String, Object>)lAccObject).get("ERROR_DESC");
					lResult = PT_Constants.ACCOUNTINGFAIL;
					if(mSTPExtServiceErrCodes == null) {
						mSTPExtServiceErrCodes = new HashMap<String, String>();
					}
					mSTPExtServiceErrCodes.put(lErrorCode, lErrorDesc);
				}
				else if (lErrorCode == null || lErrorCode.equals(PT_Constants.ACCTSUCCESSCODE)) {
						// After a successful posting the generated grid is cleared, so a later
						// accounting generation on this instance starts from empty grid data.
						mGeneratedGrdFldData=null;
						lResult = "SUCCESS";

					}

		} catch ( Exception e  ) {
			mPtLog.debug("Exception in of mAccountPosting",e);
		}
		return lResult;
	}
	
	/**
	 * Runs the interface update and the external posting in that order on the caller's connection,
	 * so the caller owns the transaction and its commit or rollback. Any exception is logged and
	 * rethrown unchanged.
	 */
	public void mExternalAccountPosting(Connection pCon, BigDecimal pWorkitemId) throws Exception{
		try {
			
			PT_TrxUtil_DS.updateIPSHInterface(pWorkitemId, pCon);
			PT_TrxUtil_DS.doExternalAccountPosting(pWorkitemId, pCon);
			
		}
		catch(Exception e){
			mPtLog.debug("Exception in of mExternalAccountPosting",e);
			throw e;
		}
	}
	
	/**
	 * Derives a modulo-10 check digit from the given digits, weighted 3,7,1 repeating.
	 */
	public static int deriveChkDigit(String strChkDigit){
		
		// The digits are weighted 3,7,1 repeating, and there are only eight weights. A ninth
		// digit, a non-digit character or a null string throws, and the catch returns 0. Shorter
		// inputs use the leading weights, and an empty string gives 0. Worked example: "1234567"
		// gives 3+14+3+12+35+6+21 = 94.
		ArrayList<String> arrChkDigit=new ArrayList<String>();
		int intChkDigit=0;
		try{
			
			Integer[] strTempArr={3,7,1,3,7,1,3,7};
			ArrayList<Integer> arrConstant=new ArrayList<Integer>(Arrays.asList(strTempArr));
			mPtLog.debug("arrConstant==>"+arrConstant);
			
			for(int intChkDigitIndex=0;intChkDigitIndex<strChkDigit.length();intChkDigitIndex++){
				
				arrChkDigit.add(String.valueOf(strChkDigit.charAt(intChkDigitIndex)));
			}
			mPtLog.debug("arrChkDigit before"+arrChkDigit);
			int finalOp=0;
			for(int intMultiplyInd=0;intMultiplyInd<arrChkDigit.size();intMultiplyInd++){
				
				finalOp += Integer.parseInt(arrChkDigit.get(intMultiplyInd)) * arrConstant.get(intMultiplyInd); 
			}
			
			mPtLog.debug("finalOp.."+finalOp);
			
			// The check digit is 10 minus the remainder, or 0 when the remainder is 0, so it
			// always lies between 0 and 9. For 94 the remainder is 4 and the digit is 6; for a sum
			// of 150 the digit is 0.
			int modResult=finalOp%10;
			
			if(modResult!=0){
				
				intChkDigit=10-modResult;
			}
			else{
				
				intChkDigit=modResult;
			}
			
			mPtLog.debug("intChkDigit==>"+intChkDigit);
		}
		catch(Exception e){
			mPtLog.error("Exception in deriveBankCode:", e);
		}
		
		return 	intChkDigit;
	}
	
	/**
	 * Maps an account type and transaction type to a numeric code by looking up
	 * "accType_tranType", with a "_0" suffix for a zero amount. For example, SAVINGS, DEBIT and
	 * amount 0 give key SAVINGS_DEBIT_0 and code 38, while a positive amount gives 37. The lookup
	 * is case-sensitive. Unknown keys and negative amounts return 0. The table is rebuilt on each
	 * call.
	 */
	public static int generateTransactionCode(String tranType, String accType, int intAmount){
		
		HashMap<String,Integer> hmTransactionType=new HashMap<String,Integer>();
		
		int transactionCode=0;
		try{
			
				hmTransactionType.put("SAVINGS_DEBIT_0",38);
				hmTransactionType.put("SAVINGS_DEBIT",37);
				hmTransactionType.put("SAVINGS_CREDIT_0",33);
				hmTransactionType.put("SAVINGS_CREDIT",32);
				hmTransactionType.put("CURRENT_DEBIT_0",28);
				hmTransactionType.put("CURRENT_DEBIT",27);
				hmTransactionType.put("CURRENT_CREDIT_0",23);
				hmTransactionType.put("CURRENT_CREDIT",22);
				hmTransactionType.put("LOAN_DEBIT_0",33);
				hmTransactionType.put("LOAN_DEBIT",32);
				hmTransactionType.put("LOAN_CREDIT_0",33);
				hmTransactionType.put("LOAN_CREDIT",32);
				
				String key=accType+"_"+tranType;
				
				// A zero amount uses the "_0" variant of the key, a positive amount the plain key;
				// a negative amount is only logged and leaves the code at 0.
				if(intAmount==0){
					if(hmTransactionType.get(key+"_0")!=null){
					 transactionCode=(int)hmTransactionType.get(key+"_0");
					}
				}
				else if(intAmount>0){
					if(hmTransactionType.get(key)!=null){
					 transactionCode=(int)hmTransactionType.get(key);
					}
				}
				else{
					mPtLog.debug("Not A Valid Amount");
				}
		}
		catch(Exception f){
			
		}
		return 	transactionCode;
	}
	
}
