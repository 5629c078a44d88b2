/*
 * Fetches a reference number for the given map by calling getRefNo on a new PT_ServicesImpl.
 */
package com.ixleto.payments.service;

import com.ixleto.payments.common.util.PT_Logger;

import java.util.HashMap;

public class PT_Client {
	
	private static PT_Logger mPtLog = PT_Logger.getInstance(PT_Client.class.getName());
	
	
	public String getReferenceNumber(HashMap pUmrnMap)throws Exception{
		PT_ServicesImpl lObjPtServ=null;
		String lRefNo = null;		
		
		try{
			
			mPtLog.debug("Map From IPSH For RefNo....."+pUmrnMap);
			lObjPtServ = new PT_ServicesImpl();
			lRefNo = lObjPtServ.getRefNo(pUmrnMap);
			
		}catch(Exception e){
			mPtLog.fatal("Exception in getReferenceNumber.... ",e);
		}
		
		return lRefNo;
	}

}
