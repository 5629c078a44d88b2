/*
 * Extends the base mandatory-field check with rules for outgoing SWIFT customer transfers. Each
 * failing rule sets the result to INSUFFDATA and records its error code in the inherited
 * mSTPErrorCodes map. Several codes can be recorded in one call. Amounts may arrive either as
 * String or as BigDecimal.
 */
package com.ixleto.payments.swift.service;

import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.stp.service.PT_STP_DataValidator;

import java.math.BigDecimal;
import java.util.Map;

public class PT_SwiftCustTrfOut_DataValidator extends PT_STP_DataValidator{

	private static PT_Logger mPtLog = PT_Logger.getInstance(PT_SwiftCustTrfOut_DataValidator.class.getName());
	private static boolean isDebugEnabled = mPtLog.isDebugEnabled();

	@Override
	public String mCheckBlankMandData(Map<String, Object> pFieldData)throws Exception{
		String lResult = null;
		// The base result is returned unchanged unless one of the rules below fails, in which case
		// INSUFFDATA replaces it.
		lResult = super.mCheckBlankMandData(pFieldData);
		String lBeneId = null;
		String lPayeeName = null;
		String lBeneBIC = null;
		String lBEI = null;
		String lBeneName = null;
		String lBeneBuliding = null;
		String lBeneStreet = null;
		String lBeneArea = null;
		String lBeneCity = null;
		String lBeneState = null;
		String lBeneCountry = null;
		String lBeneZipCode = null;
		String lBeneAddress = "";
		String lTrfCcy = null;
		BigDecimal lTrfAmt = null;
		BigDecimal lDebitAmt = null;
		BigDecimal lZipBigDec = null;
		lTrfCcy = (String)pFieldData.get(PT_Constants.TXN_TRANSFER_CCY);		
		// A String amount is parsed with the BigDecimal constructor, so malformed text throws
		// NumberFormatException out of this method, and any other type leaves the amount null.
		if(pFieldData.get(PT_Constants.TXN_TRANSFER_AMOUNT)!= null){
			if(pFieldData.get(PT_Constants.TXN_TRANSFER_AMOUNT) instanceof String)
				lTrfAmt = new BigDecimal((String)pFieldData.get(PT_Constants.TXN_TRANSFER_AMOUNT));
			else if(pFieldData.get(PT_Constants.TXN_TRANSFER_AMOUNT) instanceof BigDecimal)
				lTrfAmt = (BigDecimal)pFieldData.get(PT_Constants.TXN_TRANSFER_AMOUNT);
		}
		if(pFieldData.get(PT_Constants.TXN_DEBIT_AMOUNT)!= null){
			if(pFieldData.get(PT_Constants.TXN_DEBIT_AMOUNT) instanceof String)
				lDebitAmt = new BigDecimal((String)pFieldData.get(PT_Constants.TXN_DEBIT_AMOUNT));
			else if(pFieldData.get(PT_Constants.TXN_DEBIT_AMOUNT) instanceof BigDecimal)
				lDebitAmt = (BigDecimal)pFieldData.get(PT_Constants.TXN_DEBIT_AMOUNT);
		}
		
		lBeneId =(String)pFieldData.get(PT_Constants.TXN_BENE_IDT);	
		lPayeeName =(String)pFieldData.get(PT_Constants.TXN_PAYEE_NAME);
		lBeneBIC =(String)pFieldData.get(PT_Constants.TXN_BIC);
		lBEI =(String)pFieldData.get(PT_Constants.TXN_BEIT);
		lBeneName =(String)pFieldData.get(PT_Constants.TXN_BENE_NAME);
		lBeneBuliding =(String)pFieldData.get(PT_Constants.TXN_BUILDING);
		lBeneStreet =(String)pFieldData.get(PT_Constants.TXN_STREET);
		lBeneArea =(String)pFieldData.get(PT_Constants.TXN_AREA);
		lBeneCity =(String)pFieldData.get(PT_Constants.TXN_CITY);
		lBeneState =(String)pFieldData.get(PT_Constants.TXN_STATE);
		lBeneCountry =(String)pFieldData.get(PT_Constants.TXN_COUNTRY);
		// The zip code must be stored as a BigDecimal, and any other non-null type throws
		// ClassCastException.
		lZipBigDec =(BigDecimal)pFieldData.get(PT_Constants.TXN_ZIP_CODE);
		if(lZipBigDec != null)
			lBeneZipCode = lZipBigDec.toString();
		if (lTrfCcy == null){						
			lResult = PT_Constants.INSUFFDATA;
			// The map is used as a set of raised error codes, so the value is always null.
			mSTPErrorCodes.put(PT_Constants.ER_BMIC_0002_001, null);
		}
		// Either the transfer amount or the debit amount is enough, and the check fails only when
		// both are missing.
		if((lTrfAmt == null) && (lDebitAmt == null)){						
			lResult = PT_Constants.INSUFFDATA;
			mSTPErrorCodes.put(PT_Constants.ER_BMIC_0002_002, null);
		}
		// lBeneAddress acts only as a flag: "" means at least one address part is present, and
		// null means none is.
		if((lBeneBuliding == null) && (lBeneStreet == null) && (lBeneArea == null) && (lBeneCity == null) && (lBeneState == null) && (lBeneCountry == null) && (lBeneZipCode == null)){
			lBeneAddress = null;
		}			
		// The beneficiary counts as identified by an id, a payee name, a BEI, or a name together
		// with any address part. For example, a name plus a city passes, but a name alone raises
		// ER_BMIC_0003_001.
		if((lBeneId == null) && (lPayeeName == null) && ((lBeneName == null) || (lBeneAddress == null)) && (lBEI == null)){	
			lResult = PT_Constants.INSUFFDATA;
			mSTPErrorCodes.put(PT_Constants.ER_BMIC_0003_001, null);
		}			
		// The beneficiary BIC is required on its own, whatever other fields are present.
		if(lBeneBIC == null){
			lResult = PT_Constants.INSUFFDATA;
			mSTPErrorCodes.put(PT_Constants.ER_BMIC_0004_001, null);
		}
		if(isDebugEnabled)
			mPtLog.debug("Result in mCheckBlankMandData Swift"+lResult);
		return lResult;
	}

}
