/*
 * Remote business interface that clients get from PT_ServicesHome.create(). Each method matches a
 * public method of PT_ServicesBean by name, parameter types and return type, and each can fail
 * with RemoteException.
 */
package com.ixleto.payments.service.ejb;

import java.rmi.RemoteException;
import java.util.HashMap;

import javax.ejb.EJBObject;

public interface PT_ServicesBeanObject extends EJBObject {
	HashMap<String, Object> createTransaction(HashMap<String, Object> mapIn) throws RemoteException;

	HashMap<String, Object> authorizeIssuedCheque(HashMap<String, Object> mapInput) throws RemoteException;

	HashMap<String, Object> ppCheckDecision(HashMap<String, Object> mapInput) throws RemoteException;

	HashMap<String, Object> ppMarkVoid(HashMap<String, Object> mapInput) throws RemoteException;

	/**
	 * The scheduler entry points take no input and return nothing, so their effect is seen only
	 * through side effects.
	 */
	void eodScheduler() throws RemoteException;

	void bodScheduler() throws RemoteException;

	HashMap<String, Object> authorizeFile(HashMap<String, Object> mapInput) throws RemoteException;

	/**
	 * These two use raw HashMap types, so callers get no compile-time check on keys or values.
	 */
	HashMap handleOnlineFileUploadRequest(String requestId, HashMap inputHashMap) throws RemoteException;

	HashMap getAdviceDetails(String pTxn_Ref_No) throws RemoteException;

	public HashMap<String, Object> ptDetails(HashMap<String,Object> mapInput) throws RemoteException;
	
	public String getGreeting(String sName) throws RemoteException;

}
