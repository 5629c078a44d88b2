/*
 * Passes each workitem unchanged to mProcessing on the PT_STP_ProcImpl returned by
 * PT_STP_Singletone.getProcInstance(), and any exception from it reaches the caller.
 */
package com.ixleto.payments.stp.outgoing;

import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.exception.PT_NoWorkitemObjFoundException;
import com.ixleto.payments.stp.service.PT_STP_Singletone;
import com.ixleto.workflow.entity.WorkitemObject;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Map;

/**
 * Hands workitem processing to the shared PT_STP_ProcImpl instance
 *
 */
public class PT_STP_Processor {
    private static PT_Logger mPtLog = PT_Logger.getInstance(PT_STP_Processor.class.getName());
    private static boolean isDebugEnabled = mPtLog.isDebugEnabled();
    public static Map<String, String> mProdFieldCols;
    public static BigDecimal mWorkId;
    public static int mProdId;
    public static int mEntityId;
    public static String mSourceCode;
    public static String mBranchCode;
    public static String mCountryCode;
    public static Timestamp mBusinessDate;
    public static String mProdLabel;
    public static int mQueueId;
    public static Map<String, Object> mFieldData;

    /**
     * Processes the transaction for posting.
     *
     * @param pWorkObj
     *            is Workitem Obj
     * @throws PT_NoWorkitemObjFoundException
     * @throws Exception
     */
    public void mProcessing(WorkitemObject pWorkObj) throws PT_NoWorkitemObjFoundException, Exception {

        // The instance is fetched on every call, and its mProcessing is synchronized on that
        // object, so calls get through one at a time only when they receive the same instance.
        PT_STP_ProcImpl lObject = PT_STP_Singletone.getProcInstance();
        lObject.mProcessing(pWorkObj);

    }

  
   
}
