package com.ixleto.payments.common.util;

import java.util.HashMap;

/**
 * Abstract Factory class to get the concrete Factory 
 */
public abstract class PT_PaymentAbstractFactory {
	
	/**
	 * To get File Validation Util object
	 * @param pDataMap HashMap Lookup data map
	 * @return PT_FileValidationUtility Utility Interface
	 */
    public abstract PT_FileValidationUtility getFileObject(HashMap pDataMap);
}
