package com.ixleto.payments.exception;

/**
 * This exception is w.r.t any insufficient input attribute satisfying 
 * which the business logic is about to get executed. PT_Application has to explicitly
 * throw this application. 
 */
public class PT_InsufficientInputException extends PT_Exception
{
	/**
	 * Fixed so serialized instances stay compatible while this class's fields are unchanged.
	 */
	private static final long serialVersionUID = -4787489236124151216L;

	/**
	 * Default constructor.
	 */
	public PT_InsufficientInputException() {
		super();
	}

	public PT_InsufficientInputException(Throwable throwable) {
		super(throwable);
	}

	/**
	 * The description is passed unchanged to the PT_Exception constructor.
	 */
	public PT_InsufficientInputException(String pErrDesc) {
		super(pErrDesc);
	}
}
