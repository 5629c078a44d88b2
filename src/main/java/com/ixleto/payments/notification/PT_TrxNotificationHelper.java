package com.ixleto.payments.notification;

import com.ixleto.payments.api.PT_BPSAPIAccessor;
import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.PT_Query;
import com.ixleto.payments.common.util.PT_DatabaseUtil;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.workflow.entity.WorkitemObject;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;

/**
 * The Class PT_TrxNotificationHelper. This class is used for setting
 * notification count.
 */
public class PT_TrxNotificationHelper
{

	/** The m pt log. */
	private static PT_Logger mPtLog = PT_Logger
			.getInstance(PT_TrxNotificationHelper.class.getName());

	/** The m is debug enabled. */
	private boolean mIsDebugEnabled = mPtLog.isDebugEnabled();

	/**
	 * This method is used for reverse transition for phase1 parent transaction.
	 *
	 * @param pParentWorkObj
	 *            the p parent work obj
	 * @param pWorkObj
	 *            the p work obj
	 */
	public synchronized void mNotifyParentTransaction(
			WorkitemObject pParentWorkObj, WorkitemObject pWorkObj)
	{
		mPtLog.debug("inside mNotifyParentTransaction...");
		String lNotiFlag = null;
		String lBatchId = null;
		Map<String, Map<String, Object>> lCompleteData = null;
		Map<String, Object> lParentTrxData = null;
		Map<String, Object> lParentFieldData = null;
		Map<String, Object> lTrxnFieldData = null;
		Map<String, Object> lTrxData = null;
		Map<String, Object> lTrxDataToUpdate = null;
		BigDecimal lPSRCount = new BigDecimal(PT_Constants.ZERO);
		BigDecimal lNotifyCount = new BigDecimal(PT_Constants.ZERO);
		try
		{
			lTrxDataToUpdate = new HashMap<>();
			// Increment the reverse counter of the parent, then route the
			// parent once both counts returned by getRecords are equal.
			updateRevNotfnCntr(pParentWorkObj.getWId());
			boolean lRetValue = getRecords(pParentWorkObj);
			if (lRetValue)
			{
				lTrxDataToUpdate.put(PT_Constants.DFD_PE_COM_REVERS_TOT_COUNT,
						Integer.parseInt(PT_Constants.ZERO));
				lTrxDataToUpdate.put(PT_Constants.DFD_PE_COM_PARAM_AUTH, PT_Constants.CHECKBOXVALSTAT);
				PT_BPSAPIAccessor.mUpdateAndRouteTransaction(
						pParentWorkObj.getWId(), lTrxDataToUpdate);
			}
		}
		catch (Exception pEx)
		{
			mPtLog.fatal("Exception:", pEx);
			throw new RuntimeException(pEx);
		}
	}

	/**
	 * This method is used for reverse transition phase 1 file level. This
	 * method returns true if the two counts returned for the parent workitem
	 * are equal.
	 *
	 * @param pParentWorkObj
	 *            the p parent work obj
	 * @return true, if successful
	 */
	public boolean getRecords(WorkitemObject pParentWorkObj)
	{
		mPtLog.debug("inside updateRevNotfnCntr...");
		Connection lCon = null;
		PreparedStatement lStmt = null;
		ResultSet lRs = null;
		String lStrQuery = PT_Query.GET_TXN_COUNT;
		boolean lRetValue = false;
		try
		{
			lCon = PT_DatabaseUtil.mGetConnection();
			lStmt = lCon.prepareStatement(lStrQuery);
			lStmt.setBigDecimal(1, pParentWorkObj.getWId());
			lRs = lStmt.executeQuery();
			while (lRs.next())
			{
				mPtLog.debug("lRs.getInt(1)::" + lRs.getInt(1)
						+ "  lRs.getInt(2)::  " + lRs.getInt(2));
				if (lRs.getInt(1) == lRs.getInt(2))
				{
					lRetValue = true;
				}
			}
			mPtLog.debug("lRetValue :::" + lRetValue);
		}
		catch (Exception e)
		{
			mPtLog.fatal("Exception in updateRevNotfnCntr...", e);
		}
		finally
		{
			try
			{
				PT_DatabaseUtil.mCloseResources(lStmt, lCon);
			}
			catch (Exception ex)
			{
				mPtLog.fatal("Exception in closing resource...", ex);
			}
		}

		return lRetValue;
	}

	/**
	 * This method is used for updating reverse counter.
	 *
	 * @param pWorkitemId
	 *            the p workitem id
	 */
	public void updateRevNotfnCntr(BigDecimal pWorkitemId)
	{
		mPtLog.debug("inside updateRevNotfnCntr...");
		Connection lCon = null;
		PreparedStatement lStmt = null;
		String lStrQuery = PT_Query.UPDATE_COUNTER;
		try
		{
			mPtLog.debug("lStrQuery:::" + lStrQuery);
			lCon = PT_DatabaseUtil.mGetConnection();
			lStmt = lCon.prepareStatement(lStrQuery);
			lStmt.setBigDecimal(1, pWorkitemId);
			int lCount = lStmt.executeUpdate();
			mPtLog.debug("recods updation lCount:::" + lCount);
		}
		catch (Exception e)
		{
			mPtLog.fatal("Exception in updateRevNotfnCntr...", e);
			throw new RuntimeException(e);
		}
		finally
		{
			try
			{
				PT_DatabaseUtil.mCloseResources(lStmt, lCon);
			}
			catch (Exception ex)
			{
				mPtLog.fatal("Exception in closing resource...", ex);
			}
		}
	}

	/**
	 * The main method.
	 *
	 * @param args
	 *            the arguments
	 */
	public static void main(String[] args)
	{
		BigDecimal lWID = new BigDecimal("13");
	}

}
