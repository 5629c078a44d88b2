/*
 * Session bean for the payment services. Most business methods create a fresh PT_ServicesImpl on
 * each call and return the result of its same-named method, so no service state survives between
 * calls. createTransaction differs: it calls bookTransfer, and when the result carries an
 * ERROR_CODE other than "0" it rolls back through the stored session context and then logs the
 * error map. setSessionContext must have run before createTransaction so that the rollback gets a
 * context.
 */
package com.ixleto.payments.service.ejb;

import com.ixleto.payments.service.PT_ServicesImpl;

import java.rmi.RemoteException;
import java.util.HashMap;

import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

public class PT_ServicesBean implements SessionBean {

	/**
	 * Set by the container through setSessionContext and read only by createTransaction, which
	 * passes it to the rollback call.
	 */
	private SessionContext objSessionContext;
	public void ejbCreate() {
	}
	public void ejbActivate() {
	}
	public void ejbPassivate() {
	}
	public void ejbRemove() {
	}

	public void setSessionContext(SessionContext sessionContext) throws EJBException, RemoteException {
		objSessionContext = sessionContext;
	}
	public HashMap<String, Object> createTransaction(HashMap<String, Object> mapInput) throws RemoteException {
		PT_ServicesImpl objPT_ServicesDS = new PT_ServicesImpl();
		HashMap hmMap = objPT_ServicesDS.bookTransfer(mapInput);
		try {
			// A missing ERROR_CODE counts as success. Only a present value other than "0"
			// (compared ignoring case) starts the rollback: "0" returns the map untouched, while
			// any other string rolls back first and then logs.
			if (hmMap.get("ERROR_CODE") != null) {
				String sError_code = (String) hmMap.get("ERROR_CODE");
				if (!"0".equalsIgnoreCase(sError_code)) {
					objPT_ServicesDS.ptServiceEjbRollback(objSessionContext);
					objPT_ServicesDS.initiateInterfaceLogingForError(hmMap);
				}
			}
		} catch (Exception e) {
			// Failures in the check, the rollback or the logging are only printed, so the caller
			// still receives hmMap. A non-String ERROR_CODE, for example, fails the cast and ends
			// up here.
			e.printStackTrace();
		}
		return hmMap;
	}

	public HashMap<String, Object> authorizeIssuedCheque(HashMap<String, Object> mapInput) throws RemoteException {
		return new PT_ServicesImpl().authorizeIssuedCheque(mapInput);
	}

	public HashMap<String, Object> ppCheckDecision(HashMap<String, Object> mapInput) throws RemoteException {
		return new PT_ServicesImpl().ppCheckDecision(mapInput);
	}

	public HashMap<String, Object> ppMarkVoid(HashMap<String, Object> mapInput) throws RemoteException {
		return new PT_ServicesImpl().ppMarkVoid(mapInput);
	}

	public void eodScheduler() throws RemoteException {
		new PT_ServicesImpl().eodScheduler();
	}

	public void bodScheduler() throws RemoteException {
		new PT_ServicesImpl().bodScheduler();
	}

	public HashMap<String, Object> authorizeFile(HashMap<String, Object> mapInput) throws RemoteException {
		return new PT_ServicesImpl().authorizeFile(mapInput);

	}
	public HashMap handleOnlineFileUploadRequest(String requestId, HashMap inputHashMap) throws RemoteException {
		return new PT_ServicesImpl().handleOnlineFileUploadRequest(requestId, inputHashMap);
	}

	public HashMap getAdviceDetails(String pTxn_Ref_No) throws RemoteException {
		return new PT_ServicesImpl().getAdviceDetails(pTxn_Ref_No);
	}
	public HashMap<String, Object> ptDetails(HashMap<String, Object> mapInput) throws RemoteException {
		return new PT_ServicesImpl().ptDetails(mapInput);
	}

	/**
	 * Returns a fixed prefix joined to the name without using PT_ServicesImpl. A null name gives
	 * the text "null" after the prefix.
	 */
	public String getGreeting(String sName) throws RemoteException {
		return "HEllo " + sName;
	}
	
	
}
