/*
 * Entry point for ODD advice generation: doAdviceGeneration passes the workitem to the
 * PT_NACHODD_AdviceGenImpl held by PT_STP_Singletone, which generates the letter and updates the
 * routing.
 */
package com.ixleto.payments.nach.odd.service;

import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.stp.service.PT_STP_Singletone;
import com.ixleto.workflow.entity.WorkitemObject;

public class PT_NACHODD_AdviceGenerator
{
	private static PT_Logger mPtLog = PT_Logger.getInstance(PT_NACHODD_AdviceGenerator.class.getName());

	public synchronized void doAdviceGeneration(WorkitemObject pWorkObj) throws Exception
	{
		mPtLog.debug("inside Static Method of  PT_DD_MessageGen....");
		PT_NACHODD_AdviceGenImpl lObject = PT_STP_Singletone.getNachOddAdviceGenInstance();
		lObject.doAdviceGeneration(pWorkObj);

	}

}
