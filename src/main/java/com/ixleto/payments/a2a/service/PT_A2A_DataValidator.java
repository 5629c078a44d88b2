/*
 * Validates A2A transfer data by adding transfer-specific mandatory-field checks to the inherited
 * STP checks and accepting network rules unconditionally. Each missing item sets the result to the
 * insufficient-data constant and records a code in the inherited error-code map, so one call can
 * add several codes.
 */
package com.ixleto.payments.a2a.service;

import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.stp.service.PT_STP_DataValidator;

import java.math.BigDecimal;
import java.util.Map;

public class PT_A2A_DataValidator extends PT_STP_DataValidator {
	
	private static PT_Logger mPtLog = PT_Logger.getInstance(PT_A2A_DataValidator.class.getName());
	private static boolean isDebugEnabled = mPtLog.isDebugEnabled();

	@Override
	public String mCheckBlankMandData(Map<String, Object> pFieldData)throws Exception {
		BigDecimal lTrfAmt = null, lDebitAmt = null;
		String lTrfAmtStr = null, lDebitAmtStr = null, lResult = null;
		//check for mandatory fields
		lResult = super.mCheckBlankMandData(pFieldData);
		String lTrfTo = (String) pFieldData.get(PT_Constants.ATA_TRNF_TO);
		String lTrfCcy = (String) pFieldData.get(PT_Constants.TXN_TRANSFER_CCY);
		// Amounts may arrive as String or BigDecimal; any other type, or an absent key, leaves the
		// string null and counts as missing.
		if(pFieldData.get(PT_Constants.TXN_TRANSFER_AMOUNT) instanceof String){
			lTrfAmtStr = (String)pFieldData.get(PT_Constants.TXN_TRANSFER_AMOUNT);
		}
		else if(pFieldData.get(PT_Constants.TXN_TRANSFER_AMOUNT) instanceof BigDecimal){
			lTrfAmt = (BigDecimal)pFieldData.get(PT_Constants.TXN_TRANSFER_AMOUNT);
			if(lTrfAmt!=null){
				lTrfAmtStr = lTrfAmt.toString();
			}
		}
		if(pFieldData.get(PT_Constants.TXN_DEBIT_AMOUNT) instanceof String){
			lDebitAmtStr = (String)pFieldData.get(PT_Constants.TXN_DEBIT_AMOUNT);
		}
		else if(pFieldData.get(PT_Constants.TXN_DEBIT_AMOUNT) instanceof BigDecimal){
			lDebitAmt = (BigDecimal)pFieldData.get(PT_Constants.TXN_DEBIT_AMOUNT);
			if(lDebitAmt!=null){
				lDebitAmtStr = lDebitAmt.toString();
			}
		}
		
		String lSelfActNo = null, lBeneId = null, lPayeeName = null, lBeneCustId=null, lBeneAcctNo=null;
		if(lTrfCcy == null){
			lResult = PT_Constants.INSUFFDATA;
			mSTPErrorCodes.put(PT_Constants.ER_BMIC_0002_001, null);
		}
		// Only one of the two amounts is required; e.g. a debit amount of 100.00 with no transfer
		// amount passes.
		if(lTrfAmtStr == null && lDebitAmtStr == null){
			lResult = PT_Constants.INSUFFDATA;
			mSTPErrorCodes.put(PT_Constants.ER_BMIC_0002_002, null);
		}
		// Self transfers need the beneficiary account number; a null or unrecognised transfer-to
		// value skips beneficiary checks entirely.
		if(lTrfTo!=null && lTrfTo.equals(PT_Constants.TRF_TO_SELF)){
			lSelfActNo = (String) pFieldData.get(PT_Constants.TXN_BENE_ACC_NUM);
			if(lSelfActNo == null ){
				lResult = PT_Constants.INSUFFDATA;
				mSTPErrorCodes.put(PT_Constants.ER_BMIC_0005_001, null);
			}
		}else if(lTrfTo!=null && lTrfTo.equals(PT_Constants.TRF_TO_THIRD)){
			lBeneId = (String) pFieldData.get(PT_Constants.TXN_BENE_ID);
			lPayeeName = (String) pFieldData.get(PT_Constants.TXN_PAYEE_NAME);
			lBeneCustId = (String) pFieldData.get(PT_Constants.ATA_CRD_CUST_ID);
			lBeneAcctNo = (String) pFieldData.get(PT_Constants.TXN_BENE_ACC_NUM);
			// Any one of the four beneficiary identifiers is enough for a third-party transfer.
			if(lBeneId == null && lPayeeName == null  && lBeneCustId == null && lBeneAcctNo ==null){
				lResult = PT_Constants.INSUFFDATA;
				mSTPErrorCodes.put(PT_Constants.ER_BMIC_0003_002, null);
			}
		}
		if(isDebugEnabled){
			mPtLog.debug("Result in mCheckBlankMandData A2A"+lResult);
		}
		return lResult;
	}
	
	@Override
	public String mValidateNetworkRules(Map<String, Object> pFieldData) throws Exception {
		return "SUCCESS";
	}

}
