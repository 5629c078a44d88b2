/* Stand-in for the platform's com.ixleto.orbionecore.facade.IntellectCOREInterface.IntellectCOREInterfaceHome: the EJB 2 home of the
   core banking system's interface (JNDI name IntellectCOREInterfaceBean); IntellectCOREInterfaceBean.home() is the stand-in's one. */
package com.ixleto.orbionecore.facade.IntellectCOREInterface;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface IntellectCOREInterfaceHome extends EJBHome
{
    IntellectCOREInterfaceRemote create() throws CreateException, RemoteException;
}
