package com.ixleto.payments.nach.odd.service;

import com.ixleto.iwapp.IwConnectionManager;
import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.nach.mms.service.PT_NACHMMS_DataValidator;
import com.ixleto.workflow.entity.WorkitemObject;

import java.math.BigDecimal;
import java.sql.Connection;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;

/**
 * Sets the mandate activation routing parameters of a transaction based on
 * its start date.
 */

public class PT_NACHODD_PostProcesor
{
	private static PT_Logger mPtLog = PT_Logger.getInstance(PT_NACHODD_PostProcesor.class.getName());
	/**
	 * The connection is an instance field. Because postProcessing is synchronized, calls on one
	 * object never overwrite it while another call is using it.
	 */
	Connection lConn = null;

	private static boolean isDebugEnabled = mPtLog.isDebugEnabled();

	/**
	 * This map will contain the values to send back to swich to make the
	 * decision for proper transaction routing
	 */
	public Hashtable mRoutingParameters = null;

	static
	{
		mPtLog.debug("inside Static Method of  mPreProcessing oh NACH Debit Mandate....");
	}

	/**
	 * postProcessing method marks the mandate active when its start date is
	 * not in the future, and stores the routing parameters.
	 * 
	 * @param pWorkObj
	 *            WorkitemObject , This is the workitem object of the current
	 *            transaction.
	 */
	public synchronized void postProcessing(WorkitemObject pWorkObj)
	{
		mPtLog.fatal("inside postProcessing NACH Mandate....");
		Map txnDetails = null;
		BigDecimal lworkitemId = null;
		PT_NACHMMS_DataValidator lMndDataValObj = null;
		Date lStartDate = null;
		Date lCurrDate = null;
		int dateResult = -2;

		try
		{
			// A null connection is only logged. It is still handed to getTxnDetails and
			// updateTransaction below.
			lConn = IwConnectionManager.getConnection();
			if (lConn != null)
			{
				mPtLog.debug("Connection Object ::: " + lConn);
			}
			else
			{
				mPtLog.debug("Unable to get connection , Conection Object ::: " + lConn);

			}
			lMndDataValObj = new PT_NACHMMS_DataValidator();

			// Extracting the workitem id from WorkitemObject
			lworkitemId = pWorkObj.getWId();
			int lProductId = pWorkObj.getItemTypeId();
			int lQueueId = pWorkObj.getQueueId();
			mPtLog.debug("lProductId:" + lProductId + " lworkitemId:" + lworkitemId + " lQueueId:" + lQueueId);

			txnDetails = lMndDataValObj.getTxnDetails(lworkitemId, lConn);
			mPtLog.debug("txnDetails:" + txnDetails);
			lStartDate = (Date) txnDetails.get(PT_Constants.START_DATE);
			lCurrDate = new Date();
			mPtLog.debug("lStartDate:" + lStartDate + " lCurrDate:" + lCurrDate);
			// A null start date leaves dateResult at -2, so neither branch below runs and
			// updateTransaction receives an empty map.
			if (lStartDate != null)
			{
				dateResult = checkFutureDateTxn(lStartDate, lCurrDate);
			}

			mRoutingParameters = new Hashtable();

			// Date.compareTo gives -1, 0 or 1, and the current time includes the time of day. For
			// example, a start of 09:00 today checked at 14:30 gives -1, so the mandate is ACTIVE.
			// A start tomorrow gives 1, which sets only the activation-date flag to FALSE_FLAG and
			// leaves the status unset.
			if (dateResult == 0 || dateResult == -1)
			{
				mRoutingParameters.put(PT_Constants.DFD_PE_DD_MND_PARAM_ACT_DATE, "T");
				mRoutingParameters.put(PT_Constants.DFD_PE_DD_MND_STATUS, "ACTIVE");
			}
			else if (dateResult > 0)
			{
				mRoutingParameters.put(PT_Constants.DFD_PE_DD_MND_PARAM_ACT_DATE, PT_Constants.FALSE_FLAG);
			}

			lMndDataValObj.updateTransaction(pWorkObj, mRoutingParameters, lConn);
		}
		catch (Exception e)
		{
			mPtLog.fatal("Exception in postProcessingValidation method", e);
			// lworkitemId is still null if the failure happens before getWId.
			throw new RuntimeException("Mandate post processing failed for workitem " + lworkitemId, e);
		}
		finally
		{
			try
			{
				// A failure while closing is only logged, so it never replaces an exception thrown
				// from the try block.
				if (lConn != null)
				{
					lConn.close();
				}
			}
			catch (Exception e)
			{
				mPtLog.fatal("Exception in preProcessingValidation method finally block", e);
			}
		}
	}

	/**
	 * Returns -2 if the comparison throws, for example when pReqDate is null. The caller treats -2
	 * as neither active nor future.
	 */
	private int checkFutureDateTxn(Date pStartDate, Date pReqDate)
	{
		mPtLog.debug("inside checkFutureDateTxn NACH Mandate....");
		int dateCmp = -2;
		try
		{
			dateCmp = pStartDate.compareTo(pReqDate);
			mPtLog.debug("dateCmp checkFutureDateTxn:" + dateCmp);
		}
		catch (Exception ex)
		{
			mPtLog.fatal("Exception in  checkFutureDateTxn method", ex);
		}
		return dateCmp;
	}

}
