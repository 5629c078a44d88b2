/*
 * Chooses a data validator from a manual-entry flag or an int product id, building a new instance
 * on each call and falling back to a general validator when nothing matches.
 */
package com.ixleto.payments.service;

import com.ixleto.payments.a2a.service.PT_A2A_DataValidator;
import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.fedwire.service.PT_FedwireOut_DataValidator;
import com.ixleto.payments.stp.service.PT_STP_DataValidator;
import com.ixleto.payments.swift.service.PT_SwiftCustTrfOut_DataValidator;

public class PT_DataValidatorFactory {

	
	/**
	 * Only "false" yields the STP validator; "true", null or anything else yields
	 * PT_DataValidator.
	 */
	public static PT_DataValidator mCreateDataValidator(String pManualTrxFlag) {

		if ("true".equals(pManualTrxFlag)) {
			return new PT_DataValidator();
		} else if ("false".equals(pManualTrxFlag)) {
			return new PT_STP_DataValidator();
		}
		return new PT_DataValidator();
	}

	
	/**
	 * Unlisted product ids fall back to the plain STP validator.
	 */
	public static PT_STP_DataValidator mCreateDataValidatorSTP(int pProdId) {

		if (pProdId == PT_Constants.PRODUCT_ID_A2A) {
			return new PT_A2A_DataValidator();
		}else if (pProdId == PT_Constants.PRODUCT_ID_SWIFT_CUST) {
			return new PT_SwiftCustTrfOut_DataValidator();
		}else if (pProdId == PT_Constants.PRODUCT_ID_FED_CUST) {
			return new PT_FedwireOut_DataValidator();	
		} else {
			return new PT_STP_DataValidator();
		}
	}

}
