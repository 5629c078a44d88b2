/*
 * Supplies payment transaction data from rules, caches, static data and integration APIs: a
 * payment reference from the rule engine, converted amounts and rates from the exchange-rate
 * integrator, and entry-set and posting requests sent through the accounting integrator.
 * Settlement route checks read default routes, route codes, party BICs and correspondent BICs from
 * static data, and report the outcome as a STATUS in a JSON object. Alongside a SETTLEROUTE
 * status, the route checks record an error code and its delimiter-joined parameters in the
 * instance map mErrorCodes, which the caller reads after the call. Branch, entity and country
 * details come from the cache accessor. Most methods log exceptions and return null or a partly
 * filled result instead of throwing.
 */
package com.ixleto.payments.service;

import com.ixleto.ipsh.exception.IPSHException;
import com.ixleto.ipsh.re.IPSHRuleExecutor;
import com.ixleto.payments.api.PT_BPSCacheAccessor;
import com.ixleto.payments.api.integrator.PT_ExchangeRateAPIIntegrator;
import com.ixleto.payments.api.integrator.factory.APIIntegratorFactory;
import com.ixleto.payments.api.integrator.factory.APIIntegratorInterface;
import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.data.PT_StaticEntity_DS;
import com.ixleto.payments.data.PT_TrxUtil_DS;
import com.ixleto.payments.vo.PT_ExchangeRateVO;
import com.ixleto.workflow.entity.Country_Entity;
import com.ixleto.workflow.entity.Entity_Entity;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PT_DataGenerator {

	/**
	 * Static, so each map is shared by every instance and thread of this class; both start as
	 * null.
	 */
	public static Map<String, Object> mGeneratedFieldData = null;
	public static Map<String, List<Map<String, Object>>> mGeneratedGrdFldData = null;
	private static PT_Logger mPtLog = PT_Logger.getInstance(PT_DataGenerator.class.getName());

	/**
	 * Read once when the class loads, so the guarded debug lines follow the log level at that
	 * moment, not later changes; the unguarded debug calls still go through the logger each time.
	 */
	private static boolean isDebugEnabled = mPtLog.isDebugEnabled();
	/**
	 * Error code to parameter text, filled by the route methods below; nothing here clears it, so
	 * entries from earlier calls on the same instance stay, and a repeated code overwrites its
	 * previous text.
	 */
	public Map<String, String> mErrorCodes = new HashMap<String, String>();

	// Generate the payment Reference no
	public String mGeneratePayRefNo(Map<String, Object> pFielData) throws IPSHException {
		String lPayRefNo = null;
		Map<String, Object> lResultMap = null;
		boolean lRuleTrailRq = false;
		Map<String, Object> lResult = null;
		Map<String, Object> lRuleResult = null;
		try {
			// Runs the payment-reference rule with rule trail off and reads the reference from the
			// nested RESULT, then RULERESULT map; a missing level throws NullPointerException,
			// which this catch does not handle.
			lResultMap = IPSHRuleExecutor.executeRule(PT_Constants.RL_GEN_PAYREFNO, pFielData, lRuleTrailRq);
			lResult = (Map<String, Object>) lResultMap.get("RESULT");
			lRuleResult = (Map<String, Object>) lResult.get("RULERESULT");
			lPayRefNo = (String) lRuleResult.get(PT_Constants.TXN_PAYMENT_REF);

			if (isDebugEnabled) {
				mPtLog.debug("Payment Reference no inside mGeneratePayRefNo" + lPayRefNo);
			}

		} catch (IPSHException pEx) {
			// A rule failure is only logged, so the caller gets null instead of the exception.
			mPtLog.error("IPSHException:", pEx);
		}
		return lPayRefNo;
	}

	/**
	 * Method Name :: mGenerateExRateDetails Method Description :: fills in the
	 * missing amount and the rate of the given exchange rate object
	 *
	 * @param pExchangeRate
	 * @return
	 */
	public Object mGenerateExRateDetails(final PT_ExchangeRateVO pExchangeRate) {
		// pExchangeRate is dereferenced before the try block, so a null argument throws
		// NullPointerException to the caller.
		mPtLog.debug("Inside getExchangeRateDetails " + pExchangeRate.toString());
		String lBranchCode = null;
		Map<String, Object> lPrimaryKeyBranch = null;
		Map<String, Object> lBranchDet = null;
		String lBranchLocalCcy = null;
		Map<String, String> lExchangeRateMap = null;
		Map<String, String> lExchangeRateOpMap = null;
		Map<String, Object> lPrimaryKeyAcc = null;
		Map<String, Object> lAcountNo = null;
		String lDebitCurrency = null;
		// This is the caller's object: the helper methods below return the same instance they are
		// given, so every change here is visible to the caller even when an exception cuts the
		// method short.
		PT_ExchangeRateVO lExchangeRate = pExchangeRate;
		try {

			lExchangeRateMap = new HashMap<String, String>();
			lPrimaryKeyBranch = new HashMap<String, Object>();

			// With no debit currency, it is taken from the account cache record for the debit
			// account number; if no record is found, the resulting NullPointerException is caught
			// below and the object comes back unchanged.
			if (lExchangeRate.getDebitCurrency() == null) {
				lPrimaryKeyAcc = new HashMap<String, Object>();
				lPrimaryKeyAcc.put(PT_Constants.ACC_ACCT_NO, lExchangeRate.getDebitAccountNo());
				lAcountNo = PT_BPSCacheAccessor.mAccessGetRecordByKey(PT_Constants.ACCOUNT, lPrimaryKeyAcc,
						null);
				lDebitCurrency = (String) lAcountNo.get(PT_Constants.ACC_CURRENCY);
				lExchangeRate.setDebitCurrency(lDebitCurrency);
			}
			// Returns early whenever a compute rate is present, which covers equal debit and
			// transfer currencies and also an object that already carried a rate on input.
			lExchangeRate = mCheckAndSetExRate(lExchangeRate);
			if (lExchangeRate.getComputeRate() != null) {
				return lExchangeRate;
			}

			// The branch local currency comes from the entity-branch cache; the remaining request
			// fields are copied from the object, and the integrator receives strings only.
			lBranchCode = lExchangeRate.getBranchCode();
			lPrimaryKeyBranch.put(PT_Constants.BRANCH_CODE, lBranchCode);
			lBranchDet = PT_BPSCacheAccessor.mAccessGetRecordByKey(PT_Constants.ENTITYBRANCH, lPrimaryKeyBranch,
					null);
			lBranchLocalCcy = (String) lBranchDet.get(PT_Constants.BRANCH_LOCAL_CCY);
			lExchangeRateMap.put("PRODUCT_CODE", lExchangeRate.getProductId());
			lExchangeRateMap.put("LOCAL_CURRENCY", lBranchLocalCcy);
			lExchangeRateMap.put("COUNTRY", lExchangeRate.getBranchCountry());
			lExchangeRateMap.put("EVENT_CODE", lExchangeRate.getEventCode());
			lExchangeRateMap.put("EXCHANGE_RATE_TYPE", lExchangeRate.getRateType());
			lExchangeRateMap.put("BRANCH", lExchangeRate.getBranchCode());
			lExchangeRateMap.put("ENTITY", lExchangeRate.getEntityCode());
			lExchangeRateMap.put("BUSINESS_DATE", lExchangeRate.getBusinessDate());
			lExchangeRateMap.put(PT_Constants.BUSINESSDATE, lExchangeRate.getBusinessDate());
			mPtLog.debug("lExchangeRateMap ====> " + lExchangeRateMap);

			// The debit amount takes precedence: when it is set, it is converted into the transfer
			// currency; otherwise the transfer amount is converted back into the debit currency.
			// With neither set, no call is made and the object returns without a rate.
			if (lExchangeRate.getDebitAmount() != null) {
				lExchangeRateMap.put("SOURCE_CURRENCY", lExchangeRate.getDebitCurrency());
				lExchangeRateMap.put("TARGET_CURRENCY", lExchangeRate.getTransferCurrency());
				lExchangeRateMap.put("CONVERSION_AMOUNT", lExchangeRate.getDebitAmount().toString());
				mPtLog.debug("lExchangeRateMap Inside DebitAmt...." + lExchangeRateMap);
				lExchangeRateOpMap = mAccessExRateIntegrator(lExchangeRateMap);

				// Copies an integrator error onto the object; the amounts and rate are then left
				// as they were.
				lExchangeRate = mCheckAndSetExRateErr(lExchangeRateOpMap, lExchangeRate);
				if (lExchangeRate.getErrorCode() == null) {
					// For example, a debit amount of 100 with the integrator returning
					// TARGET_AMOUNT 367.25 and RATE 3.6725 sets the transfer amount to 367.25 and
					// the compute rate to the text 3.6725; a missing TARGET_AMOUNT makes new
					// BigDecimal throw, which the catch below logs.
					lExchangeRate.setTransferAmount(new BigDecimal(lExchangeRateOpMap.get("TARGET_AMOUNT")));
					lExchangeRate.setComputeRate(lExchangeRateOpMap.get("RATE"));
				}

			} else if (lExchangeRate.getTransferAmount() != null) {
				// Reverse direction: the transfer currency is the source, so the TARGET_AMOUNT
				// returned below is in the debit currency.
				lExchangeRateMap.put("SOURCE_CURRENCY", lExchangeRate.getTransferCurrency());
				lExchangeRateMap.put("TARGET_CURRENCY", lExchangeRate.getDebitCurrency());
				lExchangeRateMap.put("CONVERSION_AMOUNT", lExchangeRate.getTransferAmount().toString());
				mPtLog.debug("lExchangeRateMap Inside TransferAmt...." + lExchangeRateMap);
				lExchangeRateOpMap = mAccessExRateIntegrator(lExchangeRateMap);

				lExchangeRate = mCheckAndSetExRateErr(lExchangeRateOpMap, lExchangeRate);

				if (lExchangeRate.getErrorCode() == null) {
					lExchangeRate.setDebitAmount(new BigDecimal(lExchangeRateOpMap.get("TARGET_AMOUNT")));
					lExchangeRate.setComputeRate(lExchangeRateOpMap.get("RATE"));
				}

			}

			if (isDebugEnabled) {
				mPtLog.debug("Ex Rate O/p Map: " + lExchangeRateOpMap);
			}

		} catch (Exception pEx) {
			// Any exception is logged and the object is returned as far as it was filled; no error
			// code is set for it.
			mPtLog.error("Exception in getExchangeRateDetails of PtExchangeRateServiceImpl ", pEx);
		}
		return lExchangeRate;
	}

	/**
	 * Builds a new factory on each call and casts its exchange-rate API to the concrete
	 * integrator, whose result must be a HashMap of strings; mGenerateExRateDetails and
	 * mCheckAndSetExRateErr read ERROR_CODE, ERROR_DESC, TARGET_AMOUNT and RATE from it. Being
	 * protected, this call can be replaced by a subclass.
	 */
	protected Map<String, String> mAccessExRateIntegrator(final Map<String, String> pExchangeRateIp) {
		final APIIntegratorFactory lFactoryObj = new APIIntegratorFactory();
		final PT_ExchangeRateAPIIntegrator lExchangeRateAPIObj = (PT_ExchangeRateAPIIntegrator) lFactoryObj
				.getAPI(PT_Constants.EXCHNGRATEAPI);
		return (HashMap<String, String>) lExchangeRateAPIObj
				.getAPIResult(pExchangeRateIp);
	}

	/**
	 * Treats an absent ERROR_CODE, or one equal to ERRORCODE_ZERO, as success and leaves the
	 * object alone; any other code is copied with ERROR_DESC onto the object. It never clears an
	 * earlier error code, so an object that arrives with one fails the caller's null check.
	 */
	protected PT_ExchangeRateVO mCheckAndSetExRateErr(Map<String, String> pExRate,
			PT_ExchangeRateVO pExchangeRateVO) {
		String lErrCode = pExRate.get("ERROR_CODE");
		String lErrDesc = null;
		if (lErrCode != null && !lErrCode.equals(PT_Constants.ERRORCODE_ZERO)) {
			pExchangeRateVO.setErrorCode(lErrCode);
			lErrDesc = pExRate.get("ERROR_DESC");
			pExchangeRateVO.setErrorDesc(lErrDesc);
			return pExchangeRateVO;
		}
		return pExchangeRateVO;
	}

	/**
	 * Uses a rate of one and copies the known amount when debit and transfer
	 * currency are the same.
	 *
	 * @param pExchangeRate
	 * @return
	 */
	protected PT_ExchangeRateVO mCheckAndSetExRate(PT_ExchangeRateVO pExchangeRate) {
		String lDebitCcy = pExchangeRate.getDebitCurrency();
		String lTrfCcy = pExchangeRate.getTransferCurrency();
		BigDecimal lDebitAmt = pExchangeRate.getDebitAmount();
		BigDecimal lTrfAmt = pExchangeRate.getTransferAmount();
		// Applies only when both currencies are set and equal: the missing amount is copied from
		// the known one and the rate becomes EXRATEONE. For example, a debit amount of 50 and no
		// transfer amount gives a transfer amount of 50; with both or neither amount set, the
		// amounts stay as they are and only the rate is set.
		if (lDebitCcy != null && lTrfCcy != null && lTrfCcy.equals(lDebitCcy)) {
			if (lDebitAmt == null && lTrfAmt != null) {
				pExchangeRate.setDebitAmount(lTrfAmt);
			} else if (lDebitAmt != null && lTrfAmt == null) {
				pExchangeRate.setTransferAmount(lDebitAmt);
			}
			pExchangeRate.setComputeRate(PT_Constants.EXRATEONE);
		}
		return pExchangeRate;
	}

	/**
	 * <b>Method Name     :</b>mConcatPaymentRefParams<br>
	 * <b>Description :</b>This method will concat the parameters passed in the list<br>
	 * <b>Input Parameters :</b><ul>
	 * <li>List<String> -- This object contains the parameters used to generate payment reference no<br></ul>
	 * <b>Return Type      :</b>String<ul>
	 * <li>String -- A concated string built using the fields passed in the list<br></ul>
	 * @param pPayRefList
	 * @return
	 */
	public String mConcatPaymentRefParams(List<String> pPayRefList) {
		// Joins the parts in list order with no separator, so a list of AB and 12 gives AB12; a
		// null or empty list gives an empty string, and a null element is appended as the text
		// null.
		String lPayRefNo = "";
		mPtLog.debug("pPayRefList...." + pPayRefList);
		if (pPayRefList != null && !pPayRefList.isEmpty()) {
			for (String lTempPayRefNo : pPayRefList) {
				lPayRefNo = lPayRefNo + lTempPayRefNo;
			}

		}
		mPtLog.debug("pPayRefList...." + lPayRefNo);
		return lPayRefNo;
	}

	// Generate Accounting Entry Set
	public Object mGenerateAccountingEntrySet(Map<String, Object> pAcctIpMap) {

		mPtLog.debug("Inside mGenerateAccountingEntrySet = " + pAcctIpMap);
		Map<String, Object> lAccAPIInput = null;
		APIIntegratorFactory lFactoryObj = null;
		APIIntegratorInterface lAccIntegrator = null;
		Object lAccOpObj = null;
		String lDbCustId = null;
		Map<String, String> lBeneCustDet = null;
		try {
			// Builds the FINDACCSET request for the accounting integrator from the transaction
			// map; the result is whatever that integrator returns, or null if any step here
			// throws.
			lAccAPIInput = new HashMap<String, Object>();
			// The entity id must be an Integer and is sent as its decimal text; another type or a
			// missing value throws, and the method then returns null.
			lAccAPIInput.put("ENTITY_CODE", ((Integer) pAcctIpMap.get(PT_Constants.TXN_ENTITY_ID)).toString());
			lAccAPIInput.put("COUNTRY_CODE", pAcctIpMap.get(PT_Constants.TXN_COUNTRY_CODE));
			lAccAPIInput.put("PRODUCT_ROOT", PT_Constants.PRODUCT_ROOT);
			lAccAPIInput.put("PRODUCT_CODE", pAcctIpMap.get(PT_Constants.PRODUCT_CODE));
			lAccAPIInput.put("OPERATION_CODE", PT_Constants.BOOK_EVENT_CODE);

			// business date passed as dd/MM/yyyy
			Date lBusinessDateTS = (Date) pAcctIpMap.get(PT_Constants.BUSINESSDATE);
			mPtLog.debug(" lBusinessDateTS is  ----> " + lBusinessDateTS);
			// The date must be a java.util.Date (a Timestamp qualifies). It is sent as a two-digit
			// day, two-digit month and four-digit year joined by slashes, which drops the time of
			// day.
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
			String lBusinessDate = dateFormat.format(lBusinessDateTS);
			mPtLog.debug(" lBusinessDate is  ----> " + lBusinessDate);
			lAccAPIInput.put("BUSINESS_DATE", lBusinessDate);

			Map<String, Object> lPrimaryKeyBranch = null;
			String lBranchLocalCcy = null;
			Map<String, Object> lBranchDet = null;
			// A missing branch code or branch cache record raises NullPointerException, ending the
			// method with a null result.
			String lBranchCode = pAcctIpMap.get("TXN_BRANCH_CODE").toString();
			lPrimaryKeyBranch = new HashMap<String, Object>();
			lPrimaryKeyBranch.put(PT_Constants.BRANCH_CODE, lBranchCode);
			lBranchDet = PT_BPSCacheAccessor.mAccessGetRecordByKey(PT_Constants.ENTITYBRANCH, lPrimaryKeyBranch,
					null);
			mPtLog.debug(" lBranchDet :: " + lBranchDet);
			lBranchLocalCcy = (String) lBranchDet.get(PT_Constants.BRANCH_LOCAL_CCY);
			mPtLog.debug(" lBranchLocalCcy :: " + lBranchLocalCcy);
			lAccAPIInput.put("LOCAL_CURRENCY", lBranchLocalCcy);
			lAccAPIInput.put("TXN_CCY_CODE", pAcctIpMap.get(PT_Constants.TXN_TRANSFER_CCY));
			lAccAPIInput.put(PT_Constants.TXN_DEBIT_AMOUNT, pAcctIpMap.get(PT_Constants.TXN_DEBIT_AMOUNT));
			lAccAPIInput.put(PT_Constants.TXN_EXCHG_RATE, pAcctIpMap.get(PT_Constants.TXN_EXCHG_RATE));
			lAccAPIInput.put(PT_Constants.TXN_HOLDER_NAME, pAcctIpMap.get("TXN_HOLDER_NAME"));
			lAccAPIInput.put(PT_Constants.TXN_DEBIT_ACCOUNT, pAcctIpMap.get(PT_Constants.TXN_DEBIT_ACCOUNT));
			lAccAPIInput.put(PT_Constants.TXN_TRANSFER_AMOUNT, pAcctIpMap.get(PT_Constants.TXN_TRANSFER_AMOUNT));
			lAccAPIInput.put(PT_Constants.TXN_BENE_ACC_NUM, pAcctIpMap.get(PT_Constants.TXN_BENE_ACC_NUM));
			lAccAPIInput.put(PT_Constants.TXN_BENE_NAME, pAcctIpMap.get(PT_Constants.TXN_BENE_NAME));
			lAccAPIInput.put(PT_Constants.TXN_DEBIT_CCY, pAcctIpMap.get(PT_Constants.TXN_DEBIT_CCY));
			lAccAPIInput.put(PT_Constants.TXN_TRANSFER_CCY, pAcctIpMap.get(PT_Constants.TXN_TRANSFER_CCY));

			if (pAcctIpMap.containsKey("INTERBRANCH")) {
				String lInterBranchFlag = (String) pAcctIpMap.get("INTERBRANCH");
				lAccAPIInput.put("INTERBRANCH", lInterBranchFlag);
			}
			if (pAcctIpMap.containsKey("TRANSFER_REASON")) {
				String lPayRollFlag = (String) pAcctIpMap.get("TRANSFER_REASON");
				lAccAPIInput.put("TRANSFER_REASON", lPayRollFlag);
			}
			// debit and credit party ids depend on the product
			if (((Integer) pAcctIpMap.get(PT_Constants.PRODUCT_ID)).intValue() == 362) {
				// Party ids depend on PRODUCT_ID, which must be an Integer. For this product both
				// are the text 0, and products matching none of the branches below send no party
				// ids and no BRANCH key.
				lAccAPIInput.put("DR_PARTY_ID", "0");
				lAccAPIInput.put("CR_PARTY_ID", "0");

			}else if (((Integer) pAcctIpMap.get(PT_Constants.PRODUCT_ID)).intValue() == PT_Constants.PRODUCT_ID_SWIFT_CUST) {
				// For PRODUCT_ID_SWIFT_CUST the credit party is 0 and the debit party is the
				// customer id of the debit account.
				lAccAPIInput.put(PT_Constants.BRANCH, pAcctIpMap.get(PT_Constants.TXN_BRANCH_CODE));
				lAccAPIInput.put("CR_PARTY_ID", "0");
				// Only the first customer record for the debit account is used; with no record,
				// DR_PARTY_ID is sent as null.
				List<Map<String, Object>> lCustDetList = PT_StaticEntity_DS.mFetchAcctCustDet((String) pAcctIpMap.get(PT_Constants.TXN_DEBIT_ACCOUNT));
				Map<String, Object> lCustDet = null;
				String lCustId = null;
				if (lCustDetList != null && !lCustDetList.isEmpty()) {
					lCustDet = lCustDetList.get(0);
				}
				if (lCustDet != null && !lCustDet.isEmpty()) {
					lCustId = (String) lCustDet.get(PT_Constants.ACC_CUSTOMER_ID);
				}
				lAccAPIInput.put("DR_PARTY_ID", lCustId);

			} else if (((Integer) pAcctIpMap.get(PT_Constants.PRODUCT_ID)).intValue() == PT_Constants.PRODUCT_ID_A2A) {
				// For PRODUCT_ID_A2A the debit party is 0 and the credit party is the
				// beneficiary's customer id.
				lAccAPIInput.put(PT_Constants.BRANCH, pAcctIpMap.get(PT_Constants.TXN_BRANCH_CODE));
				lAccAPIInput.put("DR_PARTY_ID", "0");

				String lCustId = null;
                 List<Map<String, Object>> lCustDetList = null;
				 // A credit customer id supplied in the input wins; the beneficiary account lookup
				 // runs only when it is absent, again taking the first record or null.
				 lCustId = (String)pAcctIpMap.get(PT_Constants.ATA_CRD_CUST_ID);
				if(lCustId == null){
					 lCustDetList  =PT_StaticEntity_DS.mFetchAcctCustDet((String) pAcctIpMap.get(PT_Constants.TXN_BENE_ACC_NUM));
					Map<String, Object> lCustDet = null;
					if (lCustDetList != null && !lCustDetList.isEmpty()) {
						lCustDet = lCustDetList.get(0);
					}
					if (lCustDet != null && !lCustDet.isEmpty()) {
						lCustId = (String) lCustDet.get(PT_Constants.ACC_CUSTOMER_ID);
					}
				}
				lAccAPIInput.put("CR_PARTY_ID", lCustId);

			}

			// ISAJAX is copied as given, unlike mAccountPosting, which takes it from
			// MANUAL_TRX_FLAG in the field data.
			lAccAPIInput.put("ACCAPITYPE", "FINDACCSET");
			lAccAPIInput.put("ISAJAX", pAcctIpMap.get("ISAJAX"));
			lFactoryObj = new APIIntegratorFactory();
			lAccIntegrator = lFactoryObj.getAPI(PT_Constants.ACCAPI);
			lAccOpObj = lAccIntegrator.getAPIResult(lAccAPIInput);

			if (isDebugEnabled) {
				mPtLog.debug(" Accounting op inside  mGenerateAccountingEntrySet" + lAccOpObj);
			}
		} catch (Exception pEx) {

			mPtLog.error("Exception in mGenerateAccountingEntrySet of PT_DataGenerator", pEx);
		}

		return lAccOpObj;

	}

	// Charge details are not computed here; always reports success
	public Object mGenerateChargeDetails(Map<String, Object> pFieldData) {
		Map<String, Object> lChargesInput = null;
		Object lChargesOutputObj = null;
		Map<String, Object> lPrimaryKey = null;
		String lLocalCurrency = null;
		APIIntegratorFactory lFactoryObj = null;
		Timestamp lBusinessDate = null;
		Object lTrfAmount = null;
		String lTrfAmountStr = null;
		return "SUCCESS";
	}

	/**
	 * Checks the default settlement route for a transfer and returns a JSON object whose STATUS is
	 * SETTLEROUTE for a failure, SUCCESS, or a status passed on from mGetRouteDetailsOnRouteCd; on
	 * SUCCESS with party details, the route code and each party type key are added too.
	 */
	public Object mGenerateDefaultRoute(String pTrfCcy, String pBic, int pEntity, String pCountry,
			String pBranchCd) {
		String lRouteCode = null;
		String lEntityLabel = null;
		String lCountry = null;
		String lBranch = null;
		Map<String, Object> lPrimaryKeyBranch = new HashMap<String, Object>();
		Map<String, Object> lBranchDet = null;
		JSONObject lSettRouteObj = new JSONObject();
		Map<String, Object> lRouteDet = null;
		String lStatus = null;
		List<String> lBICDetails = null;
		JSONArray lBICArray = null;
		String lCorrBic = null;
		try {
			// corresponding bank bic validation
			lCorrBic = PT_StaticEntity_DS.mFetchCorrBankDetails(pBic);
			// Both lookups run before any decision: an empty or null route code is accepted only
			// when the BIC has correspondent bank details.
			lRouteCode = PT_StaticEntity_DS.mGetDefaultRoute(pTrfCcy, pBic, pEntity, pCountry, pBranchCd);
			if ((lRouteCode == null || lRouteCode.equals("")) && (lCorrBic == null || lCorrBic.equals(""))) {
				// STATUS is set before the cache lookups, so if an entity, country or branch
				// record is missing, the caught exception still leaves SETTLEROUTE in the result
				// but no entry in mErrorCodes.
				lSettRouteObj.put("STATUS", "SETTLEROUTE");
				Entity_Entity lEntity = PT_BPSCacheAccessor.mGetEntityCache(pEntity);
				lEntityLabel = lEntity.getEntityLabel();
				Country_Entity lCountryEnt = PT_BPSCacheAccessor.mGetCountryCache(pCountry);
				lCountry = lCountryEnt.getCountryName();
				lPrimaryKeyBranch.put(PT_Constants.BRANCH_CODE, pBranchCd);
				lBranchDet = PT_BPSCacheAccessor.mAccessGetRecordByKey(PT_Constants.ENTITYBRANCH,
						lPrimaryKeyBranch, null);
				lBranch = (String) lBranchDet.get(PT_Constants.BRANCH_LONG_NAME);
				// entity, country, branch, transfer currency, bic
				mErrorCodes.put(PT_Constants.ER_SETROUTE_0001_002,
						lEntityLabel + PT_Constants.EXCEP_DESC_PARAM_DEL + lCountry
								+ PT_Constants.EXCEP_DESC_PARAM_DEL + lBranch
								+ PT_Constants.EXCEP_DESC_PARAM_DEL + pTrfCcy
								+ PT_Constants.EXCEP_DESC_PARAM_DEL + pBic);
				return lSettRouteObj;

			}
			// No route but a correspondent BIC counts as success, without any party details.
			if ((lRouteCode == null || lRouteCode.equals("")) && (lCorrBic != null && !lCorrBic.equals(""))) {
				lSettRouteObj.put("STATUS", "SUCCESS");
				return lSettRouteObj;
			}
			// Passes the correspondent BIC, so party BICs of the wrong length or without BIC
			// details yield CORR_BIC_STAT_PASS instead of an error.
			lRouteDet = mGetRouteDetailsOnRouteCd(lRouteCode, lCorrBic);

			// An empty detail map, possible only when that method catches an exception before
			// storing anything, leaves STATUS unset in the result.
			if (lRouteDet != null && !lRouteDet.isEmpty()) {

				lStatus = (String) lRouteDet.get("STATUS");
				// size() > 1 means at least one party entry besides STATUS; with only STATUS,
				// SUCCESS falls to the last branch and is passed on without TXN_SELECT_ROUTE.
				if (lStatus != null && lStatus.equals("SUCCESS") && lRouteDet.size() > 1) {
					lSettRouteObj.put("STATUS", lStatus);
					lSettRouteObj.put(PT_Constants.TXN_SELECT_ROUTE, lRouteCode);
					// STATUS is removed so that only party type keys remain for the loop.
					lRouteDet.remove("STATUS");
					Iterator<Map.Entry<String, Object>> lIterate = lRouteDet.entrySet().iterator();
					while (lIterate.hasNext()) {
						Map.Entry<String, Object> lEntry = lIterate.next();
						lBICDetails = (List<String>) lEntry.getValue();
						lBICArray = new JSONArray();
						// Each party type maps to a one-element JSONArray holding its BIC detail
						// list.
						lBICArray.put(lBICDetails);
						lSettRouteObj.put(lEntry.getKey(), lBICArray);

					}

				} else if (lStatus != null && lStatus.equals("CORR_BIC_STAT_PASS")) {
					// The correspondent-BIC pass is reported to the caller as plain SUCCESS.
					lStatus = "SUCCESS";
					lSettRouteObj.put("STATUS", lStatus);
				} else {
					// Any other status, such as SETTLEROUTE from a failed party check, is passed
					// through; the matching error code is already in mErrorCodes.
					lSettRouteObj.put("STATUS", lStatus);
				}
			}

			mPtLog.debug("lSettRouteObj in mGenerateDefaultRoute of PT_DataGenerator" + lSettRouteObj);
		} catch (Exception pEx) {
			mPtLog.error("Exception in mGetDefaultRoute", pEx);
		}
		return lSettRouteObj;
	}

	/**
	 * Posts accounting entries: the grid data built from the input map becomes the GENACCENTRY
	 * request to the accounting integrator, and its result is returned, or null if any step
	 * throws.
	 */
	public Object mAccountPosting(HashMap pAcctIpMap) {
		Object lAccOpObj = null;
		try {
			mPtLog.debug(" lAccPostInputMap  inside  mAccountPosting" + pAcctIpMap);
			Map lAccPostInputMap = (HashMap) PT_TrxUtil_DS.getAccGridData(pAcctIpMap);
			mPtLog.debug(" lAccPostInputMap  inside  mAccountPosting" + lAccPostInputMap);
			
			lAccPostInputMap.put("ACCAPITYPE", "GENACCENTRY");
	        // The input must hold a HashMap under FIELDDATA; its MANUAL_TRX_FLAG is sent as
	        // ISAJAX, and a missing FIELDDATA ends the method with null.
	        HashMap lFldMap = (HashMap)pAcctIpMap.get("FIELDDATA");
	        lAccPostInputMap.put("ISAJAX",lFldMap.get("MANUAL_TRX_FLAG"));
			APIIntegratorFactory lFactoryObj = null;
			APIIntegratorInterface lAccIntegrator = null;
			lFactoryObj = new APIIntegratorFactory();
			lAccIntegrator = lFactoryObj.getAPI(PT_Constants.ACCAPI);
			mPtLog.debug(" lAccIntegrator  inside  mAccountPosting" + lAccIntegrator);
			lAccOpObj = lAccIntegrator.getAPIResult(lAccPostInputMap);
			mPtLog.debug(" lAccOpObj  inside  mAccountPosting" + lAccOpObj);
			
		} catch (Exception e) {
			mPtLog.error(" Exception  inside  mAccountPosting:;",e);
		}
		
		return lAccOpObj;
	}

	/**
	 * Validates a route code chosen for the transfer against static data, in the steps marked
	 * below, and returns the same JSON form as mGenerateDefaultRoute. Unlike that method, it sets
	 * STATUS only after the cache lookups succeed, so an exception there leaves an empty object.
	 */
	public Object mGenerateRouteBasedOnRouteCd(String pTrfCcy, String pBic, int pEntity, String pCountry,
			String pBranchCd, String pRouteCode) {
		List<String> lRouteCodes = null;
		String lRouteCode = null;
		JSONObject lSettRouteObj = new JSONObject();
		String lEntityLabel = null;
		String lCountry = null;
		String lBranch = null;
		Map<String, Object> lPrimaryKeyBranch = new HashMap<String, Object>();
		Map<String, Object> lBranchDet = null;
		Map<String, Object> lRouteDet = null;
		String lStatus = null;
		List<String> lBICDetails = null;
		JSONArray lBICArray = null;

		try {
			// Step 1 :: If route code matches the default route, report it and stop
			lRouteCode = PT_StaticEntity_DS.mGetDefaultRoute(pTrfCcy, pBic, pEntity, pCountry, pBranchCd);
			// Error parameters are joined with EXCEP_DESC_PARAM_DEL in the order route code,
			// entity label, country name, branch long name, transfer currency and BIC; a null
			// default route never matches here.
			if (lRouteCode != null && lRouteCode.equals(pRouteCode)) {
				Entity_Entity lEntity = PT_BPSCacheAccessor.mGetEntityCache(pEntity);
				lEntityLabel = lEntity.getEntityLabel();
				Country_Entity lCountryEnt = PT_BPSCacheAccessor.mGetCountryCache(pCountry);
				lCountry = lCountryEnt.getCountryName();
				lPrimaryKeyBranch.put(PT_Constants.BRANCH_CODE, pBranchCd);
				lBranchDet = PT_BPSCacheAccessor.mAccessGetRecordByKey(PT_Constants.ENTITYBRANCH,
						lPrimaryKeyBranch, null);
				lBranch = (String) lBranchDet.get(PT_Constants.BRANCH_LONG_NAME);
				lSettRouteObj.put("STATUS", "SETTLEROUTE");
				mErrorCodes.put(PT_Constants.ER_SETROUTE_0001_013,
						lRouteCode + PT_Constants.EXCEP_DESC_PARAM_DEL + lEntityLabel
								+ PT_Constants.EXCEP_DESC_PARAM_DEL + lCountry
								+ PT_Constants.EXCEP_DESC_PARAM_DEL + lBranch
								+ PT_Constants.EXCEP_DESC_PARAM_DEL + pTrfCcy
								+ PT_Constants.EXCEP_DESC_PARAM_DEL + pBic);
				return lSettRouteObj;
			}
			// Step 2 :: Get the route code from populated dataset in DB using search
			// parameters
			lRouteCodes = PT_StaticEntity_DS.mGetRouteCodes(pEntity, pCountry, pBranchCd, pBic, pTrfCcy);

			// Step 3 :: If no route code, set status and display appropriate error message
			if (lRouteCodes == null || lRouteCodes.isEmpty()) {
				// Steps 3 and 4 report the same error code, ER_SETROUTE_0001_012, with the
				// requested route code as the first parameter.
				Entity_Entity lEntity = PT_BPSCacheAccessor.mGetEntityCache(pEntity);
				lEntityLabel = lEntity.getEntityLabel();
				Country_Entity lCountryEnt = PT_BPSCacheAccessor.mGetCountryCache(pCountry);
				lCountry = lCountryEnt.getCountryName();
				lPrimaryKeyBranch.put(PT_Constants.BRANCH_CODE, pBranchCd);
				lBranchDet = PT_BPSCacheAccessor.mAccessGetRecordByKey(PT_Constants.ENTITYBRANCH,
						lPrimaryKeyBranch, null);
				lBranch = (String) lBranchDet.get(PT_Constants.BRANCH_LONG_NAME);
				lSettRouteObj.put("STATUS", "SETTLEROUTE");
				mErrorCodes.put(PT_Constants.ER_SETROUTE_0001_012,
						pRouteCode + PT_Constants.EXCEP_DESC_PARAM_DEL + lEntityLabel
								+ PT_Constants.EXCEP_DESC_PARAM_DEL + lCountry
								+ PT_Constants.EXCEP_DESC_PARAM_DEL + lBranch
								+ PT_Constants.EXCEP_DESC_PARAM_DEL + pTrfCcy
								+ PT_Constants.EXCEP_DESC_PARAM_DEL + pBic);
				return lSettRouteObj;
			}

			// Step 4 :: If route code is not in the generated list, send error
			if (!lRouteCodes.isEmpty() && !lRouteCodes.contains(pRouteCode)) {
				Entity_Entity lEntity = PT_BPSCacheAccessor.mGetEntityCache(pEntity);
				lEntityLabel = lEntity.getEntityLabel();
				Country_Entity lCountryEnt = PT_BPSCacheAccessor.mGetCountryCache(pCountry);
				lCountry = lCountryEnt.getCountryName();
				lPrimaryKeyBranch.put(PT_Constants.BRANCH_CODE, pBranchCd);
				lBranchDet = PT_BPSCacheAccessor.mAccessGetRecordByKey(PT_Constants.ENTITYBRANCH,
						lPrimaryKeyBranch, null);
				lBranch = (String) lBranchDet.get(PT_Constants.BRANCH_LONG_NAME);
				lSettRouteObj.put("STATUS", "SETTLEROUTE");
				mErrorCodes.put(PT_Constants.ER_SETROUTE_0001_012,
						pRouteCode + PT_Constants.EXCEP_DESC_PARAM_DEL + lEntityLabel
								+ PT_Constants.EXCEP_DESC_PARAM_DEL + lCountry
								+ PT_Constants.EXCEP_DESC_PARAM_DEL + lBranch
								+ PT_Constants.EXCEP_DESC_PARAM_DEL + pTrfCcy
								+ PT_Constants.EXCEP_DESC_PARAM_DEL + pBic);
				return lSettRouteObj;
			}

			// Step 5 :: If the route code is in the route code list, fetch routes
			if (!lRouteCodes.isEmpty() && lRouteCodes.contains(pRouteCode)) {

				// Reached only when the list is non-empty and holds the route code, so this block
				// always runs at this point. No correspondent BIC is passed, so a party BIC of the
				// wrong length or without BIC details always gives SETTLEROUTE.
				lRouteDet = mGetRouteDetailsOnRouteCd(pRouteCode, null);

				if (lRouteDet != null && !lRouteDet.isEmpty()) {

					lStatus = (String) lRouteDet.get("STATUS");
					// STATUS is copied whatever its value, including SETTLEROUTE from the detail
					// lookup; party keys are added only for SUCCESS with at least one party.
					lSettRouteObj.put("STATUS", lStatus);
					if (lStatus != null && lStatus.equals("SUCCESS") && lRouteDet.size() > 1) {
						lRouteDet.remove("STATUS");
						Iterator<Map.Entry<String, Object>> lIterate = lRouteDet.entrySet().iterator();
						while (lIterate.hasNext()) {
							Map.Entry<String, Object> lEntry = lIterate.next();
							lBICDetails = (List<String>) lEntry.getValue();
							lBICArray = new JSONArray();
							lBICArray.put(lBICDetails);
							lSettRouteObj.put(lEntry.getKey(), lBICArray);
						}
					}
				}

			}
		} catch (Exception pEx) {
			mPtLog.error("Exception in mGetDefaultRoute", pEx);
		}
		return lSettRouteObj;
	}

	/**
	 * Description This method splits each party BIC of the route into BIC-8 and
	 * branch code and gets the corresponding BICs using mGetBICDetails method.
	 *
	 * @param pRouteCode
	 * @param pCorrBic
	 * @return
	 */
	protected Map<String, Object> mGetRouteDetailsOnRouteCd(String pRouteCode, String pCorrBic) {

		// Returns a map with STATUS and, on success, one entry per party type holding its BIC
		// detail list. With pCorrBic set, cases that would otherwise fail (no parties, a party BIC
		// of the wrong length, or no BIC details) end early with CORR_BIC_STAT_PASS; without it,
		// they end with SETTLEROUTE and an mErrorCodes entry. The first failing party stops the
		// scan, so later parties are not checked.
		Map<String, String> lPartyTypes = null;
		String lPartyType = null;
		String lPartyBIC = null;
		String lBICBranch = "XXX";
		List<String> lBICDetails = null;
		Map<String, Object> lSettRouteObj = new HashMap<String, Object>();

		try {
			// 1st :: Getting party types data
			lPartyTypes = PT_StaticEntity_DS.mGetPartyIdentifiers(pRouteCode);
			if ((lPartyTypes != null && !lPartyTypes.isEmpty())
					|| (pCorrBic != null && !pCorrBic.equals(""))) {
				// The outer test already ensures parties or a correspondent BIC, so this inner
				// test fails only when there are no parties and a correspondent BIC is set.
				if ((lPartyTypes != null && !lPartyTypes.isEmpty()) || (pCorrBic == null || pCorrBic.equals(""))) {
					// Do nothing

				} else {
					lSettRouteObj.put("STATUS", "CORR_BIC_STAT_PASS");
					return lSettRouteObj;
				}
			} else {
				// No routes found
				lSettRouteObj.put("STATUS", "SETTLEROUTE");
				// The route code alone is the error parameter here.
				mErrorCodes.put(PT_Constants.ER_SETROUTE_0001_005, pRouteCode);
				return lSettRouteObj;
			}

			// 2nd :: Checking for remaining party types data
			Iterator<Map.Entry<String, String>> lIterate = lPartyTypes.entrySet().iterator();
			while (lIterate.hasNext()) {
				Map.Entry<String, String> lEntry = lIterate.next();
				lPartyType = lEntry.getKey();
				lPartyBIC = lEntry.getValue();
				// Reset for each party so that an 8-character BIC is not paired with the branch
				// code split from an earlier 11-character one.
				lBICBranch = "XXX";

				// Checking for length 11
				if (lPartyBIC != null && lPartyBIC.length() == 11) {
					// An 11-character BIC splits into its BIC-8 and branch: AAAABBCC123 gives
					// AAAABBCC and 123. An 8-character BIC keeps the default branch XXX, and a
					// null BIC skips all three tests and goes to the lookup as is.
					lBICBranch = lPartyBIC.substring(8, 11); // get the branch code
					lPartyBIC = lPartyBIC.substring(0, 8); // get the BIC-8
				}
				// checking for length 8,if corr bic not allowed to pass
				else if (lPartyBIC != null && lPartyBIC.length() != 8
						&& (pCorrBic == null || pCorrBic.equals(""))) {
					// Any other length fails the route; the error names the route code and the raw
					// BIC.
					lSettRouteObj.put("STATUS", "SETTLEROUTE");
					mErrorCodes.put(PT_Constants.ER_SETROUTE_0001_011, pRouteCode
							+ PT_Constants.EXCEP_DESC_PARAM_DEL + lPartyBIC);

					return lSettRouteObj;
				} else if (lPartyBIC != null && lPartyBIC.length() != 8
						&& (pCorrBic != null && !pCorrBic.equals(""))) {
					lSettRouteObj.put("STATUS", "CORR_BIC_STAT_PASS");
					return lSettRouteObj;
				}

				// Now, getting BIC details
				lBICDetails = PT_StaticEntity_DS.mGetBICDetails(lPartyBIC, lBICBranch);
				// Outcomes mirror the party-type check above: details found are stored under the
				// party type; when none are found, the route passes with a correspondent BIC and
				// otherwise fails.
				if ((lBICDetails != null && !lBICDetails.isEmpty()) || (pCorrBic != null && !pCorrBic.equals(""))) {
					if ((lBICDetails != null && !lBICDetails.isEmpty()) || pCorrBic == null || pCorrBic.equals("")) {
						lSettRouteObj.put(lPartyType, lBICDetails);

					} else {
						lSettRouteObj.put("STATUS", "CORR_BIC_STAT_PASS");
						return lSettRouteObj;
					}
				} else {
					lSettRouteObj.put("STATUS", "SETTLEROUTE");
					// For an 11-character BIC this reports the BIC-8 part, since lPartyBIC was
					// shortened above.
					mErrorCodes.put(PT_Constants.ER_SETROUTE_0001_007, lPartyBIC);
					return lSettRouteObj;
				}
			}

			// Set only after every party has passed; an exception inside the loop leaves the party
			// entries stored so far and no STATUS.
			lSettRouteObj.put("STATUS", "SUCCESS");

		} catch (Exception pEx) {
			mPtLog.error("Exception in mGetDefaultRoute", pEx);
		}

		return lSettRouteObj;
	}
	/**
	 * Converts the current time to a date-only Date by printing a Timestamp and parsing its
	 * leading date, then formats it as day, month and year joined by slashes.
	 */
	public static void main(String[] args) throws Exception {
		long lCurrDateinMilSec = Calendar.getInstance().getTimeInMillis();
		Timestamp lBusinessDate = new Timestamp(lCurrDateinMilSec);
		String lBusinessDateStr = lBusinessDate.toString();
		DateFormat lDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		// DateFormat.parse(String) reads from the start and ignores the trailing time text, so the
		// time of day is dropped.
		Date lBusinessDateInDate = lDateFormat.parse(lBusinessDateStr);
		DateFormat lDateFormat1 = new SimpleDateFormat("dd/MM/yyyy");
		lDateFormat1.format(lBusinessDateInDate);


	}
}
