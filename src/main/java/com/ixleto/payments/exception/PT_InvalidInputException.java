package com.ixleto.payments.exception;

/**
 * This exception is w.r.t any invalid input attribute satisfying 
 * which the business logic is about to get executed. PT_Application has to explicitly
 * throw this application. 
 */
public class PT_InvalidInputException extends PT_Exception
{
	/**
	 * Fixed so serialized instances stay compatible while this class's fields are unchanged.
	 */
	private static final long serialVersionUID = -2017032406378449741L;

	/**
	 * Default constructor.
	 */
	public PT_InvalidInputException() {
		super();
	}

	public PT_InvalidInputException(Throwable throwable) {
		super(throwable);
	}

	/**
	 * The description is passed unchanged to PT_Exception.
	 */
	public PT_InvalidInputException(String pErrDesc) {
		super(pErrDesc);
	}
}
