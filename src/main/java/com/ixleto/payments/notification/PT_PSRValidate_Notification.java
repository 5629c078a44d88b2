/*
 * Workflow communication hook that feeds the stored response files of a workitem back into file
 * pickup. sendData reads the workitem id from its input map and calls getDownstreamResponceStatus,
 * which runs GET_PSR_FILE_DTL on a connection it opens itself. Each returned row of channel, file
 * name and path is then passed to FilePickerMDB.loadFiles in query order.
 */
package com.ixleto.payments.notification;

import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.PT_Query;
import com.ixleto.payments.common.util.PT_DatabaseUtil;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.fileProcessing.mdb.FilePickerMDB;
import com.ixleto.workflow.tools.ICommunication;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;

public class PT_PSRValidate_Notification implements ICommunication{
	private static PT_Logger mLog = PT_Logger.getInstance(PT_PSRValidate_Notification.class.getName());

	@Override
	public void sendData(HashMap pMap) throws Exception {
		mLog.debug("Inside sendData of PT_PSRValidate_Notification");
		BigDecimal lWorkitemId = null;
		ArrayList lPSRFileDetails = null;
		HashMap lPSRFileDetailsMap = null;
		FilePickerMDB lFilePickerMDB = null;
		String lChannelName = null;
		String lFileName = null;
		String lFilePath = null;
		// The id must be stored under the lower-cased WORKITEMID key as a BigDecimal; any other
		// type fails this cast before the try block.
		lWorkitemId = (BigDecimal)pMap.get(PT_Constants.WORKITEMID.toString().toLowerCase());
		try{
			lPSRFileDetails = new ArrayList();
			lPSRFileDetailsMap = new HashMap();
			lFilePickerMDB = new FilePickerMDB();
			mLog.debug("lWorkitemId:: "+lWorkitemId);
			lPSRFileDetails = getDownstreamResponceStatus(lWorkitemId);
			mLog.debug("lPSRFileDetails:: "+lPSRFileDetails);
			for(int lcount = 0; lcount < lPSRFileDetails.size(); lcount++){
				lPSRFileDetailsMap = (HashMap)lPSRFileDetails.get(lcount);
				lChannelName = lPSRFileDetailsMap.get("CHANNEL_NAME").toString();
				// Rows are stored under the literal key "FILE_NAME", so FILENAME_COLUMN has to
				// equal it, or get returns null and toString throws.
				lFileName = lPSRFileDetailsMap.get(PT_Constants.FILENAME_COLUMN).toString();
				lFilePath = lPSRFileDetailsMap.get(PT_Constants.FILE_PATH_COL).toString();
				mLog.debug("Calling load File::");
				// A single FilePickerMDB instance serves every row. A failure on any row stops the
				// loop, and the error is logged and rethrown.
				lFilePickerMDB.loadFiles(lChannelName, lFileName,lFilePath);
			}
		}catch(Exception e){
			mLog.debug("Exception in method sendData()",e);
			throw e;
		}
		
	}
		/**
		 * Errors are logged and not thrown. A query failure returns the rows collected so far, but
		 * a failure while getting the connection returns null, because the list is created only
		 * afterwards.
		 */
		private ArrayList getDownstreamResponceStatus(BigDecimal pWorkitemid) {
			mLog.debug("Inside getDownstreamResponceStatus");
			Connection l_conn = null;
			PreparedStatement lPstm = null;
			ResultSet lResultSet = null;

			HashMap lResultMap = null;
			ArrayList lResultList = null;

			int lTaskId = 0;
		
			String lGetPSRDetails = PT_Query.GET_PSR_FILE_DTL;
			mLog.debug("lGetPSRDetails = "+lGetPSRDetails);
			try {

				l_conn = PT_DatabaseUtil.mGetConnection();
				mLog.debug("l_conn = "+l_conn);
				lResultList = new ArrayList();

				lPstm = l_conn.prepareStatement(lGetPSRDetails);
				lPstm.setBigDecimal(1, pWorkitemid);
				lResultSet = lPstm.executeQuery();
				while (lResultSet != null && lResultSet.next()) {

					lResultMap = new HashMap();
					lResultMap.put("CHANNEL_NAME", lResultSet.getString(1));
					lResultMap.put("FILE_NAME", lResultSet.getString(2));
					lResultMap.put(PT_Constants.FILE_PATH_COL, lResultSet.getString(3));
					mLog.debug("lResultMap = "+lResultMap);
					lResultList.add(lResultMap);
				}
			} catch (Exception e) {

				mLog.fatal("Exception in catch block of getDownstreamResponceStatus:: ", e);

			} finally {
				try {
					// All three resources are closed in one call, and an error during closing is
					// only logged.
					PT_DatabaseUtil.mCloseResources(lPstm,lResultSet,l_conn);
				} catch (Exception ee) {
					mLog.fatal("Exception in closing resource...", ee);
				}

			}

			return lResultList;

		}
}
