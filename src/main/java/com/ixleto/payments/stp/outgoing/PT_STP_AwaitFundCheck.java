/*
 * Entry point for the awaiting-fund-check step: it logs, fetches a PT_STP_AwaitFundCheckImpl from
 * PT_STP_Singletone and hands the workitem to it, letting any exception from that call reach the
 * caller.
 */
package com.ixleto.payments.stp.outgoing;

import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.exception.PT_NoWorkitemObjFoundException;
import com.ixleto.payments.stp.service.PT_STP_Singletone;
import com.ixleto.workflow.entity.WorkitemObject;

/**
 * 
 * This class Perform Send Txn processing for Awaiting Fund Check Queue.
 *  
  * 
 */
public class PT_STP_AwaitFundCheck
{
   private static PT_Logger mPtLog = PT_Logger.getInstance(PT_STP_Processor.class.getName());

   
   public void mAwaitingFundCheck(WorkitemObject pWorkObj)throws PT_NoWorkitemObjFoundException,Exception
   {
	   mPtLog.debug("Inside mAwaitingFundCheck");
	   PT_STP_AwaitFundCheckImpl lObject = PT_STP_Singletone.getFundCheckInstance();
	   lObject.mAwaitingFundCheck(pWorkObj);
   }
// end of class
}
