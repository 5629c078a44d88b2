/*
 * Chooses a file validation utility from the interface id in the data map, matching
 * case-insensitively. MT101 or PAIN001 gives the payment sender implementation, and CMO103 gives
 * the cash management implementation. A null map, a missing id or any other id returns null, so
 * callers must handle null.
 */
package com.ixleto.payments.common.util;

import com.ixleto.payments.common.PT_Constants;

import java.util.HashMap;

public class PT_FileAbstractFactory extends PT_PaymentAbstractFactory {

	private static PT_Logger mPtLog = PT_Logger.getInstance(PT_FileAbstractFactory.class.getName());
	
	@Override
	public PT_FileValidationUtility getFileObject(HashMap lDataMap) {
		mPtLog.debug("PT_FileValidationUtility**=" + lDataMap);
		PT_FileValidationUtility lFileValidationUtility = null;
		if (lDataMap == null) {
			return null;
		} else if (PT_Constants.INTERFACE_ID_MT101.equalsIgnoreCase((String) lDataMap.get(PT_Constants.DFD_PE_COM_INTERFACE_ID))
				|| PT_Constants.INTERFACE_ID_PAIN001.equalsIgnoreCase((String) lDataMap.get(PT_Constants.DFD_PE_COM_INTERFACE_ID)))  {
			lFileValidationUtility = new PT_PaymentSenderUtilityImpl();
		} else if (PT_Constants.INTERFACE_ID_CMO103.equalsIgnoreCase((String) lDataMap.get(PT_Constants.DFD_PE_COM_INTERFACE_ID))) {
			lFileValidationUtility = new PT_CashManagementUtilityImpl();
		}
		return lFileValidationUtility;
	}

	
}
