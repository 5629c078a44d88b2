/*
 * Entry point for ODD accounting generation: doAccountingGen fetches the PT_NACHODD_AccountGenImpl
 * held by PT_STP_Singletone and delegates the workitem to it, so the real work and its exceptions
 * come from that implementation.
 */
package com.ixleto.payments.nach.odd.service;

import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.exception.PT_NoWorkitemObjFoundException;
import com.ixleto.payments.stp.service.PT_STP_Singletone;
import com.ixleto.workflow.entity.WorkitemObject;

public class PT_NACHODD_AccountingGenerator
{
	private static PT_Logger mPtLog = PT_Logger.getInstance(PT_NACHODD_AccountingGenerator.class.getName());

	public synchronized void doAccountingGen(WorkitemObject pWorkObj) throws PT_NoWorkitemObjFoundException, Exception
	{
		mPtLog.debug("inside Static Method of  doAccountingGen....");
		PT_NACHODD_AccountGenImpl lObject = PT_STP_Singletone.getNachOddAccGenInstance();
		lObject.doAccountingGenImpl(pWorkObj);
	}
}
