package com.ixleto.payments.exception;

/**
 * This exception will be thrown if there is no workitem object exist in PO.
 * It's not recommended to throw exception from business class. This extension
 * is specially made for data layer.
 */
public class PT_NoWorkitemObjFoundException extends PT_Exception
{
	/**
	 * Fixed so serialized instances stay compatible while this class's fields are unchanged.
	 */
	private static final long serialVersionUID = 8195258243426579313L;

	/**
	 * Default constructor.
	 */
	public PT_NoWorkitemObjFoundException() {
		super();
	}

	public PT_NoWorkitemObjFoundException(Throwable throwable) {
		super(throwable);
	}

	/**
	 * The description is passed unchanged to the PT_Exception constructor.
	 */
	public PT_NoWorkitemObjFoundException(String pErrDesc) {
		super(pErrDesc);
	}
}
