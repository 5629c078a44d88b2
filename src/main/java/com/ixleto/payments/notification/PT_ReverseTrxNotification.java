/*
 * Communication hook that copies the task, item type, application, queue and workitem ids from the
 * incoming map into a WorkitemObject. It then hands that object to
 * PT_RevTrxNotificationHelper.mNotifyParentTransaction, logging any failure instead of throwing
 * it.
 */
package com.ixleto.payments.notification;

import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.util.PT_DatabaseUtil;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.workflow.entity.WorkitemObject;
import com.ixleto.workflow.tools.ICommunication;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;

public class PT_ReverseTrxNotification implements ICommunication {
		 // creating a static obj of Logger
	private static  PT_Logger mPtLog = PT_Logger.getInstance(PT_ReverseTrxNotification.class.getName()); 
			
	// to remove unnecessary calls to check whether debug is enabled or not.
	private boolean  mIsDebugEnabled = mPtLog.isDebugEnabled();
	
		/**
		 * Keys are the lower-case forms of the PT_Constants names plus the literal applicationid;
		 * each value must be an Integer, or a BigDecimal for the workitem id, or a
		 * ClassCastException is thrown and logged.
		 */
		public void sendData(HashMap pMap) {
			Connection lConnection=null;
			WorkitemObject lWorkitemObj=new WorkitemObject();
			PT_RevTrxNotificationHelper lHelper=new PT_RevTrxNotificationHelper();
			if(mIsDebugEnabled){
				mPtLog.debug("Inside senData method of PT_ReverseTrxNotification");
			}
			try{ 
			   	 lConnection=PT_DatabaseUtil.mGetConnection();
			   	lWorkitemObj.setTaskId((Integer)pMap.get(PT_Constants.TASKID.toLowerCase()));
			   	lWorkitemObj.setItemTypeId((Integer)pMap.get(PT_Constants.ITEMTYPEID.toLowerCase()));
			   	lWorkitemObj.setApplId((Integer)pMap.get("applicationid"));
			   	lWorkitemObj.setQueueId((Integer)pMap.get(PT_Constants.QUEUEID.toLowerCase()));
			   	lWorkitemObj.setWId((BigDecimal)pMap.get(PT_Constants.WORKITEMID.toLowerCase()));
			   	if(mIsDebugEnabled){
			   		mPtLog.debug("Child Workitem Object"+lWorkitemObj.toString());
			   	}
			   	// Any exception from the helper is caught below and logged only by its string
			   	// form, without a stack trace.
			   	lHelper.mNotifyParentTransaction(lWorkitemObj);
			}
			catch(Exception pEx){
				mPtLog.error("Exception:"+pEx);
				
			}
			finally {
				try{
					// Runs on success and failure alike, and a SQLException while closing is
					// logged instead of thrown.
					PT_DatabaseUtil.mCloseResources(lConnection);
				}
				catch(SQLException pEx){
					mPtLog.error("Exception:"+pEx); 
				}
			}
	    }

}
