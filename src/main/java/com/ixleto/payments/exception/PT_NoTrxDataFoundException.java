package com.ixleto.payments.exception;

/**
 * This exception is primarily nothing but a persistence exception. It will be
 * thrown whenever there is an exception occurs during persistence operation. 
 * PT_Application has to explicitly throw this application. 
 */

public class PT_NoTrxDataFoundException extends PT_Exception
{
	/**
	 * Fixed so serialized instances stay compatible while this class's fields are unchanged.
	 */
	private static final long serialVersionUID = -8380910689259110972L;

	/**
	 * Default constructor.
	 */
	public PT_NoTrxDataFoundException() {
		super();
	}

	public PT_NoTrxDataFoundException(Throwable throwable) {
		super(throwable);
	}

	/**
	 * The description is handed unchanged to the PT_Exception constructor.
	 */
	public PT_NoTrxDataFoundException(String pErrDesc) {
		super(pErrDesc);
	}
}
