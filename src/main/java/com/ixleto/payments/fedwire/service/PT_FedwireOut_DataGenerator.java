/*
 * Builds the derived data for an outgoing Fedwire payment from a transaction's field map: encoded
 * payment type, message type, IMAD, sender supplied information, missing currencies and branch,
 * converted amounts, exchange rates, and a stored image of the outgoing message. Computed values
 * go into the inherited mGeneratedFieldData map, and exchange-service errors go into
 * mSTPExtServiceErrCodes. Only currency and branch defaults are also written back into the input
 * map. mGenerateTransferDetails drives the amount path by filling in defaults, building a value
 * object through mSetExRateDTOObject and passing it to mGenerateExRateDetails. That method
 * converts instructed to transfer to debit amounts, using mCheckAndSetExRate for same-currency
 * shortcuts and the rate integrator for the rest. Most methods log failures and return partial or
 * failure results instead of throwing.
 */
package com.ixleto.payments.fedwire.service;

import com.ixleto.payments.api.PT_BPSCacheAccessor;
import com.ixleto.payments.api.integrator.factory.APIIntegratorFactory;
import com.ixleto.payments.api.integrator.factory.APIIntegratorInterface;
import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.common.util.PT_Util;
import com.ixleto.payments.data.PT_TrxUtil_DS;
import com.ixleto.payments.exception.PT_InsufficientInputException;
import com.ixleto.payments.stp.service.PT_STP_DataGenerator;
import com.ixleto.payments.vo.PT_ExchangeRateVO;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclass of the STP generator that replaces its exchange-rate, transfer, image and route steps
 * and adds Fedwire identifier generation.
 */
public class PT_FedwireOut_DataGenerator  extends PT_STP_DataGenerator {
	
	/** The logger. */
	private static PT_Logger mPtLog = PT_Logger.getInstance(PT_FedwireOut_DataGenerator.class
			.getName()); 
	
	/** Whether debug logging is enabled. */
	private static boolean isDebugEnabled =mPtLog.isDebugEnabled();

	/**
	 * This method will generate Sender Supplied Information
	 *
	 * @return - the generated Sender Supplied Information.
	 * @throws Exception : Exception
	 */
	public  String mGenerateSenderSuppliedInfo() throws Exception {
		String lSenderSuppSeq = null;
		String lLeadingZeroes = "0000000";     
		try {
			// The sequence value comes from the data store on each call, so every call uses a new
			// sequence number.
			lSenderSuppSeq = PT_TrxUtil_DS.mGetSenderSuppInfoSeq();
			// The PT_Util helper joins the seven-zero prefix with the sequence, passing the "true"
			// flag, to form the returned value.
			lSenderSuppSeq = PT_Util.mConcatSeqWithNo(lLeadingZeroes.toString(),lSenderSuppSeq,"true");
			if(isDebugEnabled){
				mPtLog.debug("Generated Sender Supplied Information"+
						lSenderSuppSeq+":Length:"+lSenderSuppSeq.length());
			}
		} catch (Exception pEx) {
			// The error is logged and not rethrown. The caller gets null if the sequence fetch
			// failed, or the unjoined sequence if only the joining step failed.
			mPtLog.error("Exception :"+pEx);
		}
		return lSenderSuppSeq;
	}
	
	/**
	 * This method will fetch pay types based on the Business Function provided
	 *
	 * @param pBusinessFunction : pBusinessFunction
	 * @return JSONObject holding the pay type texts and values
	 */
	public JSONObject mGeneratePayTypeOnBusFun(String pBusinessFunction) throws JSONException,Exception {
		JSONArray lJSONPaymentValArr=null;
		JSONArray lJSONPaymentTextArr=null;
		JSONObject lJSONPaymentTypeObj=null;
		try {
			mPtLog.debug("pBusinessFunction"+pBusinessFunction);
			lJSONPaymentValArr=new JSONArray();
			lJSONPaymentTextArr=new JSONArray();
			lJSONPaymentTypeObj=new JSONObject();
			// The map holds two parallel lists under PAY_TYPE_TEXT and PAY_TYPE_VAL, where the
			// same index pairs a display text with its value.
			Map<String,List<String>> lPaymentTypeMap = PT_TrxUtil_DS.mGetPaymentType(pBusinessFunction);
			// org.json turns a Collection argument into its own JSONArray, so each outer array
			// holds one element: the whole list, nested one level down.
			lJSONPaymentTextArr.put(lPaymentTypeMap.get("PAY_TYPE_TEXT"));
			lJSONPaymentValArr.put(lPaymentTypeMap.get("PAY_TYPE_VAL"));
			lJSONPaymentTypeObj.put("PAY_TYPE_TEXT", lJSONPaymentTextArr);
			lJSONPaymentTypeObj.put("PAY_TYPE_VAL", lJSONPaymentValArr);
			if(isDebugEnabled){
				mPtLog.debug(lPaymentTypeMap);
			}
		} catch (JSONException pEx) {
			// Only JSONException is handled here. Exceptions from the data lookup propagate to the
			// caller through the declared throws clause.
			mPtLog.error("JSONException :"+pEx);
		}
		return lJSONPaymentTypeObj;
	}
	
   /**
	 * This method generates IMAD.
	 *
	 * @param pIpSourceCode the source code
	 * @param pIpCycleDate of processing
	 * @return - the generated IMAD.
	 * @throws Exception  Exception 
	 */
	public  String mGenerateIMAD(String pIpSourceCode,java.util.Date pIpCycleDate) throws Exception {
		String lIMADSeq = null;
		String lLeadingZeroes = "00000";
		DateFormat lDateFormatToConv = new SimpleDateFormat("yyyy-MM-dd"); 
		String lDateFormatted = null;
		List<String> lDateList = null;
		StringBuffer lIMAD = new StringBuffer();
		  try {
			  // A null cycle date makes format throw, and the catch below logs and rethrows that
			  // exception.
			  lDateFormatted = lDateFormatToConv.format(pIpCycleDate);
			  // The formatted date is split on the dash and rebuilt by the PT_Util helpers before
			  // it becomes the first part of the IMAD.
			  lDateList = PT_Util.mAddStringToList(lDateFormatted, "-");
			  lDateFormatted = PT_Util.mAddListToString(lDateList);
			  lIMAD.append(lDateFormatted);
              // The source code is cut to at most eight characters. For example, a ten-character
              // code "0210000211" contributes "02100002". A null or empty code contributes
              // nothing, so the IMAD is then just the date plus the sequence.
              if((pIpSourceCode!=null) && (!pIpSourceCode.equals("")) 
            		  && (pIpSourceCode.length() <= 8)) {
            	  lIMAD.append(pIpSourceCode);
              } else if ((pIpSourceCode!=null) && (!pIpSourceCode.equals("")) 
            		  && (pIpSourceCode.length() > 8)) {
            	  lIMAD.append(pIpSourceCode.substring(0,8));
              }
              // A new IMAD sequence value is fetched per call and joined with the five-zero prefix
              // by the same helper used for sender supplied information.
              lIMADSeq = PT_TrxUtil_DS.mGetIMADSeq();
              lIMADSeq = PT_Util.mConcatSeqWithNo(lLeadingZeroes.toString(),lIMADSeq,"true");
              lIMAD.append(lIMADSeq);
              if (isDebugEnabled) {
				mPtLog.debug("Generated IMAD" + lIMAD);
			}
		} catch (Exception pEx) {
			mPtLog.error("Exception :" + pEx);
			// Unlike the sender supplied information generator, this one rethrows, so
			// mGeneratePaymentIdentifiers stops at IMAD generation and skips its later steps.
			throw pEx;
		}
		return lIMAD.toString();
	}
	
	@Override
	public Object mGenerateExRateDetails(PT_ExchangeRateVO pExchangeRate) {
		mPtLog.debug("inside Fedwire");
		Map<String,String> lExchangeRateMap = new HashMap<String,String>(); 
		Map<String,String> lExchangeRateOpMap = new HashMap<String,String>();
		String lDebitAmount = null;
		String lTrfAmount = null;
		String lInstCurrency = null;
		String lInstAmount = null;
		// String snapshots of the caller's amounts are taken before anything is changed, so the
		// branch below reflects the original input and not values set later.
		lDebitAmount = pExchangeRate.getDebitAmount() == null ? null : pExchangeRate.getDebitAmount().toString();
		lTrfAmount = pExchangeRate.getTransferAmount() == null ? null : pExchangeRate.getTransferAmount().toString();
		lInstCurrency = pExchangeRate.getInstructCurrency();
		lInstAmount = pExchangeRate.getInstructAmount() == null ? null : pExchangeRate.getInstructAmount().toString();
		Map<String,Object> lPrimaryKeyAcc = null;
		Map<String,Object> lAcountNo = null;
		String lDebitCurrency = null;
    try {
			// With a debit or transfer amount and no instructed amount, there is no
			// Fedwire-specific leg, so the superclass computes the rates.
			if((lDebitAmount != null || lTrfAmount != null) && lInstAmount == null){
			
				pExchangeRate = (PT_ExchangeRateVO)super.mGenerateExRateDetails(pExchangeRate);
				return pExchangeRate;
			}
			if(lInstCurrency == null || lInstAmount == null){
				// This exception is caught below and only logged, so the caller receives the value
				// object unchanged and without an error code.
				throw new PT_InsufficientInputException(PT_Constants.INSUFFICIENT_INPUT_EXCEP);
			}
			// A missing debit currency is taken from the cached account record keyed by the debit
			// account number, because the second leg compares against it.
			if (pExchangeRate.getDebitCurrency() == null) {
					lPrimaryKeyAcc = new HashMap<String,Object>();
					lPrimaryKeyAcc.put(PT_Constants.ACC_ACCT_NO, pExchangeRate.getDebitAccountNo());
					lAcountNo =  PT_BPSCacheAccessor.mAccessGetRecordByKey(PT_Constants.ACCOUNT,lPrimaryKeyAcc,null);
					lDebitCurrency = (String)lAcountNo.get(PT_Constants.ACC_CURRENCY);
					pExchangeRate.setDebitCurrency(lDebitCurrency);
			}
			if(pExchangeRate.getInstructAmount() != null){
			pExchangeRate = 
					mCheckAndSetExRate(pExchangeRate, "true");
			mPtLog.debug("Fedwire class ex rate ip after mCheckAndSetExRate"+pExchangeRate.toString());
			if(pExchangeRate.getInstructCurrency() != null && 
					pExchangeRate.getTransferCurrency() != null &&
						!(pExchangeRate.getTransferCurrency()
								.equals (pExchangeRate.getInstructCurrency()))){
			  // Conversion request for the first leg, with the instructed currency as source, the
			  // transfer currency as target and the instructed amount as the amount to convert.
			  lExchangeRateMap.put("PRODUCT_CODE",pExchangeRate.getProductId());	
			  lExchangeRateMap.put("SOURCE_CURRENCY",pExchangeRate.getInstructCurrency());
			  lExchangeRateMap.put("TARGET_CURRENCY",pExchangeRate.getTransferCurrency());
			  lExchangeRateMap.put("CONVERSION_AMOUNT",
				  pExchangeRate.getInstructAmount().toString());
			  lExchangeRateMap.put("EXCHANGE_RATE_TYPE", pExchangeRate.getInstructRateType());	  
			  lExchangeRateMap.put("ENTITY",pExchangeRate.getEntityCode());
			  lExchangeRateMap.put("COUNTRY" ,pExchangeRate.getBranchCountry());
			  lExchangeRateMap.put("BRANCH",pExchangeRate.getBranchCode());
			  lExchangeRateMap.put("EVENT_CODE",pExchangeRate.getEventCode());
			  lExchangeRateMap.put("BUSINESS_DATE",pExchangeRate.getBusinessDate());
			  mPtLog.debug("Fedwire class ex rate ip case 1 istr"+lExchangeRateMap);
			  lExchangeRateOpMap = mAccessExRateIntegrator(lExchangeRateMap);
			  // The inherited check copies any service error onto the value object. Amount and
			  // rate are stored only when no error code is set.
			  pExchangeRate = 
					  mCheckAndSetExRateErr(lExchangeRateOpMap, 
							  pExchangeRate);
			  if(pExchangeRate.getErrorCode() == null){
				pExchangeRate.setTransferAmount(
					new BigDecimal(lExchangeRateOpMap.get("TARGET_AMOUNT")));
				pExchangeRate.setInstComputeRate(
					lExchangeRateOpMap.get("RATE"));
			  }	
			}
			
			// Second leg, transfer to debit currency, which runs after the first leg so that a
			// transfer amount derived from the instructed amount is available.
			pExchangeRate = 
			mCheckAndSetExRate(pExchangeRate, "false");
			if(pExchangeRate.getDebitCurrency() != null && 
					pExchangeRate.getTransferCurrency() != null &&
						!(pExchangeRate.getTransferCurrency()
								.equals (pExchangeRate.getDebitCurrency()))){
			  // The same request map is reused. Every key from the first leg is overwritten here,
			  // so no first-leg values leak into this request.
			  lExchangeRateMap.put("PRODUCT_CODE",pExchangeRate.getProductId());	
			  lExchangeRateMap.put("SOURCE_CURRENCY",pExchangeRate.getTransferCurrency());
			  lExchangeRateMap.put("TARGET_CURRENCY",(pExchangeRate.getDebitCurrency()));
			  lExchangeRateMap.put("CONVERSION_AMOUNT",
				  pExchangeRate.getTransferAmount().toString());
			  lExchangeRateMap.put("EXCHANGE_RATE_TYPE", pExchangeRate.getRateType());	  
			  lExchangeRateMap.put("ENTITY",pExchangeRate.getEntityCode());
			  lExchangeRateMap.put("COUNTRY" ,pExchangeRate.getBranchCountry());
			  lExchangeRateMap.put("BRANCH",pExchangeRate.getBranchCode());
			  lExchangeRateMap.put("EVENT_CODE",pExchangeRate.getEventCode());
			  lExchangeRateMap.put("BUSINESS_DATE",pExchangeRate.getBusinessDate());
			  mPtLog.debug("Fedwire class ex rate ip case 2 istr"+lExchangeRateMap);
			  // For example, an instructed amount of 100 EUR with transfer currency USD and debit
			  // currency GBP makes two service calls: EUR to USD sets the transfer amount and
			  // instructed rate, and USD to GBP sets the debit amount and compute rate.
			  lExchangeRateOpMap = mAccessExRateIntegrator(lExchangeRateMap);
			  pExchangeRate = 
					  mCheckAndSetExRateErr(lExchangeRateOpMap, 
							  pExchangeRate);
			  if(pExchangeRate.getErrorCode() == null){
				pExchangeRate.setDebitAmount(
					new BigDecimal(lExchangeRateOpMap.get("TARGET_AMOUNT")));
				pExchangeRate.setComputeRate(
					lExchangeRateOpMap.get("RATE"));
			  }	
			}
			}
			
			
		} catch (PT_InsufficientInputException pInsuffIp) {
			mPtLog.error(pInsuffIp.toString());
		} catch (Exception pEx) {
			mPtLog.error("Exception:", pEx);
		}
		// Returns the latest reference, which can hold amounts and rates from whichever steps
		// finished before an exception.
		return pExchangeRate;
	}
	
	@Override
	protected PT_ExchangeRateVO mSetExRateDTOObject(Map<String, Object> pExRateIp) {
		// Extends the base value object with the Fedwire instructed amount and instructed
		// currency, and sets the standard rate type used by the first leg's request.
		PT_ExchangeRateVO lExchangeRate = super.mSetExRateDTOObject(pExRateIp);
		lExchangeRate.setInstructAmount(
				(BigDecimal)pExRateIp.get(PT_Constants.FED_INSTRUCTED_AMOUNT));
		lExchangeRate.setInstructCurrency((String)pExRateIp.get
				(PT_Constants.FED_ISO_CURR));
		lExchangeRate.setInstructRateType(PT_Constants.EXRATE_STD_RATE_TYPE );
		
		return lExchangeRate;
	}
	
	/**
	 * To generate TransferDetails
	 * 
	 * @param pFieldData the field data
	 * @return result of the exchange rate computation
	 */
	@Override
	public String mGenerateTransferDetails(Map<String, Object> pFieldData) {
		Map<String, Object> lPrimaryKeyAcc = new HashMap<String, Object>();
		Map<String, Object> lCcyDetails = new HashMap<String, Object>();
		String lResultExRate = "SUCCESS";
		String lTrfCurrency = null;
		BigDecimal lTrfAmount = null;
		String lDebitCurrency = null;
		BigDecimal lDebitAmount = null;
		String lInstrAmmount = null;
		String lInstrCurrency = null;
		String lAcctNo = null;
		String lAccCurrency = null;
		Map<String, Object> lAccDetails = null;
		String lCcy = null;
		PT_ExchangeRateVO lExRateVO = null;
		String lDebitAmtStr = null;
		String lTrfAmtStr = null;
		String lInstrAmtStr = null;
		String lRateStr = null;
		String lInstRateStr = null;
		String lAcctBranch = null;
		String lErrorCode = null;
		String lErrorDesc = null;
		try {
			// Each amount is accepted as a String, which is parsed, or as a BigDecimal. Any other
			// type leaves the local value null, as if the field were absent.
			if(pFieldData.get(PT_Constants.TXN_TRANSFER_AMOUNT) != null){
				if(pFieldData.get(PT_Constants.TXN_TRANSFER_AMOUNT)
						instanceof String){
				lTrfAmount = new BigDecimal((String)pFieldData.
							get(PT_Constants.TXN_TRANSFER_AMOUNT));
				}else if(pFieldData.get(PT_Constants.TXN_TRANSFER_AMOUNT)
						instanceof BigDecimal){
					lTrfAmount = (BigDecimal)pFieldData.
							get(PT_Constants.TXN_TRANSFER_AMOUNT);
				}
		   }
			if(pFieldData.get(PT_Constants.TXN_DEBIT_AMOUNT) != null){
				if(pFieldData.get(PT_Constants.TXN_DEBIT_AMOUNT)
						instanceof String){
					lDebitAmount = new BigDecimal((String)pFieldData.
						get(PT_Constants.TXN_DEBIT_AMOUNT));
				}else if(pFieldData.get(PT_Constants.TXN_DEBIT_AMOUNT)
						instanceof BigDecimal){
					lDebitAmount = (BigDecimal)pFieldData.
							get(PT_Constants.TXN_DEBIT_AMOUNT);
				}
		   }
			// The instructed amount is kept only as a string. Below, it serves just as a presence
			// flag when deciding which computed amounts to publish.
			if(pFieldData.get(PT_Constants.FED_INSTRUCTED_AMOUNT) != null){
				if(pFieldData.get(PT_Constants.FED_INSTRUCTED_AMOUNT)
						instanceof String){
					lInstrAmmount = (String)pFieldData
					.get(PT_Constants.FED_INSTRUCTED_AMOUNT);
				}else if(pFieldData.get(PT_Constants.FED_INSTRUCTED_AMOUNT)
						instanceof BigDecimal){
					lInstrAmmount = ((BigDecimal)pFieldData.
							get(PT_Constants.FED_INSTRUCTED_AMOUNT)).toString();
				}
			  }
			lDebitCurrency = (String) pFieldData.get(PT_Constants.TXN_DEBIT_CCY);
			lTrfCurrency = (String) pFieldData.get
					(PT_Constants.TXN_TRANSFER_CCY);
			lAcctNo = (String) pFieldData.get(PT_Constants.TXN_DEBIT_ACCOUNT);
			lAccCurrency = (String) pFieldData.get(PT_Constants.TXN_ACCOUNT_CCY);
			lInstrCurrency = (String) pFieldData.get(PT_Constants.FED_ISO_CURR);

			// Condition to check if Transfer currency is null,then default
			// to USD
			if (lTrfCurrency == null) {
				// Written into pFieldData as well, so the value object built later from that map
				// can see the default. The local lTrfCurrency stays null.
				lCcyDetails.put(PT_Constants.TXN_TRANSFER_CCY,
						"USD");
				pFieldData.put(PT_Constants.TXN_TRANSFER_CCY,
						"USD");
			}
			// Setting Account Currency to Debit Currency,if Debit Currency is null
			if (lDebitCurrency == null && lAccCurrency != null) {
				lDebitCurrency = lAccCurrency;
				lCcyDetails.put(PT_Constants.TXN_DEBIT_CCY, lDebitCurrency);
				pFieldData.put(PT_Constants.TXN_DEBIT_CCY, lDebitCurrency);
			}
			// Setting Debit Currency to Account Currency,if Account Currency is
			// null
			if (lAccCurrency == null && lDebitCurrency != null) {
				lAccCurrency = lDebitCurrency;
				lCcyDetails.put(PT_Constants.TXN_ACCOUNT_CCY, lAccCurrency);
			}
			// Derive Debit and Account Currency,if Debit and Account Currency
			// both are null
			if (lDebitCurrency == null && lAccCurrency == null) {
				// When neither currency is known, both come from the cached account record. If no
				// record is found, both entries are stored as null.
				lPrimaryKeyAcc.put(PT_Constants.ACC_ACCT_NO, lAcctNo);
				lAccDetails = PT_BPSCacheAccessor.mAccessGetRecordByKey(
						PT_Constants.ACCOUNT, lPrimaryKeyAcc, null);
				if (lAccDetails != null) {
				lCcy = (String)
						lAccDetails.get(PT_Constants.ACC_CURRENCY);
				}
				lCcyDetails.put(PT_Constants.TXN_DEBIT_CCY, lCcy);
				lCcyDetails.put(PT_Constants.TXN_ACCOUNT_CCY,
						lCcy);
				pFieldData.put(PT_Constants.TXN_DEBIT_CCY, lCcy);
			}
			// A missing branch is taken from the account record. The record already fetched for
			// the currencies is reused so the cache is read only once.
			if ((String) pFieldData.get(PT_Constants.TXN_BRANCH_CODE) == null) {
				if (lAccDetails != null) {
					lAcctBranch = (String)
							lAccDetails.get(PT_Constants.ACC_BRANCH);
				} else {
					lPrimaryKeyAcc.put(PT_Constants.ACC_ACCT_NO, lAcctNo);
					lAccDetails = PT_BPSCacheAccessor.mAccessGetRecordByKey(
							PT_Constants.ACCOUNT, lPrimaryKeyAcc, null);
					if (lAccDetails != null) {
					lAcctBranch = (String)
					lAccDetails.get(PT_Constants.ACC_BRANCH);
				}
			}
				 pFieldData.put(PT_Constants.TXN_BRANCH_CODE, lAcctBranch);
		 }
          // Must run after the defaults above, because the value object is built from pFieldData
          // including the values just written into it.
          lExRateVO = mSetExRateDTOObject(pFieldData);

		   lExRateVO = (PT_ExchangeRateVO)
		 mGenerateExRateDetails(lExRateVO);
	     // On a rate-service error, the error code and description are recorded and FXCURRFAIL is
	     // returned before anything is added to mGeneratedFieldData, so the currency defaults are
	     // not published either.
	     if (lExRateVO.getErrorCode() != null) {
			 lResultExRate = PT_Constants.FXCURRFAIL;
			 if (mSTPExtServiceErrCodes == null) {
				 mSTPExtServiceErrCodes = new HashMap<String, String>();
			}
			 lErrorCode = lExRateVO.getErrorCode();
			 lErrorDesc = lExRateVO.getErrorDesc();
			 mSTPExtServiceErrCodes.put(lErrorCode, lErrorDesc);
			return lResultExRate;
		}
		if (mGeneratedFieldData == null) {
			mGeneratedFieldData = new HashMap<String, Object>();
		}
		if (!lCcyDetails.isEmpty()) {
			// Only currency values actually defaulted above are published, so an input that
			// already had every currency adds nothing here.
			mGeneratedFieldData.putAll(lCcyDetails);
		}
		// Set the computed debit amount, if only the transfer amount was given
		if (lDebitAmount == null &&
				lTrfAmount != null) {
			lDebitAmtStr = lExRateVO.getDebitAmount().toString();
			if (lDebitAmtStr != null) {
				mGeneratedFieldData.put(PT_Constants.TXN_DEBIT_AMOUNT,
						 new BigDecimal(lDebitAmtStr));
			}
		}
		// Set the computed transfer amount, if only the debit amount was given
		if (lDebitAmount != null &&
				lTrfAmount == null) {
			lTrfAmtStr = lExRateVO.getTransferAmount().toString();
          if (lTrfAmtStr != null) {
				mGeneratedFieldData.put(PT_Constants.TXN_TRANSFER_AMOUNT,
						 new BigDecimal(lTrfAmtStr));
		  }
	  }
	 // When only the instructed amount was given, both computed amounts are published, and each is
	 // skipped if the computation left it null.
	 if (lInstrAmmount != null && lDebitAmount == null &&
				lTrfAmount == null) {
		 if (lExRateVO.getDebitAmount() != null) {
			 mGeneratedFieldData.put(PT_Constants.TXN_DEBIT_AMOUNT,
					 lExRateVO.getDebitAmount());
		 }
		 if (lExRateVO.getTransferAmount() != null) {
			 mGeneratedFieldData.put(PT_Constants.TXN_TRANSFER_AMOUNT,
					 lExRateVO.getTransferAmount());
		 }
		}
		// Set instruct rate
	      lInstRateStr = lExRateVO.getInstComputeRate();
	 // The instructed-leg rate and the transfer-to-debit rate are stored under separate keys, each
	 // only when that leg produced a rate.
	 if (lInstRateStr != null) {
			mGeneratedFieldData.put(
					PT_Constants.FED_EXCHG_RATE,
					new BigDecimal(lInstRateStr));
		}
		// Set exchange rate
		lRateStr = lExRateVO.getComputeRate();
		if (lRateStr != null) {
			mGeneratedFieldData.put(
					PT_Constants.TXN_EXCHG_RATE,
					 new BigDecimal(lRateStr));
		 }
		if (isDebugEnabled) {
		mPtLog.debug ("Enriched Data in mGenerateTransferDetails" +	mGeneratedFieldData);
		}
		} catch (Exception pEx) {
		mPtLog.error("Exception:" + pEx);
		// Any failure while enriching the data turns the whole result into FXCURRFAIL.
		lResultExRate = PT_Constants.FXCURRFAIL;
		}
		return lResultExRate;

	}
	
		/**
		 * This method checks if the transferamount/debitamount
		 * is the same currency of instructcurrency then instruct amount is assigned
		 * to transfer amount/debitamount by setting rate as 1
		 *
		 * @param pExchangeRate - exchange rate details
		 * @param pInstrFlag - instruct flag
		 * @return PT_ExchangeRateVO
		 * 
		 */
		protected PT_ExchangeRateVO mCheckAndSetExRate (
				PT_ExchangeRateVO pExchangeRate, String pInstrFlag) {
			String lInstrCcy = pExchangeRate.getInstructCurrency();
			String lTrfCcy = pExchangeRate.getTransferCurrency();
			String lDebitCcy = pExchangeRate.getDebitCurrency();
			String lDebitAmt = pExchangeRate.getDebitAmount() == null ? null : pExchangeRate.getDebitAmount().toString();
			String lTrfAmt = pExchangeRate.getTransferAmount() == null ? null : pExchangeRate.getTransferAmount().toString();
			String lInstrAmt = pExchangeRate.getInstructAmount() == null ? null : pExchangeRate.getInstructAmount().toString();
			// The flag selects the leg. With "true" and transfer currency equal to instructed
			// currency, transfer amount = instructed amount at the EXRATEONE rate. With "false"
			// and transfer currency equal to debit currency, debit amount = transfer amount at the
			// EXRATEONE rate. Example: transfer and debit both USD with 250 transferred gives a
			// debit amount of 250.
			if (lInstrCcy != null &&
					lTrfCcy != null &&
						lTrfCcy.equals (lInstrCcy) && pInstrFlag != null &&
							pInstrFlag.equals("true")){
				mPtLog.debug("Transfer amount in mCheckAndSetExRate" + lTrfAmt);
				mPtLog.debug("Instruct amount in mCheckAndSetExRate" + lInstrAmt);
				pExchangeRate.setTransferAmount(new BigDecimal (lInstrAmt));
				pExchangeRate.setInstComputeRate(PT_Constants.EXRATEONE);
				mPtLog.debug("inside mCheckAndSetExRate"+pExchangeRate.toString());
				return pExchangeRate;
			}else if (lDebitCcy != null && lTrfCcy != null &&
					pExchangeRate.getTransferCurrency().equals
						(pExchangeRate.getDebitCurrency()) && 
							pInstrFlag != null && pInstrFlag.equals("false")){
				mPtLog.debug ("Trf amount in mCheckAndSetExRate" + lTrfAmt);
				pExchangeRate.setDebitAmount(new BigDecimal (lTrfAmt));
				pExchangeRate.setComputeRate(PT_Constants.EXRATEONE);
				mPtLog.debug("inside mCheckAndSetExRate"+pExchangeRate.toString());
				return pExchangeRate;
			}
			// When neither case applies, the object is returned untouched, and the caller then
			// uses the rate service if the currencies differ.
			return pExchangeRate;
		}
		
		/**
		 * This method will create an image file which contains the output message of
		 * Fedwire Out message.
		 *
		 * @param pMsg - Fedwire Out message
		 * @param pFieldData  the field data
		 */
		@Override
		protected void mGenerateImage(String pMsg,Map<String, Object> pFieldData) {
			try {
				// Every call writes to the same fixed file path. Holding the class lock until the
				// upload call returns keeps another call from overwriting the file before it is
				// sent.
				synchronized (PT_FedwireOut_DataGenerator.class) {
				String lFilepath = PT_Constants.FILEPATH_FED_IMG;
				// FileWriter with a single argument replaces any earlier content, so the file
				// holds only the current message.
				BufferedWriter out = new BufferedWriter(new FileWriter(lFilepath));
				int doctypeId = Integer.parseInt(PT_Constants.DOCTYPE_ID_FEDOUT);
				out.write(pMsg);
				out.close();
				APIIntegratorFactory lFactoryObj = null;
		        APIIntegratorInterface lImageIntegrator = null;
		        lFactoryObj = new APIIntegratorFactory();
		        Object lImagingObj = null;
		        // The imaging integrator receives the file path plus work item, queue, product,
		        // document type and a fixed document name. The work item, queue and product
		        // entries are cast directly from the field map to BigDecimal, Integer and Integer.
		        lImageIntegrator = lFactoryObj.getAPI("IMAGING_API");
		        HashMap lImagingIInput = new HashMap();
		        lImagingIInput.put("WORKITEMID", (BigDecimal)pFieldData.get(PT_Constants.WORKITEMID));
		        lImagingIInput.put("Event","UPLOAD_ATTACH");
		        lImagingIInput.put("QUEUEID", (Integer)pFieldData.get(PT_Constants.QUEUE_ID));
		        lImagingIInput.put("FILEPATH",lFilepath);
		        lImagingIInput.put("DOCTYPEID",doctypeId);
		        lImagingIInput.put("DOCNAME","FEDOUT.txt");
		        lImagingIInput.put("USERNAME",PT_Constants.SYSTEM_USER_ID);
		        lImagingIInput.put("ACTION","SEND");
		        lImagingIInput.put("PRODUCTID", (Integer)pFieldData.get(PT_Constants.PRODUCT_ID));
		        lImagingObj = lImageIntegrator.getAPIResult(lImagingIInput);
				}
			} catch (IOException e) {
				mPtLog.fatal("IOException in mGenerateImage ",e);
			}catch (Exception e) {
				mPtLog.fatal("Exception in mGenerateImag ",e);
			}
		}
		
		@Override
		public Object mGenerateRouteDetails(Map<String, Object> pFieldData)
				throws PT_InsufficientInputException {
			// Route details need no computation for this message type, and success is reported for
			// every input.
			return "SUCCESS";
		}
		
		/**
		 * This method generates FED identifiers
		 *
		 * @param pFieldData the field data
		 */
		public void mGeneratePaymentIdentifiers (Map<String, Object> pFieldData) {
			String lBusinessFunction = null;
			Map<String,List<String>> lPaymentTypeMap = null;
			List<String> lPaymentTypeText = null;
			List<String> lPaymentTypeVal = null;
			String lPaymentType = null;
			String lSubTypeEncoded = "00";
			String lFedMsg = null;
			String lPayTypeEncoded = null;
			String lSubType = null;
			String lIMAD = null;
			String lSenderABA = null;
			Date lValueDate = null;
			String lSenderSuppliedInfo = null;
		   try {
			lBusinessFunction = (String) pFieldData.get(
					PT_Constants.FED_BUSINE_FUNC);
			if (lBusinessFunction != null) {
				// The same parallel text and value lists as in mGeneratePayTypeOnBusFun. The
				// payment type's position in the text list selects its encoded value.
				lPaymentTypeMap = PT_TrxUtil_DS.mGetPaymentType(lBusinessFunction);
				lPaymentTypeText = lPaymentTypeMap.get("PAY_TYPE_TEXT");
				lPaymentTypeVal = lPaymentTypeMap.get("PAY_TYPE_VAL");
				lPaymentType = (String)pFieldData.get(PT_Constants.FED_PAYMENT_TYP);
				// Example: if the payment type is the third text entry and the third value is
				// "10", with business function "ABC", the encoded type is "10" and the message
				// becomes "ABC-1000".
				if (lPaymentType != null && lPaymentTypeText != null &&
						!lPaymentTypeText.isEmpty() && lPaymentTypeText.contains
								(lPaymentType) && lPaymentTypeVal != null && !lPaymentTypeVal.isEmpty()){
					lPayTypeEncoded = lPaymentTypeVal.get(
							lPaymentTypeText.indexOf(lPaymentType));
				}
				if (lPayTypeEncoded != null) {
					lFedMsg = lBusinessFunction + "-" + lPayTypeEncoded +
							lSubTypeEncoded;
				}
			}
			if (mGeneratedFieldData == null) {
				mGeneratedFieldData = new HashMap<String,Object>();
			}
			if (lPayTypeEncoded != null) {
				mGeneratedFieldData.put(PT_Constants.FED_PAYMENT_TYP,
						lPayTypeEncoded);
			}
			if (lFedMsg != null) {
				mGeneratedFieldData.put("PE_COM_DF_FED_MESSAGE",
						lFedMsg);
			}
			// Default the subtype code to 00
			lSubType = (String) pFieldData.get(
					"PE_EFT_DF_FED_SUBTYP_CD_DDOWN");
			// The entry is written whenever the input is not already "00", so the effective
			// subtype is always "00".
			if (lSubType == null || lSubType.equals("") || !lSubType.equals("00")) {
				mGeneratedFieldData.put("PE_EFT_DF_FED_SUBTYP_CD_DDOWN", lSubTypeEncoded);
			}
			// Generate IMAD
			lIMAD = (String) pFieldData.get(PT_Constants.FED_IMAD);
			// An IMAD is generated only when none was supplied and the sender ABA is a BigDecimal,
			// and its string form becomes the IMAD source code.
			if ((lIMAD == null || lIMAD.equals("")) && pFieldData.get(
				PT_Constants.FED_SENDER_ABA) != null && pFieldData.get(
					PT_Constants.FED_SENDER_ABA) instanceof BigDecimal) {
				lSenderABA = ((BigDecimal)pFieldData.get(PT_Constants.FED_SENDER_ABA)).toString();
				lValueDate = (Date) pFieldData.get(PT_Constants.TXN_VALUE_DATE);
				lIMAD = mGenerateIMAD(lSenderABA,lValueDate);
				mGeneratedFieldData.put(PT_Constants.FED_IMAD,lIMAD);
			}
			// Generate Sender Supplied Information
			 lSenderSuppliedInfo = (String) pFieldData.get(PT_Constants.FED_SNDR_SUPP_INFO);
			// Sender supplied information is generated only when missing. A null result from the
			// generator is still stored under its key.
			if (lSenderSuppliedInfo == null || lSenderSuppliedInfo.equals("")) {
				lSenderSuppliedInfo = mGenerateSenderSuppliedInfo();
				mGeneratedFieldData.put(PT_Constants.FED_SNDR_SUPP_INFO,lSenderSuppliedInfo);
			}
			mPtLog.debug("mGeneratedFieldData in mGeneratePaymentIdentifiers " + mGeneratedFieldData);
		}catch (Exception e) {
			mPtLog.error("Exception in mGenerateImag ",e);
		}
			
		}
	}
