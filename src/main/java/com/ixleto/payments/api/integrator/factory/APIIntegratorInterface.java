/*
 * Declares the single call through which every factory-built integrator takes input and returns a
 * result.
 */
package com.ixleto.payments.api.integrator.factory;

public abstract interface APIIntegratorInterface {
	public abstract Object getAPIResult(Object pInput);
}
