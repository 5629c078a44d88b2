/*
 * Entry point for processing an outward NACH direct-debit work item. doProcessing gets the
 * PT_NACHODD_ProcImpl instance from PT_STP_Singletone and hands the work item to doProcessingImpl,
 * which sets and saves its route flags.
 */
package com.ixleto.payments.nach.odd.service;

import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.stp.service.PT_STP_Singletone;
import com.ixleto.workflow.entity.WorkitemObject;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Map;

public class PT_NACHODD_Processor {

	// Declare Logger Instance
	private static PT_Logger mPtLog = PT_Logger
			.getInstance(PT_NACHODD_Processor.class.getName());

	/// declare static variables for workitem
	public static BigDecimal mWorkId;
	public static int mProdId;
	public static int mQueueId;
	public static String mProcessName;
	public static String mOperation;
	public static String mEntityLabel;
	public static int mEntityId;
	public static String mSourceCode;
	public static String mBranchCode;
	public static String mCountryCode;
	public static Timestamp mBusinessDate;
	public static String mProdLabel;
	public static Map<String,Object> mFieldData;

	static{
		mPtLog.debug("inside Static Method of  PT_DD_Processor....");
	}

	/**
	 * Synchronized on this wrapper, and exceptions from doProcessingImpl pass straight to the
	 * caller.
	 */
	public synchronized void doProcessing(WorkitemObject pWorkObj)throws Exception {
		PT_NACHODD_ProcImpl lObject = PT_STP_Singletone.getNachOddProcInstance();
		lObject.doProcessingImpl(pWorkObj);

	}
}
