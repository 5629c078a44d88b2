/*
 * Generates an advice letter for an ODD workitem and records the routing outcome.
 * doAdviceGeneration opens a connection and has PT_BPSAPIAccessor build the letter identified by
 * PT_Constants.ODD_LETTER_ID for the workitem id. It then saves route parameters through
 * PT_NACHMMS_DataValidator.updateTransaction on the same connection. Exceptions are logged and
 * rethrown, and the connection is closed in the finally block.
 */
package com.ixleto.payments.nach.odd.service;

import com.ixleto.payments.api.PT_BPSAPIAccessor;
import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.util.PT_DatabaseUtil;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.nach.mms.service.PT_NACHMMS_DataValidator;
import com.ixleto.workflow.entity.WorkitemObject;
import com.ixleto.workflow.lg.store.LG_Service;

import java.io.File;
import java.math.BigDecimal;
import java.sql.Connection;
import java.util.HashMap;

public class PT_NACHODD_AdviceGenImpl
{
	private static PT_Logger mPtLog = PT_Logger.getInstance(PT_NACHODD_AdviceGenImpl.class.getName());

	public synchronized void doAdviceGeneration(WorkitemObject pWorkObj) throws Exception
	{
		mPtLog.debug("===== Inside doAdviceGeneration in PT_NACHODD_AdviceGenImpl =====");
		int lLetterid = PT_Constants.ODD_LETTER_ID;
		int lProductid = pWorkObj.getItemTypeId();
		mPtLog.debug("ProductId  in mAdviceGeneration ::: " + lProductid);

		Connection lConn = null;
		HashMap lAdditionalDetailsMap = null;
		LG_Service lLG_ServiceObj = null;
		PT_BPSAPIAccessor lBPSAPIAccessorobj = null;

		File lFileObj = null;
		HashMap mRouteParamValuesMap = null;
		PT_NACHMMS_DataValidator lPTMandate_DataValidator = null;

		try
		{

			lPTMandate_DataValidator = new PT_NACHMMS_DataValidator();
			mRouteParamValuesMap = new HashMap();
			lAdditionalDetailsMap = new HashMap();
			lBPSAPIAccessorobj = new PT_BPSAPIAccessor();

			BigDecimal lWrkItemId = pWorkObj.getWId();

			lConn = PT_DatabaseUtil.mGetConnection();

			// Both the File and the LG_Service arguments are still null at this point, and the
			// returned File, possibly null, replaces lFileObj and decides the routing below.
			lFileObj = lBPSAPIAccessorobj.callGenerateLetter(lFileObj, lLG_ServiceObj, lConn, lLetterid, lWrkItemId, lAdditionalDetailsMap);

			mPtLog.debug(" ** Letter Generated Succesfully ** ");
			if (lFileObj == null || lFileObj.equals(""))
			{
				//if Error in generating pdf it will route to prepro excp Queue.  
				mRouteParamValuesMap.put(PT_Constants.DFD_PE_COM_PARAM_PREPROC_EXCP, PT_Constants.ROUTE_VALUE_TRUE);
				mRouteParamValuesMap.put(PT_Constants.DFD_PE_COM_PARAM_MSG_GEN_CHK, PT_Constants.ROUTE_VALUE_FALSE);
			}

			// When a file was produced the route map is still empty, so the transaction is updated
			// with no route changes; when the file is null the map carries the pre-processing
			// exception flag as true and the message-generation check as false.
			lPTMandate_DataValidator.updateTransaction(pWorkObj, mRouteParamValuesMap, lConn);

		}

		catch (Exception e)
		{
			mPtLog.fatal("Exception in PT_LG_APIAccessor ", e);
			throw e;
		}

		finally
		{
			PT_DatabaseUtil.mCloseResources(lConn);
		}

	}
}
