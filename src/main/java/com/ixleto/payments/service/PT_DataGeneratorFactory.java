/*
 * Chooses which data generator handles a transaction, either from a manual-entry flag or from a
 * product id given as an int or a string. Each method builds a new instance on every call. When
 * nothing matches, each falls back to a general generator, so none returns null.
 */
package com.ixleto.payments.service;

import com.ixleto.payments.a2a.service.PT_A2A_DataGenerator;
import com.ixleto.payments.chaps.service.PT_CHAPSOut_DataGenerator;
import com.ixleto.payments.chips.service.PT_CHIPSOut_DataGenerator;
import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.fedwire.service.PT_FedwireOut_DataGenerator;
import com.ixleto.payments.stp.service.PT_STP_DataGenerator;
import com.ixleto.payments.swift.service.PT_SwiftBankTrf_DataGenerator;
import com.ixleto.payments.swift.service.PT_SwiftCustTrfOut_DataGenerator;
import com.ixleto.payments.swift.service.PT_SwiftReqCust_DataGenerator;

public class PT_DataGeneratorFactory {

	
	/**
	 * The literal-first equals tolerates null: "true", null or any unrecognised value gives
	 * PT_DataGenerator, and only "false" gives the STP generator.
	 */
	public static PT_DataGenerator mCreateDataGenerator(String pManualTrxFlag) {

		if ("true".equals(pManualTrxFlag)) {
			return new PT_DataGenerator();
		} else if ("false".equals(pManualTrxFlag)) {
			return new PT_STP_DataGenerator();
		}
		return new PT_DataGenerator();
	}

	
	/**
	 * Branches are checked top to bottom and the first match wins. Id 4060 shares the CHAPS
	 * generator with PRODUCT_ID_CHAPS_OUT, and any unlisted id yields the plain STP generator.
	 */
	public static PT_STP_DataGenerator mCreateDataGeneratorSTP(int pProdId) {
		if (pProdId == PT_Constants.PRODUCT_ID_SWIFT_CUST) {
			return new PT_SwiftCustTrfOut_DataGenerator();
		} else if (pProdId == PT_Constants.PRODUCT_ID_A2A) {
			return new PT_A2A_DataGenerator();		
		} else if (pProdId == PT_Constants.PRODUCT_ID_FED_CUST) {
			return new PT_FedwireOut_DataGenerator();	
			
		} else if (pProdId == 362) {
			return new PT_SwiftBankTrf_DataGenerator();
		} else if (pProdId == PT_Constants.PRODUCT_ID_CHIPS_FT) {
			return new PT_CHIPSOut_DataGenerator();		
		} else if (pProdId == PT_Constants.PRODUCT_ID_CHAPS_OUT) {
			return new PT_CHAPSOut_DataGenerator();
		} else if (pProdId == 4060) {
			return new PT_CHAPSOut_DataGenerator();	
		}else if (pProdId == 662) {
			return new PT_SwiftReqCust_DataGenerator();		
		}  else {
			return new PT_STP_DataGenerator();
		}
	}

	
	/**
	 * Compares the string forms of the product ids; a null id skips every branch and yields
	 * PT_DataGenerator.
	 */
	public static PT_DataGenerator mCreateDataGeneratorProd(String pProdId) {
		if (pProdId != null &&  pProdId.equals(PT_Constants.PRODUCT_ID_SWIFT_CUST_ER)) {
			return new PT_SwiftCustTrfOut_DataGenerator();
		} else if (pProdId != null &&  pProdId.equals(PT_Constants.PRODUCT_ID_A2A_ER)) {
			return new PT_A2A_DataGenerator();
		} else if (pProdId != null &&  pProdId.equals(PT_Constants.PRODUCT_ID_FED_CUST_ER)) {
			return new PT_FedwireOut_DataGenerator();
		}
		 return new PT_DataGenerator();
	}
}
