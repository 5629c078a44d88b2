package com.ixleto.payments.common.util;

/**
 * Producer class to Return the Factory Class based on the stage of file processing
 */
public class PT_PaymentFactoryProducer {
	
	/**
	 * @param stage String File processing stage
	 * @return Abstract File Factory, or null for an unknown stage
	 */
	public static PT_PaymentAbstractFactory getFactory(String stage){

		// Comparison ignores case. Any stage other than FILE returns null, and a null stage throws
		// NullPointerException.
		if(stage.equalsIgnoreCase("FILE")){
			return new PT_FileAbstractFactory();
		} 

		return null;
	}
}
