package com.ixleto.payments.exception;

/**
 * This exception will be thrown if no dedupe field is present for the Customer.
 * PT_Application has to explicitly throw this application. 
 */
public class PT_NoDedupeFieldException extends PT_Exception
{
	/**
	 * Fixed so serialized instances stay compatible while this class's fields are unchanged.
	 */
	private static final long serialVersionUID = 4485421719670404761L;

	/**
	 * Default constructor.
	 */
	public PT_NoDedupeFieldException() {
		super();
	}

	public PT_NoDedupeFieldException(Throwable throwable) {
		super(throwable);
	}

	/**
	 * The description goes unchanged to PT_Exception.
	 */
	public PT_NoDedupeFieldException(String pErrDesc) {
		super(pErrDesc);
	}
}
