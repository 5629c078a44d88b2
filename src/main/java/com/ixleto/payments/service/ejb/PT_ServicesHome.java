/*
 * Home interface whose create() gives clients a remote PT_ServicesBeanObject.
 */
package com.ixleto.payments.service.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface PT_ServicesHome extends EJBHome {
	PT_ServicesBeanObject create() throws CreateException, RemoteException;
}
