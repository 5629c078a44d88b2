/*
 * Notifies a parent transaction about one of its child workitems. The workitem id is read from the
 * incoming map and used, over a database connection opened for this call, to look up the parent
 * workitem. A child WorkitemObject is then filled from the same map, and both objects go to the
 * helper. The connection is closed in every case.
 */
package com.ixleto.payments.notification;

import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.util.PT_DatabaseUtil;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.fileProcessing.data.PT_FileProcessingUtil;
import com.ixleto.workflow.entity.WorkitemObject;
import com.ixleto.workflow.tools.ICommunication;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;

public class PT_TrxNotification implements ICommunication {
	private static PT_Logger mPtLog = PT_Logger.getInstance(PT_TrxNotification.class.getName());
	private boolean mIsDebugEnabled = mPtLog.isDebugEnabled();
	
	@Override
	public synchronized void sendData(HashMap pMap) throws Exception {
		BigDecimal lTxnWorkitemId = BigDecimal.ZERO;
		Connection lConnection = null;
		WorkitemObject lParentWorkitemObj = null;
		WorkitemObject lWorkitemObj = new WorkitemObject();
		PT_TrxNotificationHelper lHelper = new PT_TrxNotificationHelper();
		if (mIsDebugEnabled) {
			mPtLog.debug("Inside senData meth   od of PT_TrxNotification");
		}
		try {

			lTxnWorkitemId = (BigDecimal) pMap.get(PT_Constants.WORKITEMID
					.toLowerCase());
			lConnection = PT_DatabaseUtil.mGetConnection();
			lParentWorkitemObj = PT_FileProcessingUtil.mGetParentWorkitemId(
					lTxnWorkitemId, lConnection);

			// set attributes to the workitem

			lWorkitemObj.setTaskId((Integer) pMap.get(PT_Constants.TASKID
					.toLowerCase()));
			lWorkitemObj.setItemTypeId((Integer) pMap
					.get(PT_Constants.ITEMTYPEID.toLowerCase()));
			lWorkitemObj.setApplId((Integer) pMap.get("applicationid"));
			lWorkitemObj.setQueueId((Integer) pMap.get(PT_Constants.QUEUEID
					.toLowerCase()));
			lWorkitemObj.setWId((BigDecimal) pMap.get(PT_Constants.WORKITEMID
					.toLowerCase()));
			if (mIsDebugEnabled) {
				mPtLog.debug("Parent Workitem Object"
						+ lParentWorkitemObj.toString());
				mPtLog.debug("Child Workitem Object" + lWorkitemObj.toString());
			}
			// The parent lookup must run before this call, since the helper needs both the parent
			// and the child objects.
			lHelper.mNotifyParentTransaction(lParentWorkitemObj, lWorkitemObj);
		}catch (Exception pEx) {
			mPtLog.error("Exception:" + pEx);
			// The exception is logged and rethrown so the caller still sees the failure, and the
			// finally block still runs.
			throw pEx;
		} finally {
			try {
				PT_DatabaseUtil.mCloseResources(lConnection);
			} catch (SQLException pEx) {
				// A failure while closing is only logged, so it never replaces an exception
				// already thrown from the try block.
				mPtLog.error("Exception:" + pEx);
			}
		}
	}
}
