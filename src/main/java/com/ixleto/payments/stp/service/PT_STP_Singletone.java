/*
 * Hands out one shared, lazily created instance of each of nine STP, NACH ODD and RTGS ICT
 * processing services, held in static fields. Each getter locks on the Class object of the service
 * it builds, checks its field, constructs the service only when the field is still null, and
 * returns that same object to every later caller. The getters share no common lock, so different
 * services can be created in parallel, while two threads asking for the same service wait on each
 * other.
 */
package com.ixleto.payments.stp.service;

import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.nach.odd.service.PT_NACHODD_AccountGenImpl;
import com.ixleto.payments.nach.odd.service.PT_NACHODD_AdviceGenImpl;
import com.ixleto.payments.nach.odd.service.PT_NACHODD_MessageGenImpl;
import com.ixleto.payments.nach.odd.service.PT_NACHODD_PreProcImpl;
import com.ixleto.payments.nach.odd.service.PT_NACHODD_ProcImpl;
import com.ixleto.payments.rtgs.ict.service.PT_RTGSICT_PreProcImpl;
import com.ixleto.payments.stp.outgoing.PT_STP_AwaitFundCheckImpl;
import com.ixleto.payments.stp.outgoing.PT_STP_PreProcImpl;
import com.ixleto.payments.stp.outgoing.PT_STP_ProcImpl;

public class PT_STP_Singletone {
	
	/**
	 * Each holder starts null and is filled at most once, by its matching getter; nothing in this
	 * class resets it.
	 */
	private static  PT_STP_PreProcImpl lPreprocObject = null;
	private static PT_STP_ProcImpl lProcObject= null;
	private static PT_STP_AwaitFundCheckImpl lFundCheckObj=null;
	private static PT_NACHODD_PreProcImpl lPtPreprocObject= null;
	private static PT_NACHODD_ProcImpl lPtProcObject= null;
	private static PT_NACHODD_AccountGenImpl lPtOddAccGenObj=null;
	private static PT_NACHODD_MessageGenImpl lPtOddMsgGenObj=null;
	private static PT_NACHODD_AdviceGenImpl lPtAdviceGenObj=null;
	private static PT_RTGSICT_PreProcImpl    lICTProcObject=null;
	
	
	/**
	 * Protected, so only this package and subclasses can construct it; all members are static, so
	 * an instance carries no state of its own.
	 */
	protected PT_STP_Singletone(){
		
	}
	
	private static PT_Logger mPtLog=PT_Logger.getInstance(PT_STP_Singletone.class.getName());
	
	public static PT_NACHODD_PreProcImpl getNachOddPreprocInstance(){
		
		// The monitor is the service's Class object, the same one used by that service's static
		// synchronized methods and by any other code that synchronizes on the class literal.
		synchronized (PT_NACHODD_PreProcImpl.class) {
			
			if(lPtPreprocObject==null)
			{
				// Logged only on first creation, because the null check is made inside the lock.
				mPtLog.debug("Inside lPtPreprocObject");
				lPtPreprocObject = new PT_NACHODD_PreProcImpl();
			}
		}
		return lPtPreprocObject;
	}
	
	public static PT_NACHODD_AccountGenImpl getNachOddAccGenInstance(){
		
		synchronized (PT_NACHODD_AccountGenImpl.class) {
			
			if(lPtOddAccGenObj==null)
			{
				lPtOddAccGenObj = new PT_NACHODD_AccountGenImpl();
			}
		}
		return lPtOddAccGenObj;
	}
	
	public static PT_NACHODD_MessageGenImpl getNachOddMsgGenInstance(){
		
		synchronized (PT_NACHODD_MessageGenImpl.class) {
			
			if(lPtOddMsgGenObj==null)
			{
				lPtOddMsgGenObj = new PT_NACHODD_MessageGenImpl();
			}
		}
		return lPtOddMsgGenObj;
	}
	
	public static PT_NACHODD_AdviceGenImpl getNachOddAdviceGenInstance(){
		
		synchronized (PT_NACHODD_AdviceGenImpl.class) {
			
			if(lPtAdviceGenObj==null)
			{
				lPtAdviceGenObj = new PT_NACHODD_AdviceGenImpl();
			}
		}
		return lPtAdviceGenObj;
	}

	public static PT_NACHODD_ProcImpl getNachOddProcInstance(){
		
		synchronized (PT_NACHODD_ProcImpl.class) {
			
			if(lPtProcObject==null)
			{
				lPtProcObject = new PT_NACHODD_ProcImpl();
			}
		}
		return lPtProcObject;
	}
	
	
	
	public static PT_STP_PreProcImpl getPreprocInstance(){
		
		synchronized (PT_STP_PreProcImpl.class) {
			
			if(lPreprocObject==null)
			{
				lPreprocObject = new PT_STP_PreProcImpl();
			}
		}
		return lPreprocObject;
	}
	
	public static PT_STP_ProcImpl getProcInstance(){
		
		synchronized (PT_STP_ProcImpl.class) {
			
			if(lProcObject==null)
			{
				lProcObject = new PT_STP_ProcImpl();
			}
		}
		return lProcObject;
	}

	
	public static PT_STP_AwaitFundCheckImpl getFundCheckInstance(){
		
		synchronized (PT_STP_AwaitFundCheckImpl.class) {
			
			if(lFundCheckObj==null)
			{
				lFundCheckObj = new PT_STP_AwaitFundCheckImpl();
			}
		}
		return lFundCheckObj;
	}
	
	/**
	 * Same create-once pattern, guarding the RTGS ICT preprocessor instance.
	 */
	public static PT_RTGSICT_PreProcImpl getICTProcInstance(){
		
		synchronized (PT_RTGSICT_PreProcImpl.class) {
			
			if(lICTProcObject==null)
			{
				lICTProcObject = new PT_RTGSICT_PreProcImpl();
			}
		}
		return lICTProcObject;
	}

}
