package com.ixleto.payments.notification;

import com.ixleto.payments.common.PT_Query;
import com.ixleto.payments.common.util.PT_DatabaseUtil;
import com.ixleto.payments.common.util.PT_Logger;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * The Class Pt_ReverseTransition.
 */
public class Pt_ReverseTransition
{

	/** The m log. */
	private static PT_Logger mLog = PT_Logger
			.getInstance(Pt_ReverseTransition.class.getName());

	/**
	 * Updates the counter for the given stage and checks whether the file
	 * counters are equal.
	 */
	public static synchronized boolean getTransitionStatus(BigDecimal lFileWId, String pStage,Connection l_conn) throws Exception
	{
		ResultSet l_transition_rs = null;
		boolean lStatus=false;
		try
		{
			// The counter update and the check each open their own connection. The lock on this
			// class keeps other synchronized calls in this class from running between the two
			// steps.
			mLog.debug("Reverse Transition TaskIds :: pTaskIds="+pStage+":");
			// update the counter for the stage
			updateRevNotfnCntr(lFileWId,pStage);
			// check whether the counters of the file are equal
			lStatus = isFileCounterEqual(lFileWId,pStage);
			mLog.debug("Reverse Transition status :: lStatus "+lStatus);
		}
		catch (Exception e)
		{
			mLog.fatal("Exception in method getTransitionStatus()",e);
			// Unlike the helper class, failures are rethrown to the caller.
			throw e;
		}
		finally
		{
			if(l_transition_rs !=null)	l_transition_rs.close();
		}
		return lStatus;
	}
	/**
	 * This method is used for updating counter either unauth or psr transaction
	 * flag for given parent transaction.
	 *
	 * @param pWorkitemId
	 *            the p workitem id
	 */
	public static synchronized void updateRevNotfnCntr(BigDecimal pWorkitemId,String pStage)
	{
		mLog.debug("inside updateRevNotfnCntr...pStage:::"+pStage);
		Connection lCon = null;
		PreparedStatement lStmt = null;
		String lStrQuery = null;
		// A null stage throws before any connection is opened. Every stage other than "42" and
		// "TOT_NTF_CNT", including the INTR_PSR forms, updates the PSR flag.
		if (pStage.equals("42"))
		{
			lStrQuery = PT_Query.UPDATE_UNAUTH_FLAG;
		}
		else if(pStage.equals("TOT_NTF_CNT"))
		{
			mLog.debug("PT_Query.UPDATE_TOT_NTF_CNT:::"+PT_Query.UPDATE_TOT_NTF_CNT);
			lStrQuery = PT_Query.UPDATE_TOT_NTF_CNT;
		}
		else
		{
			lStrQuery = PT_Query.UPDATE_PSR_FLAG;
		}
		try
		{
			mLog.debug("PT_Query.UPDATE_TOT_NTF_CNT:::"+PT_Query.UPDATE_TOT_NTF_CNT);
			mLog.debug("lStrQuery:::" + lStrQuery);
			lCon = PT_DatabaseUtil.mGetConnection();
			lStmt = lCon.prepareStatement(lStrQuery);
			lStmt.setBigDecimal(1, pWorkitemId);
			int lCount = lStmt.executeUpdate();
			mLog.debug("recods updation lCount:::" + lCount);
		}
		catch (Exception e)
		{
			mLog.fatal("Exception in updateRevNotfnCntr...", e);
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
				mLog.fatal("Exception in closing resource...", ex);
			}
		}
	}

	/**
	 * This method is used to check whether the file is having count equal for
	 * given stage.
	 *
	 * @param pParentWID
	 *            the p parent wid
	 * @param pStage
	 *            the p stage
	 * @return true, if is file counter equal
	 */
	public static boolean isFileCounterEqual(BigDecimal pParentWID, String pStage)
	{
		mLog.debug("inside isFileCounterEqual...pStage:::" + pStage);
		String lStrQuery = null;
		Connection lCon = null;
		PreparedStatement lStmt = null;
		ResultSet lRs = null;
		// Read selection is not the same as update selection. "INTR_PSR", or any stage containing
		// "INTR_INTL_PSR", reads the intermediate count instead of the PSR flag.
		if (pStage.equals("42"))
		{
			lStrQuery = PT_Query.GET_UNAUTH_FLAG;
		}
		else if(pStage.equals("TOT_NTF_CNT"))
		{
			lStrQuery = PT_Query.GET_TOT_NTF_CNT_FLAG;
		}
		else if (pStage.equals("INTR_PSR")
				||pStage.contains("INTR_INTL_PSR"))
		{
			lStrQuery = PT_Query.GET_INTMD_PSR_NTF_COUNT;
		}
		else
		{
			lStrQuery = PT_Query.GET_PSR_FLAG;
		}
		boolean lRetValue = false;

		try
		{
			mLog.debug("lStrQuery..." + lStrQuery);
			lCon = PT_DatabaseUtil.mGetConnection();
			lStmt = lCon.prepareStatement(lStrQuery);
			lStmt.setBigDecimal(1, pParentWID);
			// "INTR_PSR" binds the parent id twice. The INTR_INTL_PSR form must carry a second id
			// after a comma, for example "INTR_INTL_PSR,1057" binds 1057. A missing comma or a
			// non-numeric id throws, and this is rethrown as a RuntimeException.
			if (pStage.equals("INTR_PSR") )
			{
				lStmt.setBigDecimal(2, pParentWID);
			}
			else if (pStage.contains("INTR_INTL_PSR"))
			{
				// the second workitem id follows the comma in the stage
				String[] lWidArr = pStage.split(",");
				mLog.debug("inside isFileCounterEqual...lWidArr[1]:::"+ lWidArr[1]);
				lStmt.setBigDecimal(2, new BigDecimal(lWidArr[1]));
			}

			lRs = lStmt.executeQuery();
			// Any matching row makes the result true. For example, (6,3) and (4,4) match, but
			// (6,4) does not.
			while (lRs.next())
			{
				mLog.debug("lRs.getInt(1)::" + lRs.getInt(1)
						+ "  lRs.getInt(2)::  " + lRs.getInt(2));
				// equal, or the first count is twice the second
				if (lRs.getInt(1) == lRs.getInt(2)
						|| lRs.getInt(1) == (lRs.getInt(2) * 2))
				{
					lRetValue = true;
				}
			}
			mLog.debug("lRetValue :::" + lRetValue);
		}
		catch (Exception e)
		{
			mLog.fatal("Exception in isCounterEqual...", e);
			throw new RuntimeException(e);
		}
		finally
		{
			try
			{
				PT_DatabaseUtil.mCloseResources(lStmt, lRs, lCon);
			}
			catch (Exception ex)
			{
				mLog.fatal("Exception in closing resource...", ex);
			}
		}

		return lRetValue;
	}

}
