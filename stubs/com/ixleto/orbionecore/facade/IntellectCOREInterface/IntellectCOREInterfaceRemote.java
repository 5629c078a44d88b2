/* Stand-in for the platform's com.ixleto.orbionecore.facade.IntellectCOREInterface.IntellectCOREInterfaceRemote: the core banking
   system's remote interface; statusUpdate hands it a payment's acknowledgement (key=value pairs, each ended by "~*"). */
package com.ixleto.orbionecore.facade.IntellectCOREInterface;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface IntellectCOREInterfaceRemote extends EJBObject
{
    String statusUpdate(String pAcknowledgement) throws RemoteException;
}
