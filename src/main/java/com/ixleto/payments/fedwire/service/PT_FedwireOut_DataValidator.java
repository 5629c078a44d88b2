/*
 * Applies the parent's blank-mandatory check, then overrides its result with INSUFFDATA when the
 * instructed currency/amount pair is incomplete and neither a transfer nor a debit amount is
 * present. In that case it records one error code in the inherited mSTPErrorCodes map.
 */
package com.ixleto.payments.fedwire.service;

import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.stp.service.PT_STP_DataValidator;

import java.math.BigDecimal;
import java.util.Map;

public class PT_FedwireOut_DataValidator extends PT_STP_DataValidator {

	
	@Override
	public String mCheckBlankMandData(Map<String, Object> pFieldData) throws Exception {

		String lResult = null;
		boolean lIntenalResult = true;
		// The parent's verdict is the default return value and is replaced, not merged, only by
		// the INSUFFDATA branch below.
		lResult = super.mCheckBlankMandData(pFieldData);

		BigDecimal lTrfAmt = null;
		BigDecimal lDebitAmt = null;
		BigDecimal lInstrAmt = null;

		if (pFieldData.get(PT_Constants.TXN_TRANSFER_AMOUNT) != null
				&& pFieldData.get(PT_Constants.TXN_TRANSFER_AMOUNT) instanceof String) {
			// A non-numeric string makes the BigDecimal constructor throw NumberFormatException
			// out of the method; a value of any other type counts as absent.
			lTrfAmt = new BigDecimal((String) pFieldData.get(PT_Constants.TXN_TRANSFER_AMOUNT));
		}

		if (pFieldData.get(PT_Constants.TXN_DEBIT_AMOUNT) != null
				&& pFieldData.get(PT_Constants.TXN_DEBIT_AMOUNT) instanceof String) {
			lDebitAmt = new BigDecimal((String) pFieldData.get(PT_Constants.TXN_DEBIT_AMOUNT));
		}


		// Unlike the other two amounts, this one is accepted only as an existing BigDecimal, never
		// parsed from text.
		if (pFieldData.get(PT_Constants.FED_INSTRUCTED_AMOUNT) != null && pFieldData.get(PT_Constants.FED_INSTRUCTED_AMOUNT) instanceof BigDecimal) {
			lInstrAmt = (BigDecimal)pFieldData.get(PT_Constants.FED_INSTRUCTED_AMOUNT);
		}

		String lInstrCcy = (String)pFieldData.get(PT_Constants.FED_ISO_CURR);


		// both must be populated
		if ((lInstrCcy == null) || (lInstrAmt == null)) {
			lIntenalResult = false;
		}
		

		// A transfer or debit amount alone is enough to pass; for example, a missing currency with
		// transfer amount "100.00" keeps the parent result.
		if ((!lIntenalResult) && lTrfAmt == null
				&& lDebitAmt == null ) {
			lResult = PT_Constants.INSUFFDATA;
			
			// now get the respective error
			if ( lInstrCcy == null && lInstrAmt == null) {
				mSTPErrorCodes.put(PT_Constants.ER_BMIC_0002_003, null);
			} else if (lInstrCcy == null && lInstrAmt != null) {
				mSTPErrorCodes.put(PT_Constants.ER_BMIC_0002_004, null);
			} else if (lInstrAmt == null && lInstrCcy != null) {
				mSTPErrorCodes.put(PT_Constants.ER_BMIC_0002_005, null);
			}
		}


		
		return lResult;
	}
}
