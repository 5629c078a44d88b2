/*
 * Marks a workitem's transaction for accounting posting. doAccountingGenImpl opens a connection
 * and hands it to updateRouteData. updateRouteData sets the accounting-post and NPCI-response
 * route parameters to the true route value and saves them through
 * PT_NACHMMS_DataValidator.updateTransaction. The connection is closed in the finally block
 * whether or not the update succeeds.
 */
package com.ixleto.payments.nach.odd.service;

import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.util.PT_DatabaseUtil;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.exception.PT_NoWorkitemObjFoundException;
import com.ixleto.payments.nach.mms.service.PT_NACHMMS_DataValidator;
import com.ixleto.workflow.entity.WorkitemObject;

import java.sql.Connection;
import java.util.HashMap;

public class PT_NACHODD_AccountGenImpl
{
	private static PT_Logger mPtLog = PT_Logger.getInstance(PT_NACHODD_AccountingGenerator.class.getName());

	public synchronized void doAccountingGenImpl(WorkitemObject pWorkObj) throws PT_NoWorkitemObjFoundException, Exception
	{
		mPtLog.debug("HashMap Inside mAccountingGeneration..." + pWorkObj);
		Connection lConn = null;
		try
		{
			lConn = PT_DatabaseUtil.mGetConnection();
			updateRouteData(pWorkObj, lConn);

		}

		catch (Exception e)
		{
			mPtLog.fatal("Exception in accountingService", e);
			throw e;
		}

		finally
		{
			PT_DatabaseUtil.mCloseResources(lConn);
		}

	}

	private void updateRouteData(WorkitemObject pWorkItemObj, Connection pCon)
	{
		HashMap mRouteParamMap = null;
		PT_NACHMMS_DataValidator lPT_Mandate_DataValidatorObj = null;

		try
		{
			mRouteParamMap = new HashMap();
			lPT_Mandate_DataValidatorObj = new PT_NACHMMS_DataValidator();

			mRouteParamMap.put(PT_Constants.DFD_PE_COM_PARAM_ACC_POST, PT_Constants.ROUTE_VALUE_TRUE);
			mRouteParamMap.put(PT_Constants.DFD_PE_COM_PARAM_NPCI_RESP, PT_Constants.ROUTE_VALUE_TRUE);
			lPT_Mandate_DataValidatorObj.updateTransaction(pWorkItemObj, mRouteParamMap, pCon);
		}

		catch (Exception e)
		{
			mPtLog.fatal("Exception in updateRouteData", e);
			// Wrapping in an unchecked exception lets this method declare no checked exceptions,
			// and the caller's catch of Exception still receives it, logs it a second time and
			// rethrows it.
			throw new RuntimeException(e);
		}
	}

}
